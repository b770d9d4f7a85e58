/*
 * Turns payment and address-check models into USDKRequest objects and sends them. Each method
 * builds a request with AppHolder.buildRequest on the model and then copies a method-specific set
 * of fields onto it. As its final step it passes that request, the category "PAY", the caller's
 * subType and the ResponseHandler to one sender method, so every field is in place before the
 * send. The five payment methods also share one rule that pads the amount string to two decimal
 * places. The built request is kept in the shared request field, which each call overwrites.
 */
package app.request;

import core.AppHolder;
import com.cyralia.ralsatec.RequestModels.PayToGlobalAddressReq;
import com.cyralia.ralsatec.RequestModels.PayToMerchantVpaReq;
import com.cyralia.ralsatec.RequestModels.PayToSelfAccountReq;
import com.cyralia.ralsatec.RequestModels.PayToVirtualAccountReq;
import com.cyralia.ralsatec.RequestModels.USDKRequest;
import com.cyralia.ralsatec.RequestModels.ValidateVirtualAddressReq;
import log.LogBuilder;
import ralsatec.api.ResponseHandler;

/**
 * Builds one USDKRequest per call from the caller's model and hands it to
 * RequestHelper.requestSender. The profile id always comes from AppHolder.profileId, never from the
 * caller's model.
 */
public class PaymentRequests 
{
	/**
	 * Starts null and is replaced by each call's request, so after any call it holds only the
	 * latest one; all methods on one instance write this same slot.
	 */
	public USDKRequest request = null;

	/**
	 * Copies the common account, PIN and amount fields plus global-address and payee account
	 * details; the account number prefers accRefNumber, the payer name falls back to a fixed
	 * literal, and txnType is copied even when null.
	 */
	public void payToGlobalAddress(PayToGlobalAddressReq payToGlobalAddressReq, String subType, ResponseHandler responseHandler) 
	{
		// Count of characters after the first decimal point; it stays 0 when the amount has no
		// point at all.
		int splitLength =0;
		// The amount must be non-null, as contains is called on it right away.
		String amount = payToGlobalAddressReq.getAmount();
		 // The point is escaped because split takes a regex, and the -1 limit keeps a trailing
		 // empty piece: "10." gives "10" and "", so splitLength is 0, while without the limit
		 // index 1 would not exist and the call would throw.
		 if (amount.contains(".")) 
		 	 splitLength = amount.split("\\.", -1)[1].length();
		 
		// All setters below write onto this freshly built request, so they override or add to
		// whatever buildRequest put there.
		request = AppHolder.buildRequest(payToGlobalAddressReq);
		// Optional values such as seqNo are copied only when non-null, so a missing value leaves
		// that field as buildRequest returned it.
		if(payToGlobalAddressReq.getSeqNo()!= null)
		{
			request.setSeqNo(payToGlobalAddressReq.getSeqNo());
		}
		request.setAccountProvider(payToGlobalAddressReq.getAccountProvider());
		request.setIfsc(payToGlobalAddressReq.getIfsc());
		// accRefNumber takes priority; accountNumber is used only when it is null.
		if(payToGlobalAddressReq.getAccRefNumber() != null)
		{
			request.setAccountNumber(payToGlobalAddressReq.getAccRefNumber());
		}
		else
		{
			request.setAccountNumber(payToGlobalAddressReq.getAccountNumber());
		}	
		request.setMpin(payToGlobalAddressReq.getMpin());
		// arqc, lrn and liteTimeStamp are each set only when non-null here and in the self and
		// virtual-account builders; payToMerchantQr copies none of them.
		if(payToGlobalAddressReq.getArqc() != null)
		{
			request.setArqc(payToGlobalAddressReq.getArqc());
		}
		if(payToGlobalAddressReq.getLrn() != null)
		{
			request.setLrn(payToGlobalAddressReq.getLrn());
		}
		if(payToGlobalAddressReq.getLiteTimeStamp() != null)
		{
			request.setLiteTimeStamp(payToGlobalAddressReq.getLiteTimeStamp());
		}
		request.setProfileId(AppHolder.profileId);
		// Pad the amount to two decimal places
		if (splitLength == 2 || payToGlobalAddressReq.getAmount().equals("0.0"))
		{
			request.setAmount(payToGlobalAddressReq.getAmount());
		}
		else if (splitLength == 1)
		{
			request.setAmount(payToGlobalAddressReq.getAmount() + "0");
		} 
		else if (splitLength == 0)
		{
			// An amount ending in a bare point gets only "00", so "10." does not become "10..00".
			request.setAmount(payToGlobalAddressReq.getAmount() + (amount.endsWith(".") ? "00" : ".00"));
		}
		// Payer VA, note, account type and the default-account flags are copied as given, nulls
		// included.
		request.setPayerVa(payToGlobalAddressReq.getPayerVa());
		request.setNote(payToGlobalAddressReq.getNote());
		request.setAccountType(payToGlobalAddressReq.getAccountType());
		request.setPreApproved(payToGlobalAddressReq.getPreApproved());
		request.setUseDefaultAcc(payToGlobalAddressReq.getUseDefaultAcc());
		request.setDefaultCredit(payToGlobalAddressReq.getDefaultCredit());
		request.setDefaultDebit(payToGlobalAddressReq.getDefaultDebit());
		request.setGlobalAddressType(payToGlobalAddressReq.getGlobalAddressType());
		request.setPayeeAccount(payToGlobalAddressReq.getPayeeAccount());
		request.setPayeeIfsc(payToGlobalAddressReq.getPayeeIfsc());
		request.setPayeeName(payToGlobalAddressReq.getPayeeName());
		request.setMcc(payToGlobalAddressReq.getMcc());
		request.setMerchantType(payToGlobalAddressReq.getMerchantType());
		
		if(payToGlobalAddressReq.getRefId()!= null)
		{
			request.setRefId(payToGlobalAddressReq.getRefId());
		}
		// txnType is copied with no null check, unlike the merchant builders, which default it.
		request.setTxnType(payToGlobalAddressReq.getTxnType());
		// When the model has no payer name, a fixed literal is sent instead.
		if(payToGlobalAddressReq.getPayerName() != null)
		{
			request.setPayerName(payToGlobalAddressReq.getPayerName());
		}
		else
		{
			request.setPayerName("Tester");
		}
		if(payToGlobalAddressReq.getPurpose() != null)
		{
			request.setPurpose(payToGlobalAddressReq.getPurpose());
		}
		if(payToGlobalAddressReq.getInitiationMode() != null)
		{
			request.setInitiationMode(payToGlobalAddressReq.getInitiationMode());
		}
		// Sent last, with "PAY" as the category, through the global-address sender.
		RequestHelper.requestSender.sendPayToGlobalAddress("PAY", subType, request, responseHandler);
	}


	/**
	 * Builds a merchant payment by VPA: on top of the common account and amount handling it copies
	 * QR, signing, currency and merchant fields, gives txnType and refUrl fixed defaults when the
	 * model leaves them null, and copies merchant ids, seqNo and similar values only when present.
	 */
	public void payToMerchantVpa(PayToMerchantVpaReq payToMerchantVpaReq, String subType, ResponseHandler responseHandler) 
	{
		int splitLength =0;
		String amount = payToMerchantVpaReq.getAmount();
		 // Same decimal count as in payToGlobalAddress; "5." yields 0 and "5.5" yields 1.
		 if (amount.contains(".")) 
		 	 splitLength = amount.split("\\.", -1)[1].length();
		request = AppHolder.buildRequest(payToMerchantVpaReq);
		request.setAccountProvider(payToMerchantVpaReq.getAccountProvider());
		request.setIfsc(payToMerchantVpaReq.getIfsc());

		// accRefNumber is preferred over accountNumber, as in every payment builder here.
		if(payToMerchantVpaReq.getAccRefNumber() != null)
			request.setAccountNumber(payToMerchantVpaReq.getAccRefNumber());
		else
			request.setAccountNumber(payToMerchantVpaReq.getAccountNumber());

		request.setMpin(payToMerchantVpaReq.getMpin());
		
		if(payToMerchantVpaReq.getArqc() != null)
		{
			request.setArqc(payToMerchantVpaReq.getArqc());
		}
		if(payToMerchantVpaReq.getLrn() != null)
		{
			request.setLrn(payToMerchantVpaReq.getLrn());
		}
		if(payToMerchantVpaReq.getLiteTimeStamp() != null)
		{
			request.setLiteTimeStamp(payToMerchantVpaReq.getLiteTimeStamp());
		}
		request.setPayeeVa(payToMerchantVpaReq.getPayeeVa());
		request.setProfileId(AppHolder.profileId);
		// Two-decimal padding: "5" is sent as "5.00", "5.5" as "5.50", and "5.55" unchanged.
		if (splitLength == 2 || payToMerchantVpaReq.getAmount().equals("0.0")) 
		{
			request.setAmount(payToMerchantVpaReq.getAmount());
		}
		else if (splitLength == 1) {
			request.setAmount(payToMerchantVpaReq.getAmount() + "0");
		} else if (splitLength == 0) {
			request.setAmount(payToMerchantVpaReq.getAmount() + (amount.endsWith(".") ? "00" : ".00"));
		}
		request.setPayerVa(payToMerchantVpaReq.getPayerVa());
		request.setNote(payToMerchantVpaReq.getNote());
		request.setAccountType(payToMerchantVpaReq.getAccountType());
		request.setPreApproved(payToMerchantVpaReq.getPreApproved());
		request.setSign(payToMerchantVpaReq.getSign());
		request.setOrgId(payToMerchantVpaReq.getOrgId());
		request.setCurrency(payToMerchantVpaReq.getCurrency());
		request.setInternationalPayDetail(payToMerchantVpaReq.getInternationalPayDetail());
		request.setUseDefaultAcc(payToMerchantVpaReq.getUseDefaultAcc());
		request.setDefaultCredit(payToMerchantVpaReq.getDefaultCredit());
		request.setDefaultDebit(payToMerchantVpaReq.getDefaultDebit());
		request.setPayerConsentName(payToMerchantVpaReq.getPayerBankName());
		request.setPayerConsentName(payToMerchantVpaReq.getPayerConsentName());
		request.setQrTs(payToMerchantVpaReq.getQrTs());
		request.setQrVersion(payToMerchantVpaReq.getQrVersion());
		request.setMerchantGenre(payToMerchantVpaReq.getMerchantGenre());
		request.setPurposeCode(payToMerchantVpaReq.getPurposeCode());
		request.setPayeeName(payToMerchantVpaReq.getPayeeName());
		request.setMcc(payToMerchantVpaReq.getMcc());
		request.setMerchantType(payToMerchantVpaReq.getMerchantType());

		// A null txnType falls back to the fixed "payMerchantRequest".
		if(payToMerchantVpaReq.getTxnType() != null)
		{
			request.setTxnType(payToMerchantVpaReq.getTxnType());
		}
		else
		{
			request.setTxnType("payMerchantRequest");
		}

		if(payToMerchantVpaReq.getMinAmount() != null)
		{
			request.setMinAmount(payToMerchantVpaReq.getMinAmount());
		}

		// A null refUrl is replaced by a fixed default URL; any given value passes through
		// unchanged.
		if(payToMerchantVpaReq.getRefUrl() != null)
		{
			request.setRefUrl(payToMerchantVpaReq.getRefUrl());
		}
		else
		{
			request.setRefUrl("https://npci.org.in");
		}
		if(payToMerchantVpaReq.getRefId() != null)
		{
			request.setRefId(payToMerchantVpaReq.getRefId());
		}
		// seqNo, the merchant ids and the remaining optional values are applied after the
		// defaults, each only when non-null, so absent ones leave the built request untouched.
		if(payToMerchantVpaReq.getSeqNo()!= null)
		{
			request.setSeqNo(payToMerchantVpaReq.getSeqNo());
		}
		if(payToMerchantVpaReq.getmId()!= null)
		{
			request.setMid(payToMerchantVpaReq.getmId());
		}
		if(payToMerchantVpaReq.getSubMid()!= null)
		{
			request.setSubMid(payToMerchantVpaReq.getSubMid());
		}
		if(payToMerchantVpaReq.getmTxnId()!= null)
		{
			request.setmTxnid(payToMerchantVpaReq.getmTxnId());
		}
		if(payToMerchantVpaReq.getSubMerName()!= null)
		{
			request.setSubMername(payToMerchantVpaReq.getSubMerName());
		}
		if(payToMerchantVpaReq.getPurpose() != null)
		{
			request.setPurpose(payToMerchantVpaReq.getPurpose());
		}
		if(payToMerchantVpaReq.getInitiationMode() != null)
		{
			request.setInitiationMode(payToMerchantVpaReq.getInitiationMode());
		}
		if(payToMerchantVpaReq.getUpiNumber() != null)
		{
			request.setUpiNumber(payToMerchantVpaReq.getUpiNumber());
		}
		
		// Sent through the merchant-VPA sender under "PAY".
		RequestHelper.requestSender.sendPayToMerchantVpa("PAY", subType, request, responseHandler);
	}


	/**
	 * Builds a payment between accounts given by both payer and payee VA plus payee account and
	 * IFSC; txnType and payeeName are copied as given, and arqc, lrn and liteTimeStamp come last,
	 * each only when non-null.
	 */
	public void payToSelfAccount(PayToSelfAccountReq payToSelfAccountReq, String subType, ResponseHandler responseHandler)
	{	
		int splitLength =0;
		String amount = payToSelfAccountReq.getAmount();
		 // Decimal count for the padding below; the model's amount must be non-null.
		 if (amount.contains(".")) 
		 	 splitLength = amount.split("\\.", -1)[1].length();
		request = AppHolder.buildRequest(payToSelfAccountReq);
		if(payToSelfAccountReq.getSeqNo() != null)
		{
			request.setSeqNo(payToSelfAccountReq.getSeqNo());
		}
		request.setAccountProvider(payToSelfAccountReq.getAccountProvider());
		request.setIfsc(payToSelfAccountReq.getIfsc());
		if(payToSelfAccountReq.getAccRefNumber() != null)
			request.setAccountNumber(payToSelfAccountReq.getAccRefNumber());
		else
			request.setAccountNumber(payToSelfAccountReq.getAccountNumber());
		request.setMpin(payToSelfAccountReq.getMpin());
		request.setPayeeVa(payToSelfAccountReq.getPayeeVa());
		request.setPayerVa(payToSelfAccountReq.getPayerVa());
		request.setProfileId(AppHolder.profileId);
		// Same padding rule: "7.1" is sent as "7.10" and "7" as "7.00".
		if (splitLength == 2 || payToSelfAccountReq.getAmount().equals("0.0")) 
		{
			request.setAmount(payToSelfAccountReq.getAmount());
		} 
		else if (splitLength == 1) {
			request.setAmount(payToSelfAccountReq.getAmount() + "0");
		} else if (splitLength == 0) {
			request.setAmount(payToSelfAccountReq.getAmount() + (amount.endsWith(".") ? "00" : ".00"));
		}
		request.setNote(payToSelfAccountReq.getNote());
		request.setPreApproved(payToSelfAccountReq.getPreApproved());
		request.setAccountType(payToSelfAccountReq.getAccountType());
		request.setUseDefaultAcc(payToSelfAccountReq.getUseDefaultAcc());
		request.setDefaultCredit(payToSelfAccountReq.getDefaultCredit());
		request.setDefaultDebit(payToSelfAccountReq.getDefaultDebit());
		request.setPayeeName(payToSelfAccountReq.getPayeeName());
		request.setTxnType(payToSelfAccountReq.getTxnType());
		request.setPayeeAccount(payToSelfAccountReq.getPayeeAccount());
		request.setPayeeIfsc(payToSelfAccountReq.getPayeeIfsc());
		if(payToSelfAccountReq.getRefId() != null)
		{
			request.setRefId(payToSelfAccountReq.getRefId());
		}
		if(payToSelfAccountReq.getPurpose() != null)
		{
			request.setPurpose(payToSelfAccountReq.getPurpose());
		}
		if(payToSelfAccountReq.getInitiationMode() != null)
		{
			request.setInitiationMode(payToSelfAccountReq.getInitiationMode());
		}
		if(payToSelfAccountReq.getArqc() != null)
		{
			request.setArqc(payToSelfAccountReq.getArqc());
		}
		if(payToSelfAccountReq.getLrn() != null)
		{
			request.setLrn(payToSelfAccountReq.getLrn());
		}
		if(payToSelfAccountReq.getLiteTimeStamp() != null)
		{
			request.setLiteTimeStamp(payToSelfAccountReq.getLiteTimeStamp());
		}
		RequestHelper.requestSender.sendPayToSelfAccount("PAY", subType, request, responseHandler);
	}


	/**
	 * Builds a payment to a virtual address: after the common account and amount fields, every
	 * merchant and QR value from mTxnId through upiNumber is copied only when non-null, and unlike
	 * the merchant builders there is no default for txnType or refUrl.
	 */
	public void payToVirtualAccount(PayToVirtualAccountReq payToVirtualAccountReq, String subType, ResponseHandler responseHandler) 
	{
		int splitLength =0;
		String amount = payToVirtualAccountReq.getAmount();
		 if (amount.contains(".")) 
		 	 splitLength = amount.split("\\.", -1)[1].length();
		request = AppHolder.buildRequest(payToVirtualAccountReq);
		if(payToVirtualAccountReq.getSeqNo()!= null)
		{
			request.setSeqNo(payToVirtualAccountReq.getSeqNo());
		}
		request.setAccountProvider(payToVirtualAccountReq.getAccountProvider());
		request.setIfsc(payToVirtualAccountReq.getIfsc());
		if(payToVirtualAccountReq.getAccRefNumber() != null)
			request.setAccountNumber(payToVirtualAccountReq.getAccRefNumber());
		else
			request.setAccountNumber(payToVirtualAccountReq.getAccountNumber());

		request.setMpin(payToVirtualAccountReq.getMpin());

		if(payToVirtualAccountReq.getArqc() != null)
		{
			request.setArqc(payToVirtualAccountReq.getArqc());
		}
		if(payToVirtualAccountReq.getLrn() != null)
		{
			request.setLrn(payToVirtualAccountReq.getLrn());
		}
		if(payToVirtualAccountReq.getLiteTimeStamp() != null)
		{
			request.setLiteTimeStamp(payToVirtualAccountReq.getLiteTimeStamp());
		}
		request.setPayeeVa(payToVirtualAccountReq.getPayeeVa());
		request.setPayerVa(payToVirtualAccountReq.getPayerVa());
		request.setProfileId(AppHolder.profileId);
		// Same padding: "12" becomes "12.00", "12.3" becomes "12.30".
		if (splitLength == 2 || payToVirtualAccountReq.getAmount().equals("0.0")) 
		{
			request.setAmount(payToVirtualAccountReq.getAmount());
		} 
		else if (splitLength == 1) {
			request.setAmount(payToVirtualAccountReq.getAmount() + "0");
		} else if (splitLength == 0) {
			request.setAmount(payToVirtualAccountReq.getAmount() + (amount.endsWith(".") ? "00" : ".00"));
		}
		request.setNote(payToVirtualAccountReq.getNote());
		request.setPreApproved(payToVirtualAccountReq.getPreApproved());
		request.setAccountType(payToVirtualAccountReq.getAccountType());
		request.setUseDefaultAcc(payToVirtualAccountReq.getUseDefaultAcc());
		request.setDefaultCredit(payToVirtualAccountReq.getDefaultCredit());
		request.setDefaultDebit(payToVirtualAccountReq.getDefaultDebit());
		request.setPayeeName(payToVirtualAccountReq.getPayeeName());
		// Copied without a null check, so a null txnType is set as null.
		request.setTxnType(payToVirtualAccountReq.getTxnType());
		if(payToVirtualAccountReq.getRefId() != null)
		{
			request.setRefId(payToVirtualAccountReq.getRefId());
		}
		if(payToVirtualAccountReq.getPurpose() != null)
		{
			request.setPurpose(payToVirtualAccountReq.getPurpose());
		}
		if(payToVirtualAccountReq.getInitiationMode() != null)
		{
			request.setInitiationMode(payToVirtualAccountReq.getInitiationMode());
		}
		if(payToVirtualAccountReq.getmTxnId()!= null)
		{
			request.setmTxnid(payToVirtualAccountReq.getmTxnId());
		}
		if(payToVirtualAccountReq.getMinAmount() != null)
		{
			request.setMinAmount(payToVirtualAccountReq.getMinAmount());
		}
		if(payToVirtualAccountReq.getCurrency() != null)
		{
			request.setCurrency(payToVirtualAccountReq.getCurrency());
		}
		if(payToVirtualAccountReq.getRefUrl() != null)
		{
			request.setRefUrl(payToVirtualAccountReq.getRefUrl());
		}
		if(payToVirtualAccountReq.getSign() != null)
		{
			request.setSign(payToVirtualAccountReq.getSign());
		}
		if(payToVirtualAccountReq.getOrgId()!= null)
		{
			request.setOrgId(payToVirtualAccountReq.getOrgId());
		}
		if(payToVirtualAccountReq.getmId() != null)
		{
			request.setMid(payToVirtualAccountReq.getmId());
		}
		if(payToVirtualAccountReq.getMsId() != null)
		{
			request.setMsId(payToVirtualAccountReq.getMsId());
		}
		if(payToVirtualAccountReq.getMtId() != null)
		{
			request.setMtId(payToVirtualAccountReq.getMtId());
		}
		if(payToVirtualAccountReq.getQrQuery() != null)
		{
			request.setQrQuery(payToVirtualAccountReq.getQrQuery());
		}
		if(payToVirtualAccountReq.getUpiNumber() != null)
		{
			request.setUpiNumber(payToVirtualAccountReq.getUpiNumber());
		}
		// The request's toString output goes to LogBuilder just before the send.
		LogBuilder.builder("SdkRequest:: ").append(request.toString());
		RequestHelper.requestSender.sendPayToVirtualAccount("PAY", subType, request, responseHandler);
	}



	/**
	 * Builds an address lookup rather than a payment: there is no amount padding and no account,
	 * PIN or amount is copied; only the virtual address, payee name, profile id and an optional
	 * seqNo are set, yet it still goes out under "PAY".
	 */
	public void validateVirtualAddress(ValidateVirtualAddressReq validateVirtualAddressReq, String subType, ResponseHandler responseHandler)
	{
		request = AppHolder.buildRequest(validateVirtualAddressReq);
		LogBuilder.builder("Cache.getReuqestFields(): ").append(AppHolder.buildRequest(validateVirtualAddressReq));
		request.setVirtualAddress(validateVirtualAddressReq.getVirtualAddress());
		request.setPayeeName(validateVirtualAddressReq.getPayeeName());
		request.setProfileId(AppHolder.profileId);
		if(validateVirtualAddressReq.getSeqNo() != null)
		{
			request.setSeqNo(validateVirtualAddressReq.getSeqNo());
		}
		RequestHelper.requestSender.sendValidateVirtualAddress("PAY", subType, request, responseHandler);
	}

	/**
	 * Takes the same model type as payToMerchantVpa and applies most of its fields and both of its
	 * defaults, adds orgTxnId, payeeAccount, payeeIfsc and qrExpireTs, but copies no arqc, lrn or
	 * liteTimeStamp, and sends through the QR sender.
	 */
	public void payToMerchantQr(PayToMerchantVpaReq payToMerchantQr, String subType, ResponseHandler responseHandler)
	{
		int splitLength =0;
		String amount = payToMerchantQr.getAmount();
		if (amount.contains(".")) 
			splitLength = amount.split("\\.", -1)[1].length();
		request = AppHolder.buildRequest(payToMerchantQr);
		request.setAccountProvider(payToMerchantQr.getAccountProvider());
		request.setIfsc(payToMerchantQr.getIfsc());
		if(payToMerchantQr.getAccRefNumber() != null)
			request.setAccountNumber(payToMerchantQr.getAccRefNumber());
		else
			request.setAccountNumber(payToMerchantQr.getAccountNumber());
		request.setMpin(payToMerchantQr.getMpin());
		request.setPayeeVa(payToMerchantQr.getPayeeVa());
		request.setProfileId(AppHolder.profileId);
		// Same padding: "99" is sent as "99.00", "99.9" as "99.90".
		if (splitLength == 2 || payToMerchantQr.getAmount().equals("0.0")) 
		{
			request.setAmount(payToMerchantQr.getAmount());
		} 
		else if (splitLength == 1) 
		{
			request.setAmount(payToMerchantQr.getAmount() + "0");
		} 
		else if (splitLength == 0) 
		{
			request.setAmount(payToMerchantQr.getAmount() + (amount.endsWith(".") ? "00" : ".00"));
		}
		request.setPayerVa(payToMerchantQr.getPayerVa());
		request.setNote(payToMerchantQr.getNote());
		request.setAccountType(payToMerchantQr.getAccountType());
		request.setPreApproved(payToMerchantQr.getPreApproved());
		request.setSign(payToMerchantQr.getSign());
		request.setOrgId(payToMerchantQr.getOrgId());

		request.setCurrency(payToMerchantQr.getCurrency());
		request.setInternationalPayDetail(payToMerchantQr.getInternationalPayDetail());

		request.setUseDefaultAcc(payToMerchantQr.getUseDefaultAcc());
		request.setDefaultCredit(payToMerchantQr.getDefaultCredit());
		request.setDefaultDebit(payToMerchantQr.getDefaultDebit());
		request.setPayerConsentName(payToMerchantQr.getPayerBankName());
		request.setOrgTxnId(payToMerchantQr.getOrgTxnId());
		request.setPayerConsentName(payToMerchantQr.getPayerConsentName());
		request.setQrTs(payToMerchantQr.getQrTs());
		request.setQrVersion(payToMerchantQr.getQrVersion());
		request.setMerchantGenre(payToMerchantQr.getMerchantGenre());
		request.setPurposeCode(payToMerchantQr.getPurposeCode());
		request.setPayeeName(payToMerchantQr.getPayeeName());
		request.setPayeeAccount(payToMerchantQr.getPayeeAccount());
		request.setPayeeIfsc(payToMerchantQr.getPayeeIfsc());
		request.setMcc(payToMerchantQr.getMcc());
		request.setMerchantType(payToMerchantQr.getMerchantType());
        request.setQrExpireTs(payToMerchantQr.getQrExpireTs());
		// Same fallbacks as payToMerchantVpa: "payMerchantRequest" for a null txnType, then a
		// fixed URL for a null refUrl.
		if(payToMerchantQr.getTxnType() != null)
		{
			request.setTxnType(payToMerchantQr.getTxnType());
		}
		else
		{
			request.setTxnType("payMerchantRequest");
		}
		if(payToMerchantQr.getMinAmount() != null)
		{
			request.setMinAmount(payToMerchantQr.getMinAmount());
		}
		if(payToMerchantQr.getRefUrl() != null)
		{
			request.setRefUrl(payToMerchantQr.getRefUrl());
		}
		else
		{
			request.setRefUrl("https://npci.org.in");
		}
		if(payToMerchantQr.getRefId() != null)
		{
			request.setRefId(payToMerchantQr.getRefId());
		}
		if(payToMerchantQr.getSeqNo()!= null)
		{
			request.setSeqNo(payToMerchantQr.getSeqNo());
		}
		if(payToMerchantQr.getmId()!= null)
		{
			request.setMid(payToMerchantQr.getmId());
		}
		if(payToMerchantQr.getSubMid()!= null)
		{
			request.setSubMid(payToMerchantQr.getSubMid());
		}
		if(payToMerchantQr.getmTxnId()!= null)
		{
			request.setmTxnid(payToMerchantQr.getmTxnId());
		}
		if(payToMerchantQr.getSubMerName()!= null)
		{
			request.setSubMername(payToMerchantQr.getSubMerName());
		}
		if(payToMerchantQr.getPurpose() != null)
		{
			request.setPurpose(payToMerchantQr.getPurpose());
		}
		if(payToMerchantQr.getInitiationMode()!= null)
		{
			request.setInitiationMode(payToMerchantQr.getInitiationMode());
		}
		if(payToMerchantQr.getUpiNumber() != null)
		{
			request.setUpiNumber(payToMerchantQr.getUpiNumber());
		}
		// Sent last through the merchant-QR sender with category "PAY".
		RequestHelper.requestSender.sendPayToMerchantQr("PAY", subType, request, responseHandler);
	}
}
