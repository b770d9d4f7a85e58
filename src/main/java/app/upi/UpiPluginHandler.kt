/*
 * Registers a message handler for each native UPI operation as soon as the object is constructed.
 * Each handler reads positional arguments sent from Dart, builds an SDK request and calls
 * UpiSdk.instance with a ResponseHandler. handler() filters SDK answers by request code and
 * replies to Dart once. Payments instead reply at once with a transaction id and report the
 * outcome later through UpiPaymentFlutterApi. Side notifications go to the profile, account-setup,
 * PIN and VPA callback objects, all sharing the same messenger.
 */
package app.upi

import accountmapping.AccountMapper
import android.content.Context
import android.telephony.SubscriptionManager
import app.bridge.AccountSetupCallbacks
import app.bridge.FlutterError
import app.bridge.NativeSimInformation
import app.bridge.NativeUpiBankAccount
import app.bridge.PigeonMessageCodec
import app.bridge.ProfileCallbacks
import app.bridge.ResultWrapper
import app.bridge.UpiPaymentFlutterApi
import app.bridge.UpiPinSettingCallbacks
import app.bridge.VpaValidationCallbacks
import app.lifecycle.UpiSdk
import com.cyralia.ralsatec.ErrorCodes.RequestCodes
import com.cyralia.ralsatec.Models.Accounts
import com.cyralia.ralsatec.Models.USDKResponse
import com.cyralia.ralsatec.RequestModels.AddAccountReq
import com.cyralia.ralsatec.RequestModels.ChangeMpinReq
import com.cyralia.ralsatec.RequestModels.CheckBalanceReq
import com.cyralia.ralsatec.RequestModels.CollectAuthReq
import com.cyralia.ralsatec.RequestModels.GenerateOTPReq
import com.cyralia.ralsatec.RequestModels.GetProfileDetailsReq
import com.cyralia.ralsatec.RequestModels.GetProfileIdReq
import com.cyralia.ralsatec.RequestModels.ListAccounsReq
import com.cyralia.ralsatec.RequestModels.ManageInternationalTransactionReq
import com.cyralia.ralsatec.RequestModels.ManageMandateReq
import com.cyralia.ralsatec.RequestModels.ManagePendingMandatesReq
import com.cyralia.ralsatec.RequestModels.PayToGlobalAddressReq
import com.cyralia.ralsatec.RequestModels.PayToMerchantVpaHoldAndReleaseReq
import com.cyralia.ralsatec.RequestModels.PayToMerchantVpaReq
import com.cyralia.ralsatec.RequestModels.PayToSelfAccountReq
import com.cyralia.ralsatec.RequestModels.PayToVirtualAccountReq
import com.cyralia.ralsatec.RequestModels.PayerAccountReq
import com.cyralia.ralsatec.RequestModels.ResetMpinReq
import com.cyralia.ralsatec.RequestModels.StoreAccountDetailsReq
import com.cyralia.ralsatec.RequestModels.ValidateVirtualAddressReq
import core.AppHolder
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import ralsatec.api.ResponseHandler

/**
 * Joins the Dart side to the UPI SDK. Each UpiSdk entry point has a Pigeon-style channel
 * "dev.flutter.pigeon.tortaza_app.UpiFlutterToNativeBridge.<method>" (PigeonMessageCodec, a list of
 * positional arguments, a reply [result] or [code, message, details]); results also go to the
 * app.bridge Flutter APIs. The request/response log is an event channel of the same prefix.
 */
class UpiPluginHandler(private val context: Context, private val messenger: BinaryMessenger) {
    /**
     * Dart-facing callback APIs on the same messenger. Every call below passes an empty completion
     * lambda, so their delivery results are ignored.
     */
    private val profileCallbacks = ProfileCallbacks(messenger)
    private val accountSetupCallbacks = AccountSetupCallbacks(messenger)
    private val pinCallbacks = UpiPinSettingCallbacks(messenger)
    private val vpaCallbacks = VpaValidationCallbacks(messenger)
    private val paymentApi = UpiPaymentFlutterApi(messenger)
    /**
     * A getter rather than a stored value: each handler reads UpiSdk.instance when it runs, so it
     * sees the instance created by the "init" message even though handlers are registered before
     * init.
     */
    private val sdk get() = UpiSdk.instance

    init {
        // A null list (no active SIM) becomes an empty list. Any exception thrown here, such as a
        // refused phone-state permission, is caught by on() and reaches Dart as an error.
        on("getActiveSubscriptionInfoList") { _, reply ->
            reply(Result.success(SubscriptionManager.from(context).activeSubscriptionInfoList.orEmpty().map {
                @Suppress("DEPRECATION")
                NativeSimInformation(it.carrierName?.toString(), it.number, it.subscriptionId.toString())
            }))
        }
        // Takes ten positional arguments, only a[5] being a non-null Boolean. A wrong type or a
        // short list throws, and on() turns that into an error reply. The activity context is
        // stored in AppHolder after the SDK is initialized.
        on("init") { a, reply ->
            UpiSdk.init(context.applicationContext, a[0] as String?, a[1] as String?, a[2] as String?, a[3] as String?,
                a[4] as String?, a[5] as Boolean, a[6] as String?, a[7] as String?, a[8] as String?, a[9] as String?)
            AppHolder.activityContext = context
            reply(Result.success(null))
        }
        // Binding can take several rounds. SMS_SENT_SUCCESS triggers retryBind with this same
        // handler, and Dart gets its reply only on an AUTHENTICATION answer. Other request codes
        // are ignored and do not reply.
        on("start2") { a, reply ->
            sdk.start2(a[0] as String?, a[1] as String?, object : ResponseHandler {
                override fun onResponse(response: USDKResponse) {
                    when (response.reqCode) {
                        RequestCodes.SMS_SENT_SUCCESS.name -> sdk.retryBind(AppHolder.mobileNumber, this)
                        // Only "UA200" counts as a successful authentication; any other value is
                        // reported as a failure. On success the account-setup notification is sent
                        // before Dart's call completes.
                        RequestCodes.AUTHENTICATION.name -> if (response.response != "UA200") onFailure(response, null) else {
                            profileCallbacks.onSetupOfUpiAccounts {}
                            reply(Result.success(null))
                        }
                    }
                }

                // on()'s reply guard means that, if failures arrive after a reply was already
                // sent, they do not reply again.
                override fun onFailure(response: USDKResponse, error: Throwable?) = reply(failure(response))
            })
        }
        // The profile id is also kept in AppHolder, where storeAccountDetails reads it later. The
        // same id is both sent to the profile callbacks and returned as the reply.
        on("getProfileId") { _, reply ->
            sdk.getProfileId(GetProfileIdReq(), RequestCodes.GET_PROFILE_ID.name, handler(RequestCodes.GET_PROFILE_ID.name, reply) {
                AppHolder.profileId = it.userProfile
                profileCallbacks.onProfileId(it.userProfile) {}
                it.userProfile
            })
        }
        // The request code is a plain string here and must be identical in both places, because
        // handler() drops answers whose reqCode differs.
        on("getProfileDetails") { a, reply ->
            val req = GetProfileDetailsReq()
            req.profileId = a[0] as String?
            sdk.getProfileDetails(req, "GET_PROFILE_DETAILS", handler("GET_PROFILE_DETAILS", reply) {
                profileCallbacks.onProfileDetails {}
                // Each link in the chain is null-safe, so a response without accounts yields an
                // empty list rather than an error.
                it.mobileAppData?.details?.accounts.orEmpty().map(AccountMapper::toAccountDetails)
            })
        }
        on("listAccounts") { a, reply ->
            val req = ListAccounsReq()
            req.accountProvider = a[0] as String?
            req.payerName = a[1] as String?
            sdk.listAccounts(req, RequestCodes.LIST_ACCOUNTS.name, handler(RequestCodes.LIST_ACCOUNTS.name, reply) {
                // Each account the bank returns is converted with AccountMapper.toAccountDetails
                // into the list sent back to Dart.
                it.mobileAppData.details.accounts.map(AccountMapper::toAccountDetails)
            })
        }
        // Arguments: a[0] the bank account, a[1] the provider, a[2] the virtual address. The
        // failure callback runs before the error reply.
        on("storeAccountDetails") { a, reply ->
            val account = a[0] as NativeUpiBankAccount
            val req = StoreAccountDetailsReq()
            req.accRefNumber = account.accRefNumber
            req.ifsc = account.ifsc
            req.name = account.name
            req.accountType = account.accountType
            req.accountProvider = a[1] as String?
            req.va = a[2] as String?
            sdk.storeAccountDetails(req, "STORE_ACCOUNT_DETAILS", handler("STORE_ACCOUNT_DETAILS", reply, { accountSetupCallbacks.storeAccountDetailsFailed(it.message) {} }) {
                // Sends an empty string when no profile id has been stored yet. The Unit result of
                // this block becomes a null reply.
                accountSetupCallbacks.storeAccountDetailsSuccess(AppHolder.profileId ?: "") {}
            }, AddAccountReq())
        }
        // Arguments: a[0] account, a[1] provider, a[2] payer VA, a[3] card digits, a[4] expiry,
        // a[5] type. Two requests are built: the OTP request and the account-add request with the
        // card details. Both travel together under the ADD_ACCOUNT code.
        on("generateOtp") { a, reply ->
            val account = a[0] as NativeUpiBankAccount
            val otp = GenerateOTPReq()
            otp.accRefNumber = account.accRefNumber
            otp.ifsc = account.ifsc
            otp.payerName = account.name
            otp.accountProvider = a[1] as String?
            otp.payerVa = a[2] as String?
            otp.type = a[5] as String?
            val req = AddAccountReq()
            req.selectedAccount = accounts(account)
            req.accountProvider = a[1] as String?
            req.payerVa = a[2] as String?
            req.cardDigits = a[3] as String?
            req.expiryDate = a[4] as String?
            sdk.generateOtp(otp, RequestCodes.ADD_ACCOUNT.name, req, pinHandler(RequestCodes.ADD_ACCOUNT.name, reply))
        }
        // Uses the same argument layout as generateOtp and reports through the same PIN-reset
        // callbacks.
        on("resetMpin") { a, reply ->
            val req = ResetMpinReq()
            req.selectedAccount = accounts(a[0] as NativeUpiBankAccount)
            req.accountProvider = a[1] as String?
            req.payerVa = a[2] as String?
            req.cardDigits = a[3] as String?
            req.expiryDate = a[4] as String?
            req.type = a[5] as String?
            sdk.resetMpin(req, "RESET_MPIN", pinHandler("RESET_MPIN", reply))
        }
        // Arguments: a[0] account, a[1] provider, a[2] the VA to use. Success and failure go to
        // the change-PIN callbacks before Dart gets its reply.
        on("changeMpin") { a, reply ->
            val req = ChangeMpinReq()
            req.selectedAccount = accounts(a[0] as NativeUpiBankAccount)
            req.accountProvider = a[1] as String?
            req.selectedVa = a[2] as String?
            sdk.changeMpin(req, RequestCodes.CHANGE_MPIN.name, handler(RequestCodes.CHANGE_MPIN.name, reply, { pinCallbacks.changePinFailure(it.message) {} }) {
                pinCallbacks.changePinSuccess {}
            })
        }
        // The reply is whatever AccountMapper.extractNumber makes of the balance; it receives null
        // when the response has no app data.
        on("checkBalance") { a, reply ->
            val req = CheckBalanceReq()
            req.selectedAccount = accounts(a[0] as NativeUpiBankAccount)
            req.accountProvider = a[1] as String?
            req.virtualAddress = a[2] as String?
            sdk.checkBalance(req, RequestCodes.BALANCE_ENQUIRY.name, handler(RequestCodes.BALANCE_ENQUIRY.name, reply) { AccountMapper.extractNumber(it.mobileAppData?.balance) })
        }
        on("validateVirtualAddress") { a, reply ->
            val req = ValidateVirtualAddressReq()
            req.virtualAddress = a[0] as String?
            sdk.validateVirtualAddress(req, "VALIDATE_VPA", handler("VALIDATE_VPA", reply, { vpaCallbacks.invalidVpaId {} }) {
                val merchant = it.mobileAppData?.merchantDetails
                vpaCallbacks.validVpaId(it.payeeName ?: "", merchant?.mcc ?: "", merchant?.type ?: "") {}
            })
        }
        // Arguments: a[0] request code, a[1] account, a[2] provider, a[3] payer VA, a[4] payee VA,
        // a[5] payee name, a[6] amount, a[7] note, a[8] mode, a[9] LRN. A non-null a[8] selects
        // the hold-and-release request with that mode; otherwise the plain merchant request is
        // used.
        on("payToVpa") { a, reply ->
            val req = (if (a[8] == null) PayToMerchantVpaReq() else PayToMerchantVpaHoldAndReleaseReq().also { it.mode = a[8] as String }).payer(a[1] as NativeUpiBankAccount, a[2], a[3])
            // The sequence number is generated locally, so the same id is returned to Dart and
            // used in every later payment callback.
            req.seqNo = AccountMapper.generateReference()
            req.payeeVa = a[4] as String?
            req.payeeName = a[5] as String?
            req.amount = a[6] as String?
            req.note = a[7] as String
            req.lrn = a[9] as String?
            pay(req.seqNo, reply) { sdk.payToVpa(req, a[0] as String, it) }
        }
        // Arguments are shifted by one compared with payToVpa, because the request code is fixed
        // here as PAY_TO_VPA.
        on("payToVirtualAccount") { a, reply ->
            val req = PayToVirtualAccountReq().payer(a[0] as NativeUpiBankAccount, a[1], a[2])
            req.seqNo = AccountMapper.generateReference()
            req.payeeVa = a[3] as String?
            req.payeeName = a[4] as String?
            req.amount = a[5] as String?
            req.note = a[6] as String?
            pay(req.seqNo, reply) { sdk.payToVirtualAccount(req, RequestCodes.PAY_TO_VPA.name, it) }
        }
        on("payToSelfAccount") { a, reply ->
            val payee = a[3] as NativeUpiBankAccount
            val req = PayToSelfAccountReq().payer(a[0] as NativeUpiBankAccount, a[1], a[2])
            req.seqNo = AccountMapper.generateReference()
            req.payeeVa = payee.virtualAddress
            req.payeeAccount = payee.accRefNumber
            req.payeeIfsc = payee.ifsc
            req.payeeName = payee.name
            req.amount = a[4] as String?
            req.note = a[5] as String?
            pay(req.seqNo, reply) { sdk.payToSelfAccount(req, RequestCodes.PAY_TO_SELF.name, it) }
        }
        // The payer fields are set by hand, the same way payer() sets them. The payee is
        // identified by account number and IFSC rather than by an address.
        on("payToGlobalAddress") { a, reply ->
            val account = a[0] as NativeUpiBankAccount
            val req = PayToGlobalAddressReq()
            req.seqNo = AccountMapper.generateReference()
            req.accRefNumber = account.accRefNumber
            req.accountNumber = account.accountNumber
            req.ifsc = account.ifsc
            req.accountType = account.accountType
            req.allowedCredentialsList = account.allowedCredentials.orEmpty().map(AccountMapper::toCredentials)
            req.accountProvider = a[1] as String?
            req.payerVa = a[2] as String?
            req.payeeAccount = a[3] as String?
            req.payeeIfsc = a[4] as String?
            req.payeeName = a[5] as String?
            req.amount = a[6] as String?
            req.note = a[7] as String?
            pay(req.seqNo, reply) { sdk.payToGlobalAddress(req, RequestCodes.PAY_TO_GLOBAL.name, it) }
        }
        // a[4] sets both amount and payerAmount. The transaction id is the upiTranlogId supplied
        // by Dart rather than a newly generated one.
        on("collectAuth") { a, reply ->
            val req = CollectAuthReq().payer(a[0] as NativeUpiBankAccount, a[1], a[2])
            req.payeeVa = a[3] as String?
            req.amount = a[4] as String?
            req.payerAmount = a[4] as String?
            req.note = a[5] as String?
            req.upiTranlogId = a[6] as String?
            req.action = a[7] as String?
            pay(req.upiTranlogId, reply) { sdk.collectAuth(req, RequestCodes.COLLECT_AUTH.name, it) }
        }
        on("manageInternationalTransaction") { a, reply ->
            val req = ManageInternationalTransactionReq()
            req.selectedAccount = accounts(a[0] as NativeUpiBankAccount)
            req.accountProvider = a[1] as String?
            req.virtualAddress = a[2] as String?
            req.action = a[3] as String?
            req.startDate = a[4] as String?
            req.endDate = a[5] as String?
            req.preApproved = a[6] as String?
            sdk.manageInternationalTransaction(req, RequestCodes.MANAGE_INTERNATIONAL_TRANSACTION.name, handler(RequestCodes.MANAGE_INTERNATIONAL_TRANSACTION.name, reply) { it.mobileAppData?.action })
        }
        // Arguments: a[0] account, a[1] provider, a[2] payer VA, a[3] payee VA, a[4] payee name,
        // a[5] amount, a[6] action, a[7] UMN, a[8] frequency, a[9] start, a[10] end.
        on("manageMandate") { a, reply ->
            val account = a[0] as NativeUpiBankAccount
            val req = ManageMandateReq()
            req.accRefNumber = account.accRefNumber
            req.accountNumber = account.accountNumber
            req.ifsc = account.ifsc
            req.allowedCredentials = account.allowedCredentials.orEmpty().map(AccountMapper::toCredentials)
            req.accountProvider = a[1] as String?
            req.payerVa = a[2] as String?
            req.payeeVa = a[3] as String?
            req.payeeName = a[4] as String?
            req.amount = a[5] as String?
            req.action = a[6] as String?
            req.umn = a[7] as String?
            req.frequency = a[8] as String?
            req.startDate = a[9] as String?
            req.endDate = a[10] as String?
            sdk.manageMandate(req, RequestCodes.MANAGE_MANDATE.name, handler(RequestCodes.MANAGE_MANDATE.name, reply) { mandate(it) })
        }
        // Arguments: a[0] account, a[1] provider, a[2] payer VA, a[3] UMN, a[4] action. The reply
        // is the same mandate map that manageMandate returns.
        on("managePendingMandates") { a, reply ->
            val account = a[0] as NativeUpiBankAccount
            val req = ManagePendingMandatesReq()
            req.accRefNumber = account.accRefNumber
            req.accountNumber = account.accountNumber
            req.ifsc = account.ifsc
            req.allowedCredentialsList = account.allowedCredentials.orEmpty().map(AccountMapper::toCredentials)
            req.accountProvider = a[1] as String?
            req.payerVa = a[2] as String?
            req.umn = a[3] as String?
            req.action = a[4] as String?
            sdk.managePendingMandates(req, RequestCodes.MANAGE_PENDING_MANDATES.name, handler(RequestCodes.MANAGE_PENDING_MANDATES.name, reply) { mandate(it) })
        }
        on("reset") { _, reply ->
            sdk?.reset()
            reply(Result.success(null))
        }
        // Only one listener is active at a time. onListen forwards each logged item's toString to
        // the sink, and onCancel removes the listener so no events are sent after Dart stops
        // listening.
        EventChannel(messenger, "$PREFIX.setRequestListener").setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) = sdk.setRequestListener { events?.success(it.toString()) }

            override fun onCancel(arguments: Any?) = sdk.setRequestListener(null)
        })
    }

    /** Registers METHOD's channel: its handler gets the argument list and replies once. */
    @Suppress("UNCHECKED_CAST")
    private fun on(method: String, handler: (List<Any?>, (Result<Any?>) -> Unit) -> Unit) {
        // Each handler gets a reply function that only answers the first time. A null message
        // becomes an empty list. A missing index or a bad cast throws, and that exception is
        // caught below and sent as an error.
        BasicMessageChannel(messenger, "$PREFIX.$method", PigeonMessageCodec()).setMessageHandler { message, reply ->
            var replied = false
            val once = { result: Result<Any?> ->
                if (!replied) {
                    replied = true
                    // A failed Result is wrapped with wrapError; a successful one with wrapResult,
                    // where a null value is allowed.
                    reply.reply(result.exceptionOrNull()?.let { ResultWrapper.wrapError(it) } ?: ResultWrapper.wrapResult(result.getOrNull()))
                }
            }
            try {
                // Only exceptions thrown while the handler runs are caught here; errors raised
                // later in SDK callbacks do not pass through this try.
                handler(message as List<Any?>? ?: emptyList(), once)
            } catch (e: Throwable) {
                once(Result.failure(e))
            }
        }
    }

    /**
     * The SDK's answer to the request CODE (the SDK hands other requests' answers to the handler it
     * keeps, too): a response "0" is replied with what DONE makes of it, anything else fails (after FAILED).
     */
    private fun handler(code: String, reply: (Result<Any?>) -> Unit, failed: (USDKResponse) -> Unit = {}, done: (USDKResponse) -> Any?) = object : ResponseHandler {
        // Answers for other request codes are ignored, because the SDK may pass them to this
        // handler too. Only response "0" counts as success. DONE's result is sent to Dart, except
        // that Unit becomes null. For example, getProfileId replies with the profile string, while
        // validateVirtualAddress replies null.
        override fun onResponse(response: USDKResponse) = if (response.reqCode != code) Unit
            else if (response.response == "0") reply(Result.success(done(response).takeIf { it != Unit })) else onFailure(response, null)

        override fun onFailure(response: USDKResponse, error: Throwable?) {
            // A failure with a different non-null code belongs to another request and is ignored.
            // A null code is treated as this request's failure, so the Dart call still completes.
            if (response.reqCode != code && response.reqCode != null) return
            failed(response)
            reply(failure(response))
        }
    }

    /**
     * Used by the OTP and reset flows: success and failure go to the PIN-reset callbacks before
     * the reply.
     */
    private fun pinHandler(code: String, reply: (Result<Any?>) -> Unit) =
        handler(code, reply, { pinCallbacks.resetPinFailure(it.message) {} }) { pinCallbacks.resetPinSuccess {} }

    /** Tells Dart the payment TXN started and hands every answer of START to the payment callbacks. */
    private fun pay(txnId: String, reply: (Result<Any?>) -> Unit, start: (ResponseHandler) -> Unit) {
        // Dart is told the payment started, and its call completes with the id before the SDK is
        // invoked. The outcome then arrives only through paymentApi, never as the call's reply.
        paymentApi.sendPaymentInitiated(txnId) {}
        reply(Result.success(txnId))
        start(object : ResponseHandler {
            // Unlike handler(), this does not filter by request code: every answer counts. Any
            // response other than "0" is reported as a failure.
            override fun onResponse(response: USDKResponse) = if (response.response != "0") onFailure(response, null) else
                paymentApi.sendPaymentCallbackSuccess(txnId, response.mobileAppData?.txnRrn ?: "", response.dorvoZoStatus ?: response.reqCode) {}

            override fun onFailure(response: USDKResponse, error: Throwable?) =
                paymentApi.sendPaymentCallbackFailed(txnId, response.mobileAppData?.txnRrn ?: "", response.response, response.message) {}
        })
    }

    /** The mandate the bank answered with: its UMN (which later actions take) and status. */
    private fun mandate(response: USDKResponse) = response.mobileAppData?.details?.mandate?.let { mapOf("umn" to it.umn, "mandateStatus" to it.mandateStatus) }

    /** Fills the payer's part of a payment request: the ACCOUNT paid from, its PROVIDER and the payer's address PAYER_VA. */
    private fun <T : PayerAccountReq> T.payer(account: NativeUpiBankAccount, provider: Any?, payerVa: Any?) = apply {
        accRefNumber = account.accRefNumber
        accountNumber = account.accountNumber
        ifsc = account.ifsc
        accountType = account.accountType
        allowedCredentialsList = account.allowedCredentials.orEmpty().map(AccountMapper::toCredentials)
        accountProvider = provider as String?
        this.payerVa = payerVa as String?
    }

    /**
     * The Dart error code is the SDK response value, or "" when missing; the message is the SDK
     * message and the details are the request code.
     */
    private fun failure(response: USDKResponse) = Result.failure<Any?>(FlutterError(response.response ?: "", response.message, response.reqCode))

    private fun accounts(account: NativeUpiBankAccount) = Accounts().apply {
        accRefNumber = account.accRefNumber
        this.account = account.accountNumber
        va = account.virtualAddress
        ifsc = account.ifsc
        // "Y" only when isMPinSet is true; false or null both give "N".
        mbeba = if (account.isMPinSet == true) "Y" else "N"
        mmid = account.mmid
        name = account.name
        accountType = account.accountType
        // Collected into a new ArrayList, as the mapTo call requires a mutable destination.
        allowedCredentials = account.allowedCredentials.orEmpty().mapTo(ArrayList(), AccountMapper::toCredentials)
    }

    companion object {
        /**
         * Shared by every method channel and the event channel, so the names the Dart side uses
         * must start with this exact prefix.
         */
        const val PREFIX = "dev.flutter.pigeon.tortaza_app.UpiFlutterToNativeBridge"
    }
}
