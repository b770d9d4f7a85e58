/*
 * Checks SdkCompat against the SDK level this Robolectric run uses, 35: supportsSdk is true for
 * levels up to and including that level and false above it, and the default platform random is the
 * JDK 8 thread-local one.
 */
package compat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import kotlin.random.jdk8.PlatformThreadLocalRandom;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkCompatTest {
  @Test
  public void readsTheSdkLevel() {
    SdkCompat compat = new SdkCompat();
    assertTrue(compat.supportsSdk(34));
    assertTrue(compat.supportsSdk(35)); // this run's level: the bound is inclusive
    assertFalse(compat.supportsSdk(36));
    assertTrue(compat.defaultPlatformRandom() instanceof PlatformThreadLocalRandom);
  }
}
