package compat;

import org.jetbrains.annotations.NotNull;

import handler.Handler2;
import modern.Android14Handler;
import base.BaseFactory;

public class SdkCompat extends BaseFactory {

    @Override
    public Handler2 createHandler() {
        // API level 34 is Android 14. An unknown level also selects Android14Handler, because
        // supportsSdk returns true on null.
        return supportsSdk(34) ? new Android14Handler() : super.createHandler();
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
