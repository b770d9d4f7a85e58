package cameraconfig;

import camera.IntPair;

import androidx.camera.core.impl.m1_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class CameraConfigMerger {
   public static IntPair mergeConfigs(List<IntPair> configs) {
      if (configs.isEmpty()) {
         return null;
      } else {
         IntPair firstConfig = configs.get(0);
         Integer targetAspectRatio = firstConfig.getFirst();
         Integer mergedCaptureMode = firstConfig.getSecond();

         for(int i = 1; i < configs.size(); ++i) {
            IntPair config = configs.get(i);
            targetAspectRatio = mergeWithFallback(targetAspectRatio, config.getFirst());
            mergedCaptureMode = mergeEqualOrZero(mergedCaptureMode, config.getSecond());
            if (targetAspectRatio == null || mergedCaptureMode == null) {
               return null;
            }
         }

         return new IntPair(targetAspectRatio, mergedCaptureMode);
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

   public static IntPair mergeFromUseCases(Set<m1_2> useCases) {
      List<IntPair> configs = new ArrayList<>();

      for (m1_2 useCase : useCases) {
         configs.add(useCase.l());
      }

      return mergeConfigs(configs);
   }
}
