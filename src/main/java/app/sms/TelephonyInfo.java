/*
 * Gathers device identifiers and SIM readiness once and caches them in static fields. getInstance
 * does this work only on its first call. It reads the IMEI through TelephonyManager below Android
 * 10 and falls back to ANDROID_ID. It then tries per-slot methods found by reflection, first the
 * Gemini names and then the plain ones. Both reflective helpers wrap any failure in
 * TelephonyReflectException so getInstance can move to the next method name. Later calls return
 * the same object, so the values are not refreshed.
 */
package app.sms;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;


import java.lang.reflect.Method;
import java.util.Objects;

public final class TelephonyInfo {
    public static String[] simStateMethodNames = {"getSimStateGemini", "getSimState"};
    public static String[] operatorNameMethodNames = {"getSimOperatorName", "getSimOperatorNameGemini", "SimOperatorName"};


    public static String imei = "";
    public static String imeiSecond = "";

    public static boolean sim1Ready = false;

    /**
     * The cached instance holds no state of its own, because every value lives in these static
     * fields.
     */
    public static TelephonyInfo telephonyInfo;

    public static boolean sim2Ready = false;

    /**
     * Looks up a public method taking one int on the runtime class of TelephonyManager, calls it
     * with the slot index and returns the result's toString, or null when the result is null. Any
     * failure, including a missing method, becomes a TelephonyReflectException carrying the method
     * name.
     */
    public static String invokeTelephonyString(Context context, String methodName, int index) throws TelephonyReflectException {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        Class<?> telephonyClass;
        Object result = null;
        try {
            telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            Method getSimID = telephonyClass.getMethod(methodName, parameter);

            Object[] obParameter = new Object[1];
            obParameter[0] = index;
            Object ob_phone = getSimID.invoke(telephonyManager, obParameter);

            if (ob_phone != null) {
                result = ob_phone.toString();

            }
        } catch (Exception e) {
            throw new TelephonyReflectException(methodName);
        }
        return (String) result;
    }

    public static TelephonyInfo getInstance(Context context) {

        if (telephonyInfo == null) {
            telephonyInfo = new TelephonyInfo();

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Android 10 restricts getImei and getDeviceId, so they are tried only below Q. Any
            // exception leaves imei unchanged.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {

                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        imei = tm.getImei(0);
                    } else {
                        imei = tm.getDeviceId();
                    }
                } catch (Exception ex) {
                }

            }
            // Fall back to ANDROID_ID when no IMEI was read
            if (imei == null || imei.equalsIgnoreCase("")) {
                imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }


            // Stays null unless a reflective slot-1 read returns a value.
            imeiSecond = null;

            // A successful reflective read replaces whatever was stored above, unless it gives
            // null. If slot 0 succeeds and slot 1 throws, imei is already overwritten before the
            // fallback runs.
            try {
                // Objects.toString with imei as the default keeps the earlier value when the
                // reflective call returns null.
                imei = Objects.toString(invokeTelephonyString(context, "getDeviceIdGemini", 0), imei);
                imeiSecond = invokeTelephonyString(context, "getDeviceIdGemini", 1);
            } catch (TelephonyReflectException err) {
                try {
                    imei = Objects.toString(invokeTelephonyString(context, "getDeviceId", 0), imei);
                    imeiSecond = invokeTelephonyString(context, "getDeviceId", 1);
                } catch (TelephonyReflectException err2) {
                }
            }


            // Sim States

            sim1Ready = tm.getSimState() == TelephonyManager.SIM_STATE_READY;
            // The plain getSimState result is the default for slot 1, and slot 2 counts as not
            // ready until reflection reports otherwise.
            sim2Ready = false;

            try {
                // As with the IMEI, if slot 0 succeeds and slot 1 throws, sim1Ready is already
                // overwritten before the fallback names are tried. If both names fail, the
                // defaults above remain.
                sim1Ready = isSimStateActive(context, "getSimStateGemini", 0);
                sim2Ready = isSimStateActive(context, "getSimStateGemini", 1);
            } catch (TelephonyReflectException err) {
                try {
                    sim1Ready = isSimStateActive(context, "getSimState", 0);
                    sim2Ready = isSimStateActive(context, "getSimState", 1);
                } catch (TelephonyReflectException err2) {
                }
            }
        }
        return telephonyInfo;
    }

    /**
     * True only when the reflective call returns a value whose text parses to SIM_STATE_READY. A
     * null result or any other state gives false. A non-numeric result makes parseInt throw, which
     * is wrapped the same way as a missing method.
     */
    public static boolean isSimStateActive(Context context, String methodName, int index) throws TelephonyReflectException {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);


        Class telephonyClass;
        try {

            telephonyClass = Class.forName(telephonyManager.getClass().getName());

            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            Method getSimID = telephonyClass.getMethod(methodName, parameter);

            Object[] obParameter = new Object[1];
            obParameter[0] = index;
            Object ob_state = getSimID.invoke(telephonyManager, obParameter);
            if (ob_state != null) {

                if (Integer.parseInt(ob_state.toString()) == TelephonyManager.SIM_STATE_READY) {
                    return true;
                }
            }

        } catch (Exception e) {
            throw new TelephonyReflectException(methodName);
        }

        return false;
    }

    /**
     * Returns the static value set by the first getInstance call.
     */
    public boolean isSim1Ready() {
        return sim1Ready;
    }

    public boolean isSim2Ready() {
        return sim2Ready;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * A checked exception whose message is the name of the method that could not be used.
     */
    public static class TelephonyReflectException extends Exception {
        public TelephonyReflectException(String message) {
            super(message);
        }
    }
}
