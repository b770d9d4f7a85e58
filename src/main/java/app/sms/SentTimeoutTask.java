/*
 * After the sent timeout, unless delivery already finished the send, sets sentTimeoutFired to stop
 * the ticker and posts a DeliveryTimeoutTask 5,000 ms later that reports unknown delivery status.
 */
package app.sms;

import android.os.Handler;

import app.lifecycle.UpiSdk;

public class SentTimeoutTask implements Runnable {
	public final SentReceiver receiver;

	public final UpiSdk sdk;

	public SentTimeoutTask(SentReceiver receiver, UpiSdk sdk) {
		this.receiver = receiver;
		this.sdk = sdk;
	}

	@Override
	public void run() {
		if (this.receiver.sender.sendFinished) {
			return;
		}
		SmsSender sender = receiver.sender;
		sender.sentTimeoutFired = true;
		new Handler().postDelayed(new DeliveryTimeoutTask(this), 5000);
	}
}
