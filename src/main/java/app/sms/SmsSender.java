/*
 * Sends one SMS carrying the caller's text plus a generated reference id, and tracks its sent and
 * delivery broadcasts. sendKey is the entry point: it stores destination and message, refreshes
 * the static ICCID list, then calls sendForDualSim or sendForSingleSim. Each of those appends the
 * reference id, builds PendingIntents, registers both receivers and hands the text to SmsManager.
 * SentReceiver, SentTimeoutTask and the delivered receiver share this object's handler and its
 * flags sendFinished, sentTimeoutFired and cancelled to decide which response reaches UpiSdk.
 * elapsedTicker keeps a running timer from the sent broadcast until one of those flags is set.
 */
package app.sms;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import core.AppHolder;
import app.lifecycle.UpiSdk;
import com.cyralia.ralsatec.ErrorCodes.ErrorCodes;
import com.cyralia.ralsatec.ErrorCodes.RequestCodes;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class SmsSender {

    /**
     * These action strings have to match the IntentFilters in registerReceivers, because the
     * PendingIntents carry the same actions.
     */
    public final String sentAction = "SMS_SENT";
    public final String deliveredAction = "SMS_DELIVERED";
    /**
     * Both PendingIntents use request code 0. Their actions differ, which is enough for
     * getBroadcast to treat them as separate intents.
     */
    public final int requestCode = 0;
    public SimHelper simUtils;
    public String destination;
    public String message;
    public ResultCallback resultCallback;
    /**
     * Created on the thread that constructs the sender, so the ticker and the sent timeout run on
     * that thread's looper.
     */
    public final Handler handler = new Handler();
    public int elapsedMinutes;
    public int elapsedSeconds;
    public int elapsedMillis;
    public String elapsedText;
    public long sentTimeMillis;
    public long totalElapsedMillis = 0;
    public long baseElapsedMillis;
    public long timeSinceSentMillis;
    public boolean sendFinished = false;
    public boolean sentTimeoutFired = false;
    /**
     * Static, so a change applies to every sender. SentReceiver reads it when it schedules
     * SentTimeoutTask.
     */
    public static int SENT_TIMEOUT_MS = 25000;
    /**
     * When set, it stops the ticker and suppresses both the deferred success response and the
     * delivery-timeout response.
     */
    public boolean cancelled = false;
    public Runnable timeoutRunnable;

    public static UpiSdk sdkOf(SmsSender sender) {
        return sender.getSdk();
    }

    public static void unregisterSent(SmsSender sender) {
        sender.unregisterSentReceiver();
    }

    public static void unregisterDelivered(SmsSender sender) {
        sender.unregisterDeliveredReceiver();
    }

    public String getReferenceId() {
        return referenceId;
    }

    /**
     * Null until buildReferenceId assigns it.
     */
    public String referenceId;

    /**
     * Each character is (int)(nextFloat()*26)+65. nextFloat is below 1, so the result lies in
     * 'A'..'Z'; for example, 0.5 gives 13+65, which is 'N'.
     */
    public final String randomLetters(int len) {

        Random rng = new SecureRandom();
        StringBuffer randStr = new StringBuffer(len);
        for (int i = 0; i < len; i++)
            randStr.append((char)((int)(rng.nextFloat()*26) + 65));

        return randStr.toString();
    }

    /**
     * Builds a 35-character id from a dash-free UUID interleaved with random letters and digits:
     * 5+2+4+5+4+2+3+2+4+2+2 = 35. Three positions taken from the shuffled position list are then
     * overwritten with three different shuffled symbols. The return value is the current message,
     * a space and the id.
     */
    public final String buildReferenceId(TelephonyManager telephonyManager) {
        String prefix = String.valueOf(UUID.randomUUID());
        // Strips the four dashes of the UUID string, leaving 32 hex characters for the substring
        // offsets below.
        prefix = prefix.replaceAll("[\\s\\-()]", "");
        if (prefix != null) {
            // Any exception is swallowed, so referenceId keeps the value it had before, and the
            // method still returns the message joined with it.
            try {
                referenceId = prefix.substring(0, 5).concat(randomLetters(2)).concat(randomDigits(4)).concat(prefix.substring(6, 11) + "".concat(randomLetters(4)).concat(prefix.substring(12, 14))).concat(randomDigits(3) + "".concat(randomLetters(2))).concat(prefix.substring(15, 19) + randomDigits(2)) + randomLetters(2);

                StringBuilder stringBuilder = new StringBuilder(referenceId);
                // Arrays.toString produces text like "[27, 30, 5, ...]", so after splitting on
                // commas each piece still has its space and bracket stripped before parsing.
                String[] rn = Arrays.toString(shuffledDigits()).split(",");
                String sb = Arrays.toString(shuffledSymbols());
                // Joins the eight shuffled symbols into one char array, so the three replacements
                // use three different symbols.
                char[] replceSbl = sb.replace(" ", "").replace(",", "").replace("[", "").replace("]", "").toCharArray();
                //Replace Random Position with Random Char
                for (int i = 0; i < 3; i++) {
                    // Every listed position is at most 30, inside the 35-character id, so
                    // setCharAt stays in range.
                    stringBuilder.setCharAt(Integer.parseInt(rn[i].replace(" ", "").replace("[", "").replace("]", "")), replceSbl[i]);
                }
                referenceId = stringBuilder.toString();
            } catch (Exception e) {
            }
        }
        // Appends instead of replacing, so the caller's text comes first in the SMS body.
        return message + " " + referenceId;
    }

    /**
     * Arrays.asList is backed by numbers, so the shuffle reorders the array itself and toArray
     * writes the same order back. The literals 05 and 01 are octal but equal 5 and 1.
     */
    public Integer[] shuffledDigits() {
        Integer[] numbers = {27, 30, 05, 24, 11, 18, 21, 14, 01, 9};
        List<Integer> integerList = Arrays.asList(numbers);
        Collections.shuffle(integerList);
        integerList.toArray(numbers);
        return numbers;
    }

    /**
     * The loop bound RANGE - 10 + len equals len, so len digits are appended, each chosen
     * uniformly from the ten characters.
     */
    public String randomDigits(int len) {
        int RANGE = 10;
        Random rng = new SecureRandom();
        StringBuilder randStr = new StringBuilder();
        for (int i = 0; i < RANGE - 10 + len; i++)
            randStr.append("1234567890".charAt(rng.nextInt(RANGE)));

        return randStr.toString();
    }


    /**
     * Shuffled in place in the same way as shuffledDigits.
     */
    public Character[] shuffledSymbols() {
        Character[] chars = {'!', '@', '#', '$', '^', '*', '(', ')'};
        List<Character> characterList = Arrays.asList(chars);
        Collections.shuffle(characterList);
        characterList.toArray(chars);
        return chars;
    }


    /**
     * Adds baseElapsedMillis to the time since the sent broadcast and formats the total as
     * minutes:seconds:millis. For example, 75,042 ms gives 75 s, which is 1 minute and 15 seconds,
     * shown as 1:15:042.
     */
    public Runnable elapsedTicker = new Runnable() {
        @Override
        public void run() {
            timeSinceSentMillis = SystemClock.uptimeMillis() - sentTimeMillis;
            totalElapsedMillis = baseElapsedMillis + timeSinceSentMillis;
            long totalSeconds = (int) (totalElapsedMillis / 1000);
            elapsedMinutes = (int) (totalSeconds / 60);
            elapsedSeconds = (int) (totalSeconds % 60);
            elapsedMillis = (int) (totalElapsedMillis % 1000);
            elapsedText = "" + elapsedMinutes + ":"
                    + String.format("%02d", elapsedSeconds) + ":"
                    + String.format("%03d", elapsedMillis);
            // A zero delay reposts at once, so this keeps running on the handler until a delivery
            // report, the sent timeout or a cancel ends the send.
            if (!sendFinished && !sentTimeoutFired && !cancelled) handler.postDelayed(this, 0);
        }
    };
    /**
     * Built with this sender so its branches can unregister receivers and reach resultCallback and
     * handler.
     */
    public BroadcastReceiver sentReceiver = new SentReceiver(SmsSender.this);
    /**
     * Handles SMS_DELIVERED. Every branch unregisters this receiver and sets sendFinished, which
     * stops the ticker and makes a pending SentTimeoutTask return without effect.
     */
    public BroadcastReceiver deliveredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final UpiSdk sdk = sdkOf(SmsSender.this);
            int resultCode = getResultCode();
            switch (resultCode) {
                case Activity.RESULT_OK:
                    unregisterDelivered(SmsSender.this);
                    // Stored on the sender because the deferred success response reads it later.
                    statusText = "SMS delivered";
                    // Removes any queued ticker run, then zeroes every timer field so a later send
                    // starts from zero.
                    handler.removeCallbacks(elapsedTicker);
                    timeSinceSentMillis = 0;
                    sentTimeMillis = 0;
                    baseElapsedMillis = 0;
                    totalElapsedMillis = 0;
                    elapsedSeconds = 0;
                    elapsedMinutes = 0;
                    elapsedMillis = 0;
                    sendFinished = true;
                    // If the sent timeout already fired, DeliveryTimeoutTask reports the unknown
                    // status instead, so no success response is sent here.
                    if (!sentTimeoutFired) {
                        // The success response waits 5,000 ms, and cancelled is checked when it
                        // runs, not now.
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!cancelled) {
                                    sdk.sendResponse(statusText, RequestCodes.SMS_DELIVERY_SUCCESS);
                                }
                            }
                        }, 5000);
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    unregisterDelivered(SmsSender.this);
                    statusText = "SMS not delivered";
                    sendFinished = true;
                    // Failures go straight to UpiSdk.failWith, with no delay and no cancel check.
                    sdk.failWith(ErrorCodes.UA124, ErrorCodes.UA124.getErrorCode(), RequestCodes.SEND_SMS);
                    break;
                default:
                    unregisterDelivered(SmsSender.this);
                    statusText = "Unknown Error for SMS delivery receipt";
                    sendFinished = true;
                    sdk.failWith(ErrorCodes.UA125, ErrorCodes.UA125.getErrorCode(), RequestCodes.SEND_SMS);
                    break;
            }
        }
    };
    public String statusText;
    public int registerFlags = Context.RECEIVER_NOT_EXPORTED;


    /**
     * Returns the static UpiSdk.instance, so every sender reports to the same SDK object.
     */
    public final UpiSdk getSdk() {
        return UpiSdk.instance;
    }

    public final void registerReceivers() {
        // From API 34 the flags are passed explicitly. Earlier versions register through
        // ContextCompat. Both use the application context, which the unregister calls use.
        if (Build.VERSION.SDK_INT >= 34) {
            UpiSdk.appContext.registerReceiver(sentReceiver, new IntentFilter(sentAction), registerFlags);
            UpiSdk.appContext.registerReceiver(deliveredReceiver, new IntentFilter(deliveredAction), registerFlags);
        } else {
            ContextCompat.registerReceiver(UpiSdk.appContext, sentReceiver, new IntentFilter(sentAction), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(UpiSdk.appContext, deliveredReceiver, new IntentFilter(deliveredAction), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * ignored here. This lets the several unregister paths run in any order or more than once.
     */
    public final void unregisterDeliveredReceiver() {
        try {
            UpiSdk.appContext.unregisterReceiver(deliveredReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    public final void unregisterSentReceiver() {
        try {
            UpiSdk.appContext.unregisterReceiver(sentReceiver);
        } catch (IllegalArgumentException e) {
        }
    }


    /**
     * subscriptionId must parse as an int, or parseInt throws before anything is sent. Nothing is
     * sent without READ_PHONE_STATE or when the built message is blank. The receivers are
     * registered before sendSms so they are in place for the sent and delivered broadcasts.
     */
    public final void sendForDualSim(String subscriptionId) {
        int subId = Integer.parseInt(subscriptionId);
        TelephonyManager telephonyManager = (TelephonyManager) UpiSdk.appContext.getSystemService(Context.TELEPHONY_SERVICE);

         if (ActivityCompat.checkSelfPermission(UpiSdk.appContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
             // message now holds the original text followed by the reference id.
             message = buildReferenceId(telephonyManager);
             if (!message.trim().equalsIgnoreCase("")) {
                 simUtils = new SimHelper(UpiSdk.appContext);
                 PendingIntent sentPendingIntent;
                 PendingIntent deliveredPendingIntent;
                 // Code For FLAG_IMMUTABLE
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                     // From API 31 a PendingIntent must declare its mutability, which is why
                     // FLAG_IMMUTABLE is used here and 0 on older versions.
                     sentPendingIntent = PendingIntent.getBroadcast(UpiSdk.appContext, requestCode, new Intent(sentAction), PendingIntent.FLAG_IMMUTABLE);
                     deliveredPendingIntent = PendingIntent.getBroadcast(UpiSdk.appContext, requestCode, new Intent(deliveredAction), PendingIntent.FLAG_IMMUTABLE);
                 }
                 else {
                     sentPendingIntent = PendingIntent.getBroadcast(UpiSdk.appContext, requestCode, new Intent(sentAction), 0);
                     deliveredPendingIntent = PendingIntent.getBroadcast(UpiSdk.appContext, requestCode, new Intent(deliveredAction), 0);

                 }
                 registerReceivers();
                 simUtils.sendSms(destination, message, sentPendingIntent, deliveredPendingIntent, subId);

             }
        }
    }

    /**
     * Follows the same sequence as sendForDualSim but also requires SEND_SMS, which is checked
     * after the receivers are registered. From API 29 it sends through AppHolder.subscriptionId,
     * which must parse as an int; below that it uses the default SmsManager.
     */
    public final void sendForSingleSim() {
        TelephonyManager telephonyManager = (TelephonyManager) UpiSdk.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(UpiSdk.appContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            message = buildReferenceId(telephonyManager);
            if (!message.trim().equalsIgnoreCase("")) {
                PendingIntent sentPendingIntent;
                PendingIntent deliveredPendingIntent;
                //  Code For FLAG_IMMUTABLE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    sentPendingIntent = PendingIntent.getBroadcast(UpiSdk.appContext, requestCode, new Intent(sentAction), PendingIntent.FLAG_IMMUTABLE);
                    deliveredPendingIntent = PendingIntent.getBroadcast(UpiSdk.appContext, requestCode, new Intent(deliveredAction), PendingIntent.FLAG_IMMUTABLE);
                } else {
                    sentPendingIntent = PendingIntent.getBroadcast(UpiSdk.appContext, requestCode, new Intent(sentAction), 0);
                    deliveredPendingIntent = PendingIntent.getBroadcast(UpiSdk.appContext, requestCode, new Intent(deliveredAction), 0);
                }
                registerReceivers();

                if (ActivityCompat.checkSelfPermission(UpiSdk.appContext, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                    SmsManager smsManager;
                    String subscriptionId, sentSms;
                    if (Build.VERSION.SDK_INT >= 29) {
                        smsManager = SmsManager.getSmsManagerForSubscriptionId(Integer.parseInt(AppHolder.subscriptionId));
                        subscriptionId = AppHolder.subscriptionId;
                        smsManager.sendTextMessage(destination, null, message, sentPendingIntent, deliveredPendingIntent);
                    } else {
                        smsManager = SmsManager.getDefault();
                        sentSms = null;
                        smsManager.sendTextMessage(destination, sentSms, message, sentPendingIntent, deliveredPendingIntent);
                    }

                }
            }
        }
    }

    /**
     * Loads the ICCID list first because isDualSim reads it. A dual-SIM send uses
     * AppHolder.subscriptionId. Both paths finish asynchronously through the registered receivers.
     */
    public void sendKey(String phoneNumber, String msg) {
        this.destination = phoneNumber;
        this.message = msg;
        simUtils = new SimHelper(UpiSdk.appContext);
        SimHelper.loadIccIds(UpiSdk.appContext);

        if (simUtils.hasSubscriptionSupport()) {
            simUtils.isDualSim();
            // The dual-SIM path needs more than one ICCID and a SIM count above 1.
            if (simUtils.isDualSim() && simUtils.getSimCount() > 1) {
                sendForDualSim(AppHolder.subscriptionId);
                return; // message intent fires asynchronously
            }
            // else: single SIM; fall through
        }

        sendForSingleSim();
    }


}
