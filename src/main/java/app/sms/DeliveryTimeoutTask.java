package app.sms;

import com.cyralia.ralsatec.ErrorCodes.RequestCodes;

/**
 * SentTimeoutTask posts this 5 s after the 25 s sent timeout, so it runs about 30 s after the sent
 * report.
 */
public class DeliveryTimeoutTask implements Runnable {
	public final SentTimeoutTask timeoutTask;

	public DeliveryTimeoutTask(SentTimeoutTask timeoutTask) {
		this.timeoutTask = timeoutTask;
	}

	@Override
	public void run() {
		// The SMS was sent but no delivery report arrived in time;
		// report the unknown delivery status unless cancelled.
		if (!this.timeoutTask.receiver.sender.cancelled) {
			timeoutTask.sdk.sendResponse("SMS SENT(Delivery status unknown)",
					RequestCodes.SMS_DELIVERY_TIMEOUT);
		}
	}
}
