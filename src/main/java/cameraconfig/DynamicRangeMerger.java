/*
 * Combines the dynamic ranges requested by several CameraX use cases into one, or returns null
 * when they cannot share one. mergeFromUseCases collects each config's range. mergeDynamicRanges
 * folds the list left to right, merging encoding and bit depth separately with the two helpers. A
 * null from either helper ends the fold at once.
 */
package cameraconfig;

import androidx.camera.core.DynamicRange;
import androidx.camera.core.impl.UseCaseConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class DynamicRangeMerger {
   public static DynamicRange mergeDynamicRanges(List<DynamicRange> ranges) {
      // No ranges, as from an empty use-case set, yields null rather than a default range.
      if (ranges.isEmpty()) {
         return null;
      } else {
         DynamicRange firstRange = ranges.get(0);
         Integer encoding = firstRange.getEncoding();
         Integer bitDepth = firstRange.getBitDepth();

         for(int i = 1; i < ranges.size(); ++i) {
            DynamicRange range = ranges.get(i);
            encoding = mergeEncoding(encoding, range.getEncoding());
            bitDepth = mergeBitDepth(bitDepth, range.getBitDepth());
            // [HDR_UNSPECIFIED/10-bit, HLG/unspecified] merges to HLG/10-bit. [SDR/8-bit,
            // HLG/10-bit] returns null at the second element.
            if (encoding == null || bitDepth == null) {
               return null;
            }
         }

         return new DynamicRange(encoding, bitDepth);
      }
   }

   // Zero yields to the other value; differing non-zero values conflict.
   public static Integer mergeBitDepth(Integer a, Integer b) {
      if (a == DynamicRange.BIT_DEPTH_UNSPECIFIED) {
         return b;
      } else if (!b.equals(DynamicRange.BIT_DEPTH_UNSPECIFIED) && !a.equals(b)) {
         return null;
      } else {
         return a;
      }
   }

   // Zero yields to the other value; 2 yields to anything but 1.
   public static Integer mergeEncoding(Integer a, Integer b) {
      if (a == DynamicRange.ENCODING_UNSPECIFIED) {
         return b;
      } else if (b == DynamicRange.ENCODING_UNSPECIFIED) {
         return a;
      } else if (a == DynamicRange.ENCODING_HDR_UNSPECIFIED && b != DynamicRange.ENCODING_SDR) {
         return b;
      } else if (b == DynamicRange.ENCODING_HDR_UNSPECIFIED && a != DynamicRange.ENCODING_SDR) {
         return a;
      } else {
         return a.equals(b) ? a : null;
      }
   }

   public static DynamicRange mergeFromUseCases(Set<UseCaseConfig<?>> useCases) {
      List<DynamicRange> ranges = new ArrayList<>();

      for (UseCaseConfig<?> useCase : useCases) {
         ranges.add(useCase.getDynamicRange());
      }

      return mergeDynamicRanges(ranges);
   }
}
