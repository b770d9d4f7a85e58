/*
 * Handles the SMS_SENT broadcast for one SmsSender and picks the next step from the result code.
 * On success it unregisters itself, reports the send to UpiSdk, starts the sender's elapsed-time
 * ticker and schedules a SentTimeoutTask. On any failure it unregisters both receivers, so no
 * delivery report is handled, and reports an error through resultCallback or UpiSdk.failWith.
 */
package app.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.SmsManager;

import app.lifecycle.UpiSdk;
import com.cyralia.ralsatec.ErrorCodes.ErrorCodes;
import com.cyralia.ralsatec.ErrorCodes.RequestCodes;

// BroadcastReceiver: SMS_SENT
public class SentReceiver extends BroadcastReceiver {
	public final SmsSender sender;

	public SentReceiver(SmsSender sender) {
		this.sender = sender;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final UpiSdk sdk = SmsSender.sdkOf(sender);
		switch (getResultCode()) {
			case Activity.RESULT_OK:
				SmsSender.unregisterSent(sender);
				sdk.sendResponse("SMS SENT", RequestCodes.SMS_SENT_SUCCESS);
				// The ticker subtracts this zero point from uptime on each run.
				sender.sentTimeMillis = SystemClock.uptimeMillis();

				sender.handler.postDelayed(sender.elapsedTicker, 0);
				// Kept in timeoutRunnable and run after SENT_TIMEOUT_MS, 25,000 ms by default.
				sender.handler.postDelayed(sender.timeoutRunnable = new SentTimeoutTask(SentReceiver.this, sdk), SmsSender.SENT_TIMEOUT_MS);
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				SmsSender.unregisterSent(sender);
				SmsSender.unregisterDelivered(sender);
				sender.resultCallback.onError(ErrorCodes.UA119);
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				SmsSender.unregisterSent(sender);
				SmsSender.unregisterDelivered(sender);
				sender.resultCallback.onError(ErrorCodes.UA120);
				break;
			// Null-PDU and radio-off failures go to UpiSdk with the SEND_SMS request code instead
			// of resultCallback.
			case SmsManager.RESULT_ERROR_NULL_PDU:
				SmsSender.unregisterSent(sender);
				SmsSender.unregisterDelivered(sender);
				sdk.failWith(ErrorCodes.UA121, ErrorCodes.UA121.getErrorCode(), RequestCodes.SEND_SMS);
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				SmsSender.unregisterSent(sender);
				SmsSender.unregisterDelivered(sender);
				sdk.failWith(ErrorCodes.UA122, ErrorCodes.UA122.getErrorCode(), RequestCodes.SEND_SMS);
				break;
			default:
				SmsSender.unregisterSent(sender);
				SmsSender.unregisterDelivered(sender);
				sender.resultCallback.onError(ErrorCodes.UA123);
				break;
		}
	}
}
