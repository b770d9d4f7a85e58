package compat;

import org.jetbrains.annotations.NotNull;

import kotlin.internal.jdk7.JDK7PlatformImplementations;
import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

public class SdkCompat extends JDK7PlatformImplementations {

    @Override
    public Random defaultPlatformRandom() {
        // API level 34 is Android 14. An unknown level also selects PlatformThreadLocalRandom,
        // because supportsSdk returns true on null.
        return supportsSdk(34) ? new PlatformThreadLocalRandom() : super.defaultPlatformRandom();
    }

    // True when the SDK level is unknown or at least the given level
    public final boolean supportsSdk(int api) {
        Integer sdkInt = SdkVersion.sdkInt;
        return sdkInt == null || sdkInt >= api;
    }

    public static final class SdkVersion {

        @NotNull
        public static final SdkVersion instance = new SdkVersion();
        public static final Integer sdkInt;

        // Reads Build.VERSION.SDK_INT reflectively; null when unavailable or not positive
        static {
            Integer version;
            try {
                // Reflection keeps this class loadable off Android, such as on a plain JVM, where
                // the lookup throws and the level stays null.
                Class<?> buildClass = Class.forName("android.os.Build$VERSION");
                Object sdkField = buildClass.getField("SDK_INT").get(null);
                if (sdkField instanceof Integer) {
                    version = (Integer) sdkField;
                } else {
                    version = null;
                }
            } catch (Throwable e) {
                version = null;
            }
            // Zero or negative values count as unknown, the same as a failed lookup.
            if (version != null && version <= 0) {
                version = null;
            }
            sdkInt = version;
        }
    }
}
