/*
 * Builds and sends one request carrying the caller's account, OTP, MPIN, VA and bank details, with
 * the profile id taken from AppHolder.profileId, under the "PAY_VPA" category. The model's type
 * then picks which verification fields are added: an Aadhaar OTP set or card details.
 */
package app.request;

import core.AppHolder;
import com.cyralia.ralsatec.RequestModels.RegisterMobileNumberReq;
import com.cyralia.ralsatec.RequestModels.USDKRequest;
import ralsatec.api.ResponseHandler;
import payment.PaymentCrypto;

public class RegisterMobileRequests
{
	/**
	 * Latest built request, replaced on every call.
	 */
	public USDKRequest request = null;


	public void registerMobileNumber(RegisterMobileNumberReq registerMobileNumberReq, String subType, ResponseHandler responseHandler)
	{
		request = AppHolder.buildRequest(registerMobileNumberReq);
		request.setAccountProvider(registerMobileNumberReq.getAccountProvider());
		request.setOtp(registerMobileNumberReq.getOtp());
		request.setAccountNumber(registerMobileNumberReq.getAccountNumber());
		request.setMpin(registerMobileNumberReq.getMpin());
		request.setProfileId(AppHolder.profileId);
		request.setVirtualAddress(registerMobileNumberReq.getVa());
		request.setNote(registerMobileNumberReq.getNote());
		request.setProfileId(AppHolder.profileId);
		request.setVirtualAddress(registerMobileNumberReq.getVa());
		request.setIfsc(registerMobileNumberReq.getIfsc());
		request.setMmid(registerMobileNumberReq.getMmid());
		request.setName(registerMobileNumberReq.getName());
		request.setAccountType(registerMobileNumberReq.getAccountType());
		// These three flags are fixed literals, not read from the model.
		request.setDefaultCredit("D");
		request.setDefaultDebit("D");
		request.setActionFlag("P");

		// type is null-checked first; only the exact string "AADHAAR" takes this branch, and any
		// other value, including null, falls to the card branch.
		if(registerMobileNumberReq.getType() != null && registerMobileNumberReq.getType().equals("AADHAAR")){
			request.setAadhaarNo(registerMobileNumberReq.getAadhaar_otp());
			request.setAadhaarOtpTxnId(registerMobileNumberReq.getAadhaarOtpTxnId());
			// The OTP timestamp is taken at build time, not from the model.
			request.setAadhaarOtpTxnTs(PaymentCrypto.currentTimestamp());
			request.setGenerateOtpSubtype("BANK-UIDAI");
		}
		else{
			request.setAtmPin(registerMobileNumberReq.getAtmpin());
			request.setCardDigits(registerMobileNumberReq.getCardDigits());
			request.setExpiryDate(registerMobileNumberReq.getExpiryDate());
		}

		RequestHelper.requestSender.sendRegisterMobileNumber("PAY_VPA", subType, request, responseHandler);
	}

}
