/*
 * Plays the vibration waveform described by a `HapticSettings` and can cancel it. Either
 * constructor stores the settings and the system `Vibrator` only when the settings exist, are
 * enabled and the vibrate permission is granted. Otherwise `config` and `vibrator` stay null, and
 * `vibrate()` and `cancelVibration()` return without doing anything. Callers build one instance
 * and call `vibrate()`, then `cancelVibration()` to stop a repeating pattern. Every method catches
 * its exceptions and prints them instead of throwing.
 */
package app.capture;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.flow.FlowStep;
import app.flow.HapticSettings;

public class Haptics {

    public HapticSettings config;
    public Vibrator vibrator;

    public Haptics(Context context, FlowStep flowStep) {

        try {

            if (flowStep == null ||
                    flowStep.hapticSettings == null ||
                    !flowStep.hapticSettings.enabled ||
                    !hasVibratePermission(context)) {

                return;

            }

            // The vibrator is fetched before `config` is assigned. If this call throws, `config`
            // stays null and later calls do nothing.
            vibrator = context.getSystemService(Vibrator.class);
            config = flowStep.hapticSettings;
        } catch (Exception exception) {

            exception.printStackTrace();

        }
    }

    public Haptics(Context context, HapticSettings hapticSettings) {

        try {

            if (hapticSettings == null || !hapticSettings.enabled || !hasVibratePermission(context)) {

                return;

            }

            vibrator = context.getSystemService(Vibrator.class);
            config = hapticSettings;
        } catch (Exception exception) {

            exception.printStackTrace();

        }
    }

    public boolean hasVibratePermission(Context context) {
        // The permission is only checked on API 29 and above. Older versions are treated as
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return context.checkSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    public void vibrate() {

        try {

            if (config == null || !config.enabled) {

                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && vibrator != null) {

                // A repeat index of 1 makes the waveform loop from its second entry onward; -1
                // plays it once. `VibrationEffect.createWaveform` throws
                // `IllegalArgumentException` when the timing and amplitude arrays differ in
                // length, and the catch below absorbs that. Nothing plays below API 29.
                VibrationEffect vibrationEffect = VibrationEffect.createWaveform(config.pattern, config.amplitude, config.repeat ? 1 : -1);

                if (vibrationEffect == null) {

                    return;
                }

                vibrator.vibrate(vibrationEffect);
            }

        } catch (Exception exception) {

            exception.printStackTrace();

        }
    }

    public void cancelVibration() {

        try {

            if (config == null || !config.enabled || vibrator == null) {

                return;
            }

            vibrator.cancel();

        } catch (Exception exception) {

            exception.printStackTrace();
        }
    }
}
