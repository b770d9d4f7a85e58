/*
 * Turns SMS Retriever broadcasts into OTP callbacks. The constructor fixes the digit pattern,
 * setOtpListener must be called before broadcasts are handled, and onReceive sends a successful
 * message to onOtpReceived and a timeout to onTimeout.
 */
package otp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the OTP from an SMS Retriever broadcast. A numeric format type is the OTP's length;
 * any other value takes the first run of 4 to 8 digits.
 */
public class SmsOtpReceiver extends BroadcastReceiver {
    public interface OtpListener {
        void onOtpReceived(String otp);

        void onTimeout();
    }

    private final Pattern otpPattern;
    private OtpListener otpListener;

    public SmsOtpReceiver(String smsOtpFormatType) {
        // A format type of "6" gives exactly six digits, while a non-numeric one such as "six"
        // gives a run of four to eight digits.
        String digits = smsOtpFormatType.matches("\\d+") ? smsOtpFormatType : "4,8";
        // The lookarounds stop a match inside a longer digit run: with six digits required,
        // "1234567" yields nothing rather than "123456".
        otpPattern = Pattern.compile("(?<!\\d)\\d{" + digits + "}(?!\\d)");
    }

    public void setOtpListener(OtpListener listener) {
        otpListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Broadcasts that arrive before a listener is set are dropped, not queued.
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || extras == null || otpListener == null) return;
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) return;
        if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
            Matcher matcher = otpPattern.matcher(String.valueOf(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE)));
            // Only the first match is delivered, and a message without one produces no callback.
            if (matcher.find()) otpListener.onOtpReceived(matcher.group());
        } else if (status.getStatusCode() == CommonStatusCodes.TIMEOUT) {
            otpListener.onTimeout();
        }
    }
}
