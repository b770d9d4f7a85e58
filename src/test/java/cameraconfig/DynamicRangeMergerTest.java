/*
 * Checks how DynamicRangeMerger folds several requested dynamic ranges into one: an unspecified
 * encoding or bit depth takes the value of the more specific range, ranges that conflict give
 * null, and an empty list gives null. The same merge is run over ranges read from use-case
 * configs.
 */
package cameraconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.camera.core.DynamicRange;
import androidx.camera.core.Preview;
import androidx.camera.core.impl.UseCaseConfig;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DynamicRangeMergerTest {
  /**
   * Wraps the varargs in a list for mergeDynamicRanges.
   */
  static DynamicRange merge(DynamicRange... ranges) {
    return DynamicRangeMerger.mergeDynamicRanges(Arrays.asList(ranges));
  }

  @Test
  public void mergesAndGivesNullOnConflict() {
    // 0 yields to anything; 2 yields to anything but 1; bit depths must agree unless 0.
    assertEquals(DynamicRange.HLG_10_BIT, merge(DynamicRange.UNSPECIFIED, DynamicRange.HLG_10_BIT));
    assertEquals(DynamicRange.HDR10_10_BIT, merge(DynamicRange.HDR_UNSPECIFIED_10_BIT, DynamicRange.HDR10_10_BIT));
    assertNull(merge(DynamicRange.SDR, DynamicRange.HDR_UNSPECIFIED_10_BIT));
    // Encoding 3 at 8 bits against HLG at 10 bits fails on bit depth, since neither depth is 0.
    assertNull(merge(new DynamicRange(3, 8), DynamicRange.HLG_10_BIT));
    assertNull(DynamicRangeMerger.mergeDynamicRanges(Collections.emptyList()));

    // The LinkedHashSet keeps insertion order; HDR with an unspecified encoding at 10 bits, merged
    // with HLG 10-bit, gives HLG 10-bit, as in the list case.
    Set<UseCaseConfig<?>> useCases = new LinkedHashSet<>();
    useCases.add(new Preview.Builder().setDynamicRange(DynamicRange.HDR_UNSPECIFIED_10_BIT).getUseCaseConfig());
    useCases.add(new Preview.Builder().setDynamicRange(DynamicRange.HLG_10_BIT).getUseCaseConfig());
    assertEquals(DynamicRange.HLG_10_BIT, DynamicRangeMerger.mergeFromUseCases(useCases));
  }
}
