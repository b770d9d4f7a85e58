/*
 * Lets the SMS sender report a send failure as an ErrorCodes value.
 */
package app.sms;

import com.cyralia.ralsatec.ErrorCodes.ErrorCodes;

public interface ResultCallback {
	void onError(ErrorCodes errorCode);
}
