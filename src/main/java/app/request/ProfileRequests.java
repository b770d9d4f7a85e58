package app.request;

import cache.Cache;
import com.cyralia.ralsatec.RequestModels.GetProfileDetailsReq;
import com.cyralia.ralsatec.RequestModels.GetProfileIdReq;
import com.cyralia.ralsatec.RequestModels.USDKRequest;
import ralsatec.api.ResponseHandler;

/**
 * Builds profile lookup requests sent under the "USERPROFILE" action.
 */
public class ProfileRequests
{
	public USDKRequest request=null;

	public void getProfileDetails(GetProfileDetailsReq getProfileDetailsReq, String hCertXcode, ResponseHandler responseHandler) 
	{
		request = new USDKRequest();
		request = Cache.getRequestFields(getProfileDetailsReq);
		// Unlike the payment builders, the profile id comes from the caller's request, not
		// Cache.profileId.
		request.setProfileId(getProfileDetailsReq.getProfileId());
		RequestHelper.requestSender.sendGetProfileDetails("USERPROFILE", hCertXcode, request, responseHandler);

	}

	public void getProfileId(GetProfileIdReq getProfileIdReq, String hCertXcode, ResponseHandler responseHandler) 
	{
		request = new USDKRequest();
		request = Cache.getRequestFields(getProfileIdReq);
		// Only the cache fields are sent; nothing from the caller's model is added.
		RequestHelper.requestSender.sendGetProfileId("USERPROFILE", hCertXcode, request, responseHandler);
	}
}
