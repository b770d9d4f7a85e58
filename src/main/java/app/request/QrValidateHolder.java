/*
 * Public pair of a preset QR action string and a request that starts null.
 */
package app.request;

import com.cyralia.ralsatec.RequestModels.USDKRequest;

public class QrValidateHolder
{
	public String qrAction = "UPIGLOBALVALIDATEQR";
	public USDKRequest request = null;
}
