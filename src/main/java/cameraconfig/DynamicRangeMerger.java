package cameraconfig;

import androidx.camera.core.DynamicRange;
import androidx.camera.core.impl.UseCaseConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class DynamicRangeMerger {
   public static DynamicRange mergeDynamicRanges(List<DynamicRange> configs) {
      if (configs.isEmpty()) {
         return null;
      } else {
         DynamicRange firstConfig = configs.get(0);
         Integer targetAspectRatio = firstConfig.getEncoding();
         Integer mergedCaptureMode = firstConfig.getBitDepth();

         for(int i = 1; i < configs.size(); ++i) {
            DynamicRange config = configs.get(i);
            targetAspectRatio = mergeWithFallback(targetAspectRatio, config.getEncoding());
            mergedCaptureMode = mergeEqualOrZero(mergedCaptureMode, config.getBitDepth());
            if (targetAspectRatio == null || mergedCaptureMode == null) {
               return null;
            }
         }

         return new DynamicRange(targetAspectRatio, mergedCaptureMode);
      }
   }

   // Zero yields to the other value; differing non-zero values conflict.
   public static Integer mergeEqualOrZero(Integer a, Integer b) {
      if (a == 0) {
         return b;
      } else if (!b.equals(0) && !a.equals(b)) {
         return null;
      } else {
         return a;
      }
   }

   // Zero yields to the other value; 2 yields to anything but 1.
   public static Integer mergeWithFallback(Integer a, Integer b) {
      if (a == 0) {
         return b;
      } else if (b == 0) {
         return a;
      } else if (a == 2 && b != 1) {
         return b;
      } else if (b == 2 && a != 1) {
         return a;
      } else {
         return a.equals(b) ? a : null;
      }
   }

   public static DynamicRange mergeFromUseCases(Set<UseCaseConfig<?>> useCases) {
      List<DynamicRange> configs = new ArrayList<>();

      for (UseCaseConfig<?> useCase : useCases) {
         configs.add(useCase.getDynamicRange());
      }

      return mergeDynamicRanges(configs);
   }
}
