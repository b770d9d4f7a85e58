/*
 * Builds the two user-profile requests, a details lookup and an id lookup, each sent through
 * RequestHelper.requestSender under the "USERPROFILE" category with the caller's subType and
 * handler.
 */
package app.request;

import core.AppHolder;
import com.cyralia.ralsatec.RequestModels.GetProfileDetailsReq;
import com.cyralia.ralsatec.RequestModels.GetProfileIdReq;
import com.cyralia.ralsatec.RequestModels.USDKRequest;
import ralsatec.api.ResponseHandler;

public class ProfileRequests
{
	/**
	 * Holds the request from the latest call, replaced each time.
	 */
	public USDKRequest request=null;

	public void getProfileDetails(GetProfileDetailsReq getProfileDetailsReq, String subType, ResponseHandler responseHandler) 
	{
		request = AppHolder.buildRequest(getProfileDetailsReq);
		// Unlike the payment builders, the profile id comes from the caller's request, not
		// AppHolder.profileId.
		request.setProfileId(getProfileDetailsReq.getProfileId());
		RequestHelper.requestSender.sendGetProfileDetails("USERPROFILE", subType, request, responseHandler);

	}

	/**
	 * Adds nothing to what buildRequest returns, so no profile id is set here.
	 */
	public void getProfileId(GetProfileIdReq getProfileIdReq, String subType, ResponseHandler responseHandler) 
	{
		request = AppHolder.buildRequest(getProfileIdReq);
		RequestHelper.requestSender.sendGetProfileId("USERPROFILE", subType, request, responseHandler);
	}
}
