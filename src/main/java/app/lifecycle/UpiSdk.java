/*
 * Drives registration of this device for a UPI client and gates each later account, payment,
 * mandate and PIN operation on permission, network, SIM and binding checks, all through one lazily
 * created singleton. Registration begins in start2, which may first initialise the DorvoZoManager
 * service (its onReady then calls start); start sends an SMS token through scheduleRetry and
 * generateSmsToken, and device-bind requests from bindWithDelay or retryBind return to onResponse
 * or onFailure, which retry, fail or call completeRegistration. PIN-protected operations store
 * their request in a field and pass a TxnRequest to DorvoZoManager.initiateFlow with this object
 * as TransactionCallback. onSuccess then copies the captured credential blocks into that stored
 * request and sends it. State is shared through static fields, AppHolder's static settings and the
 * callback field, which most asynchronous paths report through, so init has to run before any
 * other call.
 */
package app.lifecycle;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.gson.Gson;
import com.cyralia.ralsatec.ErrorCodes.ErrorCodes;
import com.cyralia.ralsatec.ErrorCodes.RequestCodes;
import com.cyralia.ralsatec.ErrorCodes.SDKConstants;
import com.cyralia.ralsatec.Models.Accounts;
import com.cyralia.ralsatec.Models.AllowedCredentials;
import com.cyralia.ralsatec.Models.USDKResponse;
import com.cyralia.ralsatec.RequestModels.AddAccountReq;
import com.cyralia.ralsatec.RequestModels.BindDeviceReq;
import com.cyralia.ralsatec.RequestModels.ChangeMpinReq;
import com.cyralia.ralsatec.RequestModels.CheckAvailabilityReq;
import com.cyralia.ralsatec.RequestModels.CheckBalanceReq;
import com.cyralia.ralsatec.RequestModels.CollectAuthReq;
import com.cyralia.ralsatec.RequestModels.GenerateOTPReq;
import com.cyralia.ralsatec.RequestModels.GetProfileDetailsReq;
import com.cyralia.ralsatec.RequestModels.GetProfileIdReq;
import com.cyralia.ralsatec.RequestModels.GetTokenReq;
import com.cyralia.ralsatec.RequestModels.GetDorvoZoDetails;
import com.cyralia.ralsatec.RequestModels.ListAccounsReq;
import com.cyralia.ralsatec.RequestModels.ListKeysReq;
import com.cyralia.ralsatec.RequestModels.ManageInternationalTransactionReq;
import com.cyralia.ralsatec.RequestModels.ManageMandateReq;
import com.cyralia.ralsatec.RequestModels.ManagePendingMandatesReq;
import com.cyralia.ralsatec.RequestModels.PayToGlobalAddressReq;
import com.cyralia.ralsatec.RequestModels.PayToMerchantVpaHoldAndReleaseReq;
import com.cyralia.ralsatec.RequestModels.PayToMerchantVpaReq;
import com.cyralia.ralsatec.RequestModels.PayToSelfAccountReq;
import com.cyralia.ralsatec.RequestModels.PayToVirtualAccountReq;
import com.cyralia.ralsatec.RequestModels.RegisterMobileNumberReq;
import com.cyralia.ralsatec.RequestModels.ResetMpinReq;
import com.cyralia.ralsatec.RequestModels.StoreAccountDetailsReq;
import com.cyralia.ralsatec.RequestModels.SyncDorvoZoReq;
import com.cyralia.ralsatec.RequestModels.ValidateVirtualAddressReq;

import core.AppHolder;
import app.request.AccountRequests;
import app.request.BalanceRequest;
import app.request.CollectAuthRequest;
import app.request.DeviceBindingRequests;
import app.request.InternationalTransactionRequest;
import app.request.MandateRequests;
import app.request.MpinChangeRequest;
import app.request.PaymentRequests;
import app.request.ProfileRequests;
import app.request.QrValidateHolder;
import app.request.RegisterMobileRequests;
import app.request.RequestContainer;
import app.request.RequestHelper;

import app.sms.ResultCallback;
import app.sms.SmsSender;
import app.dorvozo.DorvoZoCallback;
import app.dorvozo.DorvoZoManager;

import androidx.core.content.ContextCompat;
import log.LogBuilder;
import prefs.PrefsUtil;
import com.google.gson.reflect.TypeToken;
import txn.TxnRequest;

import ralsatec.api.JsonCallback;
import ralsatec.api.ResponseHandler;
import ralsatec.api.TransactionCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;

/**
 * Acts as its own result handler: it passes itself to the request helpers, the SMS sender and the
 * PIN-capture flow, so their results come back through the overridden methods below. Those methods
 * then forward them to the caller's handler kept in callback.
 */
public class UpiSdk implements ResponseHandler, AppLifecycleObserver.Listener, DorvoZoCallback, ResultCallback, TransactionCallback {

    /**
     * Counts bind requests in the current registration. bindWithDelay increments it; onResponse
     * and onFailure allow up to 5 attempts before giving up, and completion, giving up or
     * resetIfUnbound set it back to 0.
     */
    public static int bindAttempts;
    /**
     * Set by init and read by every permission, network and SIM check, so any of those checks
     * called before init dereferences null.
     */
    public static Context appContext;
    /**
     * Reference id of the SMS token most recently sent. Bind responses whose result does not match
     * it are ignored as stale, isSmsVerified looks for it in the sent SMS body, and the
     * SENDING_SMS_CANCELLED constant stored here makes bindWithDelay abort.
     */
    public static String smsMessage;
    public static UpiSdk instance;
    /**
     * Mobile numbers read from and written back to shared preferences as a JSON string array in
     * completeRegistration.
     */
    public ArrayList registeredNumbers;
    public AppLifecycleObserver lifecycleObserver;
    /**
     * Told about auth failures and shown warning messages during registration. It can be null, so
     * every use checks it first.
     */
    public UsdkCallback listener;
    /**
     * Each request field here is written by the method that starts its flow and read later by
     * onSuccess once the PIN has been captured. If a second flow of the same kind starts before
     * the first finishes, the first request is replaced.
     */
    public ManageMandateReq mandateRequest;
    public ManagePendingMandatesReq pendingMandatesRequest;
    /**
     * Registration deadline started on the first bind attempt. When it finishes, the whole binding
     * is torn down.
     */
    public CountDownTimer authTimer;
    public CountDownTimer merchantTimer;
    /**
     * Set when the auth timer fires. Afterwards, later bind failures are dropped and a later
     * successful bind response only clears the session instead of completing registration.
     */
    public boolean resetPending;
    /**
     * Most recent bind response that matched the current token. It is reported as the failure when
     * the auth timer fires or when retries run out with UA110 or UA111.
     */
    public USDKResponse bindResponse;
    /**
     * Copy of smsMessage taken at the end of generateSmsToken. A delayed bind only runs if this
     * still equals the token captured when the bind was scheduled, so a newer token cancels older
     * pending binds.
     */
    public String smsToken;
    public Handler retryHandler;
    public Runnable retryRunnable;
    /**
     * Runs for resendTimeoutMs after a successful bind whose SMS could not be found in the sent
     * box. When it finishes, the registration is reported as cancelled.
     */
    public CountDownTimer resendTimer;
    public SmsSender smsHelper;
    public ConnectivityManager connectivityManager;
    public NetworkInfo activeNetwork;
    /**
     * The caller's handler for registration, getProfileId and listAccounts. Each of those calls
     * replaces it, and timers, retries and the forwarding branches of onResponse and onFailure
     * report through it, so it must be set before they run.
     */
    public ResponseHandler callback;
    public PayToVirtualAccountReq payToVpaRequest;
    public PayToSelfAccountReq payToSelfRequest;
    public PayToGlobalAddressReq payToGlobalRequest;
    public CollectAuthReq collectAuthRequest;
    public ChangeMpinReq changeMpinRequest;
    public CheckBalanceReq balanceRequest;
    public ManageInternationalTransactionReq internationalRequest;
    public PayToMerchantVpaReq payToMerchantRequest;
    public ListAccounsReq listAccountsRequest;
    /**
     * Text sent in the registration SMS. isSmsVerified expects the sent body to be this prefix, a
     * space, then the token.
     */
    public String smsPrefix = null;
    /**
     * Number the registration SMS goes to. It is also compared against sent SMS addresses and
     * appended to the bind verification data.
     */
    public String mobileNumber = null;
    public AccountRequests accountApi = new AccountRequests();
    public QrValidateHolder vaApi = new QrValidateHolder();
    public BalanceRequest balanceApi = new BalanceRequest();
    public InternationalTransactionRequest internationalApi = new InternationalTransactionRequest();
    public RequestContainer keyApi = new RequestContainer();
    public PaymentRequests paymentApi = new PaymentRequests();
    public MandateRequests mandateApi = new MandateRequests();
    public RequestContainer syncApi = new RequestContainer();
    public MpinChangeRequest mpinApi = new MpinChangeRequest();
    public CollectAuthRequest collectApi = new CollectAuthRequest();
    public RegisterMobileRequests bindApi = new RegisterMobileRequests();
    public RequestContainer deviceApi = new RequestContainer();
    public DeviceBindingRequests bindingApi = new DeviceBindingRequests();
    public ProfileRequests profileApi = new ProfileRequests();
    /**
     * Refreshed by checkPreconditions and checkInitial. It is null when READ_PHONE_STATE is
     * missing and empty when no SIM is active.
     */
    public ArrayList subscriptionIds = new ArrayList<>();
    /**
     * Stays true while the app is in the foreground during registration. onSessionEnd clears it,
     * and start, onResponse and onSessionResume then turn an unfinished registration into an auth
     * failure.
     */
    public boolean awaitingAuth = true;
    /**
     * -1 disables startAuthTimer. bindWithDelay sets 45 seconds on the first attempt.
     */
    public int authTimeoutSeconds = -1;
    /**
     * When true, checkOnline accepts any connection, including wifi.
     */
    public boolean offlineAllowed = false;
    /**
     * retryCount counts SMS send attempts. With maxRetryCount at its default of 1 there is exactly
     * one send, and retryDelayMs applies only between attempts after the first.
     */
    public int retryCount = 0;
    public int maxRetryCount = 1;
    public int retryDelayMs = 2000;
    /**
     * Set only by the resend timer. It switches handleSmsCancelled from its interim UA117 report
     * to the final UA140 report with teardown.
     */
    public boolean smsCancelled = false;
    /**
     * 45000 ms wait after a bind whose SMS was not found before registration is reported as
     * cancelled.
     */
    public long resendTimeoutMs = 45000L;
    /**
     * Bind response kept for completeRegistration. onResponse sets it for every BIND_DEVICE
     * response before the token check, and completeRegistration or handleSmsCancelled clears it.
     */
    public USDKResponse pendingResponse = null;

    /**
     * The instance is created only on the first call, but each call overwrites every AppHolder
     * setting and appContext. A second init with different values therefore changes the state the
     * existing instance works with, and the same instance is returned.
     */
    public static UpiSdk init(
            Context context, String mobileNumber, String customerId,
            String prefkey, String subscriptionId, String appKey, boolean resetFlag, String deviceID, String payerName, String flowID, String vpaHandle
    ) {
        if (instance == null) {
            instance = new UpiSdk();
        }
        // Set before anything else because every check reads UpiSdk.appContext, not the context
        // passed to later calls.
        UpiSdk.appContext = context;
        AppHolder.context = context;
        AppHolder.mobileNumber = mobileNumber;
        AppHolder.customerId = customerId;
        AppHolder.prefsKey = prefkey;
        AppHolder.subscriptionId = subscriptionId;
        AppHolder.appKey = appKey;
        AppHolder.resetFlag = resetFlag;
        AppHolder.deviceId = deviceID;
        AppHolder.payerName = payerName;
        AppHolder.vpaHandle = vpaHandle;
        AppHolder.flowId = flowID;
        return instance;
    }

    /**
     * Returns the active subscription ids as decimal strings. It returns null without
     * READ_PHONE_STATE and an empty list when the subscription manager reports no active list;
     * callers treat both the same way.
     */
    public static ArrayList getSubscriptionIds(Context mContext) {
        ArrayList subscriptionIds = new ArrayList();
        subscriptionIds.clear();
        // The permission is checked against the static appContext while the subscription manager
        // is built from the argument, so appContext must already be set.
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // without the phone state permission no list is returned
            return null;
        }
        SubscriptionManager localSubscriptionManager = SubscriptionManager.from(mContext);

        List<SubscriptionInfo> localList = localSubscriptionManager.getActiveSubscriptionInfoList();

        if (localList != null) {
            String id;
            for (SubscriptionInfo sInfo : localList) {
                int subId = sInfo.getSubscriptionId();
                id = String.valueOf(subId);
                subscriptionIds.add(id);
            }
        }
        return subscriptionIds;
    }

    /**
     * A timeout of 45 gives a 45000 ms timer with 1000 ms ticks that do nothing. Only onFinish
     * acts, and a value of -1 starts no timer at all.
     */
    public final void startAuthTimer() {
        int seconds = this.authTimeoutSeconds;
        if (seconds == -1) return;
        // The seconds are multiplied as an int before widening to long, which is enough for the 45
        // second value used here.
        authTimer = new CountDownTimer(seconds * 1000, 1000L) {
            @Override
            public void onFinish() {
                // resetPending is set before the teardown so that bind responses arriving after
                // the deadline are dropped by onFailure and only clear the session in onResponse.
                resetPending = true;
                clearSession();
                clearAll();
                // The last matching bind response is reported with the AUTHENTICATION request code
                // if one arrived; otherwise a fresh UA110 response is built.
                if (bindResponse != null) {
                    bindResponse.setReqCode(RequestCodes.AUTHENTICATION.getRequestCode());
                    callback.onFailure(bindResponse, null);
                    return;
                }
                USDKResponse response = new USDKResponse();
                response.setReqCode(RequestCodes.AUTHENTICATION.getRequestCode());
                ErrorCodes ec = ErrorCodes.UA110;
                response.setResponse(ec.toString());
                response.setMessage(ec.getErrorCode());
                callback.onFailure(response, null);
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }

    /**
     * Only req is forwarded after the checks. The account request argument is not read here.
     */
    public void storeAccountDetails(StoreAccountDetailsReq req, String reqCode, ResponseHandler callback, AddAccountReq accountReq) {
        if (!checkPreconditions(reqCode, callback)) return;
        accountApi.storeAccountDetails(req, reqCode, callback);
    }

    public void validateVirtualAddress(ValidateVirtualAddressReq validateVirtualAddressReq, String reqCode, ResponseHandler callback) {
        if (!checkPreconditions(reqCode, callback)) return;
        paymentApi.validateVirtualAddress(validateVirtualAddressReq, reqCode, callback);
    }

    /**
     * Runs the checks in a fixed order and reports only the first one that fails, through the
     * handler passed in rather than the callback field. It returns true only when every check
     * passes. For example, with permissions granted but no connection, the result carries UA102
     * and the checks that follow never run.
     */
    public final boolean checkPreconditions(String reqCode, ResponseHandler callback) {
        USDKResponse response = new USDKResponse();
        response.setReqCode(reqCode);

        // Refreshes the shared subscriptionIds field as a side effect, which checkInitial also
        // does.
        subscriptionIds = getSubscriptionIds(UpiSdk.appContext);

        if (!hasPermissions()) {
            ErrorCodes ec = ErrorCodes.UA103;
            response.setResponse(ec.name());
            response.setMessage(ec.getErrorCode());
        } else if (!this.hasNetwork()) {
            // On this branch the error code string goes into the response field and no message is
            // set, unlike the other branches.
            response.setResponse(ErrorCodes.UA102.getErrorCode());
        } else if (subscriptionIds == null || subscriptionIds.size() == 0) {
            ErrorCodes ec = ErrorCodes.UA107;
            response.setResponse(ec.name());
            response.setMessage(ec.getErrorCode());
        } else if (!AppHolder.registered || !DorvoZoManager.isServiceBound()) {
            ErrorCodes ec = ErrorCodes.UA100;
            response.setResponse(ec.name());
            response.setMessage(ec.getErrorCode());
        } else if (!this.isDeviceBound()) {
            ErrorCodes ec = ErrorCodes.UA101;
            response.setResponse(ec.name());
            response.setMessage(ec.getErrorCode());
        } else if (!isSimBound()) {
            ErrorCodes ec = ErrorCodes.UA108;
            response.setResponse(ec.name());
            response.setMessage(ec.getErrorCode());
        } else {
            return true;
        }

        callback.onFailure(response, null);
        return false;
    }

    /**
     * lifecycleObserver must already exist; start2 creates it just before calling this. Once
     * added, the process lifecycle drives onSessionEnd and onSessionResume on this object through
     * the observer.
     */
    public final void registerLifecycle() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
    }

    /**
     * The stored balanceRequest is read by onSuccess under CHECK_BALANCE_FLOW with the
     * BALANCE_ENQUIRY code. If the selected account has no allowed credentials, no capture starts
     * and the handler is never called.
     */
    public void checkBalance(CheckBalanceReq checkBalanceReq, String reqCode, ResponseHandler callback) {
        if (!checkPreconditions(reqCode, callback)) return;
        balanceRequest = checkBalanceReq;
        TxnRequest txnRequest = new TxnRequest();
        txnRequest.flowType = flowCodeFor(SDKConstants.CHECK_BALANCE_FLOW.getSDKConstant());
        // The caller's sequence number is reused when present, otherwise a new one is generated.
        // Either way it becomes DorvoZoManager.currentSeqNo, the sequence shared by the flow now
        // starting.
        DorvoZoManager.currentSeqNo = (checkBalanceReq.getSeqNo() != null) ? checkBalanceReq.getSeqNo() : DorvoZoManager.generateSeqNo();
        txnRequest.seqNo = DorvoZoManager.currentSeqNo;
        txnRequest.accountNumber = checkBalanceReq.getSelectedAccount().getAccount();
        txnRequest.note = "Check balance";
        checkBalanceReq.getSelectedAccount().getName();
        txnRequest.payerVa = checkBalanceReq.getVirtualAddress();
        // The payer bank name takes priority; the account provider is used only when the bank name
        // is null.
        txnRequest.bankName = checkBalanceReq.getPayerBankName() != null ? checkBalanceReq.getPayerBankName() : checkBalanceReq.getAccountProvider();
        if (checkBalanceReq.getSelectedAccount().getAllowedCredentials() != null) {
            DorvoZoManager.initiateFlow(DorvoZoManager.getListKeysPayload(), checkBalanceReq.getSelectedAccount().getAllowedCredentials(), txnRequest, reqCode, SDKConstants.CHECK_BALANCE_FLOW.getSDKConstant(), callback, this, new String[]{UpiOperation.reqBalEnq.name()});
        }
    }

    /**
     * Runs after a successful bind whose SMS was found in the sent box. It marks the device bound
     * with the "Y" key that isDeviceBound reads, records the number and the SIM, reports UA200
     * success, then fetches a token or the list keys. The report is sent before those follow-up
     * requests finish.
     */
    public final void completeRegistration() {
        DorvoZoManager.saveDeviceBindKey("Y");
        Context context = AppHolder.context;
        String prefkey = AppHolder.prefsKey;
        SharedPreferences pref = context.getSharedPreferences(PrefsUtil.PREF_FILE, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString(prefkey, null);
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        // Gson returns null for a null JSON string, so a first registration lands in the
        // empty-list branch below.
        registeredNumbers = gson.fromJson(json, type);

        if (registeredNumbers == null || registeredNumbers.size() == 0) {
            registeredNumbers = new ArrayList();
        }
        // The number is appended without checking whether the list already holds it, so
        // registering the same number twice stores it twice.
        registeredNumbers.add(AppHolder.mobileNumber);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString(prefkey, gson.toJson(registeredNumbers));

        // apply writes the preferences asynchronously; the in-memory list is already updated when
        // this returns.
        editor.apply();
        // Sets AppHolder.activatedSim and persists the same subscription id. isSimBound later
        // compares the active subscriptions against the persisted value.
        DorvoZoManager.saveActivatedSim(AppHolder.activatedSim = AppHolder.subscriptionId);
        bindAttempts = 0;
        // pendingResponse must be non-null here, which onResponse guarantees by setting it before
        // calling this method.
        pendingResponse.setReqCode(RequestCodes.AUTHENTICATION.getRequestCode());
        ErrorCodes ec = ErrorCodes.UA200;
        pendingResponse.setResponse(ec.name());
        pendingResponse.setMessage(ec.getErrorCode());
        callback.onResponse(pendingResponse);
        // When the manager is not yet initialised, a token is fetched; onResponse's GET_TOKEN
        // branch then requests the list keys and registers the device with the returned key.
        if (!DorvoZoManager.initialized && AppHolder.registered) {
            GetTokenReq req = new GetTokenReq();
            bindingApi.getToken(req, RequestCodes.GET_TOKEN.getRequestCode(), this);
        } else {
            // Without mobile app data in the bind response there is no key to register with, so a
            // token is fetched instead. Returning here skips the clearing of pendingResponse and
            // smsCancelled below.
            if (pendingResponse.getMobileAppData() == null) {
                GetTokenReq req = new GetTokenReq();
                bindingApi.getToken(req, RequestCodes.GET_TOKEN.getRequestCode(), this);
                return;
            }
            accountApi.listKeys(new ListKeysReq(), RequestCodes.LIST_KEYS.getRequestCode(), this);
            LogBuilder.builder("reqCode: before calling registerPSPApp: ").append(pendingResponse.getReqCode());
            // Registers the device with the key content carried in the bind response, and with the
            // mobile number AppHolder holds.
            DorvoZoManager.registerDevice(pendingResponse.getMobileAppData().getRespListKeys().getKeyList().getKey().getKeyValue().getContent(), AppHolder.mobileNumber);
        }
        // Cleared so that only a fresh bind response can complete another registration.
        pendingResponse = null;
        smsCancelled = false;
    }

    // maps an SDK flow constant to the numeric flow type of a transaction request
    public final int flowCodeFor(String constant) {
        if (constant.equals(SDKConstants.CREATE_VPA_FLOW.getSDKConstant())
                || constant.equals(SDKConstants.RESET_MPIN_FLOW.getSDKConstant())) return 1;
        if (constant.equals(SDKConstants.PAYMENTS_FLOW.getSDKConstant())) return 2;
        if (constant.equals(SDKConstants.CHECK_BALANCE_FLOW.getSDKConstant())
                || constant.equals(SDKConstants.MANAGE_INTERNATIONAL_TRANSACTION_FLOW.getSDKConstant())) return 3;
        if (constant.equals(SDKConstants.CHANGE_MPIN_FLOW.getSDKConstant())) return 4;
        if (constant.equals(SDKConstants.MANAGE_MANDATE_FLOW.getSDKConstant())) return 6;
        return 5;
    }

    /**
     * Tears down the registration state and reports UA113 with the AUTHENTICATION code through the
     * callback field.
     */
    public final void notifyAuthFailure() {
        this.clearAll();
        callback.onFailure(authFailureResponse(), null);
    }

    public final void cancelAuthTimer() {
        if (authTimer != null) {
            authTimer.cancel();
        }
    }

    /**
     * The stored request is completed in onSuccess, which takes the old PIN from the "MPIN" block
     * and the new PIN from the "NMPIN" block. As with checkBalance, an account without allowed
     * credentials starts nothing and gets no reply.
     */
    public void changeMpin(ChangeMpinReq request, String reqCode, ResponseHandler callback) {
        if (!checkPreconditions(reqCode, callback)) return;

        changeMpinRequest = request;

        TxnRequest txnRequest = new TxnRequest();
        txnRequest.flowType = flowCodeFor(SDKConstants.CHANGE_MPIN_FLOW.getSDKConstant());
        DorvoZoManager.currentSeqNo = (request.getSeqNo() != null) ? request.getSeqNo() : DorvoZoManager.generateSeqNo();
        txnRequest.seqNo = DorvoZoManager.currentSeqNo;
        txnRequest.accountNumber = request.getSelectedAccount().getAccount();
        txnRequest.note = "Change MPIN";
        request.getSelectedAccount().getName();
        txnRequest.payerVa = request.getSelectedVa();
        txnRequest.bankName = request.getPayerBankName() != null ? request.getPayerBankName() : request.getAccountProvider();
        if (request.getSelectedAccount().getAllowedCredentials() != null) {
            DorvoZoManager.initiateFlow(DorvoZoManager.getListKeysPayload(), request.getSelectedAccount().getAllowedCredentials(), txnRequest, reqCode, SDKConstants.CHANGE_MPIN_FLOW.getSDKConstant(), callback, this, new String[]{UpiOperation.changeMpin.name()});
        }
    }

    /**
     * Registration must run over a connection other than wifi. This returns true at once when
     * offlineAllowed is set or the device is already bound. Otherwise, for example on wifi with an
     * active connection, it reports UA109 with the CONNECTIVITY_CHECK code and returns false.
     */
    public final boolean checkOnline(ResponseHandler callback) {
        if (offlineAllowed) {
            return true;
        }
        if (isDeviceBound()) {
            return true;
        }
        // Must run before hasActiveNetwork, which reads the connectivityManager field set here.
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isOnWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        LogBuilder.builder("isOnLine").append(hasActiveNetwork());
        // registration must go over mobile data, not wifi
        boolean isOnline = hasActiveNetwork() && !isOnWifi;
        if (!isOnline) {
            USDKResponse response = new USDKResponse();
            ErrorCodes ec = ErrorCodes.UA109;
            response.setMessage(ec.getErrorCode());
            response.setReqCode(RequestCodes.CONNECTIVITY_CHECK.getRequestCode());
            response.setResponse((ec.toString()));
            LogBuilder.builder("Connected To wifi").append(response.toString());
            // Callers pass this object, so the failure goes through onFailure, which forwards it
            // to the callback field.
            callback.onFailure(response, null);
            return false;

        } else {
            return true;
        }
    }

    /**
     * Needs all three of wifi state, network state and internet; a single denied permission makes
     * checkPreconditions and checkInitial fail with UA103.
     */
    public final boolean hasPermissions() {
        int wifiState = UpiSdk.appContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE);
        int networkState = UpiSdk.appContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        int internet = UpiSdk.appContext.checkCallingOrSelfPermission(Manifest.permission.INTERNET);
        return wifiState == PackageManager.PERMISSION_GRANTED && networkState == PackageManager.PERMISSION_GRANTED
                && internet == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A result of 0 is PERMISSION_GRANTED. Both READ_PHONE_STATE and SEND_SMS are needed before
     * start lets the registration SMS be sent.
     */
    public final boolean hasPhonePermissions() {
        return UpiSdk.appContext.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == 0
                && UpiSdk.appContext.checkCallingOrSelfPermission
                (Manifest.permission.SEND_SMS) == 0;
    }

    /**
     * Returns true when any active subscription id equals the SIM saved at registration. For
     * example, a saved "2" with active ids 1 and 2 gives true; without READ_PHONE_STATE the result
     * is false.
     */
    public final boolean isSimBound() {
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        SubscriptionManager localSubscriptionManager = SubscriptionManager.from(UpiSdk.appContext);

        List<SubscriptionInfo> localList = localSubscriptionManager.getActiveSubscriptionInfoList();

        if (localList != null) {
            for (SubscriptionInfo sInfo : localList) {
                int subId = sInfo.getSubscriptionId();
                if (DorvoZoManager.getActivatedSim().equals(String.valueOf(subId))) {
                    return true;
                }
            }
        }
        return false;
    }

    public void checkAvailability(CheckAvailabilityReq request, String reqCode, ResponseHandler callback) {
        if (!checkPreconditions(reqCode, callback)) return;
        accountApi.checkAvailability(request, reqCode, callback);
    }

    /**
     * Makes isDeviceBound and the registration flag false and blanks the stored token, activated
     * SIM and list keys payload. The registered number list in preferences is left as it is.
     */
    public final void clearSession() {
        DorvoZoManager.saveDeviceBindKey("");
        AppHolder.registered = false;
        PrefsUtil.putString(AppHolder.context, "upi_token", "");
        DorvoZoManager.saveActivatedSim("");
        DorvoZoManager.saveUpiToken("");
        DorvoZoManager.saveListKeysPayload("");
    }

    /**
     * Drops the singleton so the next init builds a new one. clearAll still runs on this object,
     * which callers holding the old reference keep using.
     */
    public void reset() {
        if (instance != null) {
            instance = null;
            clearAll();
        }
    }

    /**
     * Works in two stages: it requests an OTP from the server, and on a "0" reply starts a
     * CREATE_VPA_FLOW capture (flow type 1) with the setMpin operation. Its own
     * TransactionCallback then builds a mobile-number registration from the captured blocks. The
     * handler is built before the checks but is only used once they pass.
     */
    public void generateOtp(GenerateOTPReq otpReq, String reqCode, AddAccountReq generateOtpReq, ResponseHandler resCallback) {
        ResponseHandler responseHandler = new ResponseHandler() {
            @Override
            public void onFailure(USDKResponse response, Throwable e) {
                // Failures from the OTP request are relabelled with the caller's request code,
                // since the OTP call itself runs under GENERATE_OTP.
                response.setReqCode(reqCode);
                resCallback.onFailure(response, e);
            }

            @Override
            public void onResponse(USDKResponse response) {
                // Any reply other than "0", including a null response field, ends the flow as a
                // failure.
                if (response.getResponse() == null || !response.getResponse().equals("0")) {
                    response.setReqCode(reqCode);
                    resCallback.onFailure(response, null);
                } else {
                    TxnRequest txnRequest = new TxnRequest();
                    txnRequest.flowType = flowCodeFor(SDKConstants.CREATE_VPA_FLOW.getSDKConstant());
                    // A new sequence number is always generated here instead of reusing one from
                    // the request.
                    txnRequest.seqNo = DorvoZoManager.generateSeqNo();
                    DorvoZoManager.currentSeqNo = txnRequest.seqNo;

                    txnRequest.accountNumber = generateOtpReq.getSelectedAccount().getAccount();
                    generateOtpReq.getSelectedAccount().getName();
                    txnRequest.payerVa = generateOtpReq.getPayerVa();
                    txnRequest.bankName = generateOtpReq.getPayerBankName() != null ? generateOtpReq.getPayerBankName() : generateOtpReq.getAccountProvider();
                    // Without allowed credentials on the selected account, the successful OTP
                    // reply is neither reported nor acted on.
                    if (generateOtpReq.getSelectedAccount().getAllowedCredentials() != null) {
                        TransactionCallback transcbk = new TransactionCallback() {
                            @Override
                            public void onError(USDKResponse errorResponse, Throwable e, String requestCode, String flowCode, ResponseHandler callback) {
                                callback.onFailure(errorResponse, e);
                            }

                            @Override
                            public void onSuccess(USDKResponse upiResponse, String requestCode, String flowCode, ResponseHandler callback) {
                                try {
                                    // A non-null message from the capture step is treated as a
                                    // failure and nothing is sent.
                                    if (upiResponse.getMessage() != null) {
                                        callback.onFailure(upiResponse, null);
                                    } else {
                                        RegisterMobileNumberReq req = new RegisterMobileNumberReq();
                                        req.setAccountNumber(generateOtpReq.getSelectedAccount().getAccRefNumber());
                                        req.setAccountProvider(generateOtpReq.getAccountProvider());
                                        req.setIfsc(generateOtpReq.getSelectedAccount().getIfsc());
                                        req.setMmid(generateOtpReq.getSelectedAccount().getIfsc());
                                        req.setName(generateOtpReq.getSelectedAccount().getName());
                                        req.setVa(generateOtpReq.getPayerVa());
                                        req.setType(otpReq.getType());
                                        if (otpReq.getNote() != null) {
                                            req.setNote(otpReq.getNote());
                                        }

                                        req.setAccountType(generateOtpReq.getAccountType());
                                        req.setDefaultDebit(generateOtpReq.getDefaultDebit());
                                        req.setDefaultCredit(generateOtpReq.getDefaultCredit());
                                        // For AADHAAR, a 6-digit numeric OTP credential with
                                        // subtype AADHAAR is added to the caller's account.
                                        // Duplicates are then removed using AllowedCredentials'
                                        // equals and hashCode while keeping the first-seen order,
                                        // and the list is rewritten in place.
                                        if (otpReq.getType() != null && otpReq.getType().equals("AADHAAR")) {
                                            req.setAadhaarOtpTxnId(otpReq.getAadhaarOtpTxnId());
                                            AllowedCredentials allowedCredential = new AllowedCredentials();
                                            allowedCredential.setDlength("6");
                                            allowedCredential.setType("OTP");
                                            allowedCredential.setSubtype("AADHAAR");
                                            allowedCredential.setDtype("NUM");
                                            generateOtpReq.getSelectedAccount().getAllowedCredentials().add(allowedCredential);
                                            // drop duplicate credentials, keeping their order
                                            LinkedHashSet<AllowedCredentials> uniqueCredentials = new LinkedHashSet<>(generateOtpReq.getSelectedAccount().getAllowedCredentials());
                                            generateOtpReq.getSelectedAccount().getAllowedCredentials().clear();
                                            generateOtpReq.getSelectedAccount().getAllowedCredentials().addAll(uniqueCredentials);
                                            generateOtpReq.getSelectedAccount().getAllowedCredentials().toString();
                                        } else {
                                            req.setCardDigits(generateOtpReq.getCardDigits());
                                            req.setExpiryDate(generateOtpReq.getExpiryDate());
                                        }
                                        // Each captured block is copied only if present. The
                                        // presence check uses the SDKConstants key but the read
                                        // uses a literal key, so the two must name the same entry
                                        // or get throws JSONException.
                                        if (DorvoZoManager.credentialBlocks.has(SDKConstants.MPIN.getSDKConstant())) {
                                            req.setMpin(DorvoZoManager.credentialBlocks.get("MPIN").toString());
                                        }
                                        if (DorvoZoManager.credentialBlocks.has(SDKConstants.NMPIN.getSDKConstant())) {
                                            req.setnMpin(DorvoZoManager.credentialBlocks.get("NMPIN").toString());
                                        }
                                        if (DorvoZoManager.credentialBlocks.has(SDKConstants.OTP.getSDKConstant())) {
                                            req.setOtp(DorvoZoManager.credentialBlocks.get("OTP").toString());
                                        }
                                        if (DorvoZoManager.credentialBlocks.has(SDKConstants.ATMPIN.getSDKConstant())) {
                                            req.setAtmpin(DorvoZoManager.credentialBlocks.get("ATMPIN").toString());
                                        }
                                        if (DorvoZoManager.credentialBlocks.has(SDKConstants.AADHAAR.getSDKConstant())) {
                                            req.setAadhaar_otp(DorvoZoManager.credentialBlocks.get("AADHAAR").toString());
                                        }

                                        // requestCode here is the caller's reqCode passed through
                                        // initiateFlow, so the registration reply carries it.
                                        accountApi.registerMobileNumber(req, requestCode, callback);
                                    }
                                } catch (JSONException e) {
                                    // A JSONException ends this flow without any callback to the
                                    // caller.
                                    e.toString();
                                }
                            }
                        };
                        // resCallback is handed to the capture so that it reaches the anonymous
                        // TransactionCallback above as its callback argument.
                        DorvoZoManager.initiateFlow(DorvoZoManager.getListKeysPayload(), generateOtpReq.getSelectedAccount().getAllowedCredentials(), txnRequest, reqCode, SDKConstants.CREATE_VPA_FLOW.getSDKConstant(), resCallback, transcbk, new String[]{UpiOperation.setMpin.name()});
                    }
                }
            }
        };
        if (!checkPreconditions(reqCode, resCallback)) return;
        accountApi.generateOtp(otpReq, RequestCodes.GENERATE_OTP.getRequestCode(), responseHandler);
    }

    /**
     * Builds the standard UA113 failure under the AUTHENTICATION code; notifyAuthFailure and the
     * listener paths both use it.
     */
    public final USDKResponse authFailureResponse() {
        USDKResponse response = new USDKResponse();
        response.setReqCode(RequestCodes.AUTHENTICATION.getRequestCode());
        ErrorCodes ec = ErrorCodes.UA113;
        response.setResponse(ec.name());
        response.setMessage(ec.getErrorCode());
        return response;
    }

    /**
     * Only the exact stored value "Y" counts as bound; a null or blank key, as left by
     * clearSession, does not.
     */
    public final boolean isDeviceBound() {
        String key = PrefsUtil.getString(AppHolder.context, "prefs_device_bind_key");
        return key != null && key.equals("Y");
    }

    public void getProfileDetails(GetProfileDetailsReq profileDetailsReq, String reqCode, ResponseHandler callback) {
        if (!checkPreconditions(reqCode, callback)) return;
        profileApi.getProfileDetails(profileDetailsReq, reqCode, callback);
    }

    /**
     * Routed through this object so that onResponse can store the returned profile. This replaces
     * the callback field, so a registration still in progress would report to this handler from
     * then on.
     */
    public void getProfileId(GetProfileIdReq getProfileId, String reqCode, ResponseHandler callback) {
        if (!checkPreconditions(reqCode, callback)) return;
        this.callback = callback;
        profileApi.getProfileId(getProfileId, reqCode, this);
    }

    /**
     * Runs the same first checks as checkPreconditions, then validates the init parameters in
     * order and reports the first missing one, so an empty string counts as missing. The SIM check
     * applies only to a device that is already bound and not being reset. appKey, flowId and
     * vpaHandle are not validated here.
     */
    public final boolean checkInitial(ResponseHandler callback) {
        USDKResponse response = new USDKResponse();
        response.setReqCode(RequestCodes.INITIAL_CHECK.getRequestCode());

        subscriptionIds = getSubscriptionIds(UpiSdk.appContext);

        ErrorCodes ec;
        if (!hasPermissions()) {
            ec = ErrorCodes.UA103;
            response.setResponse(ec.name());
            response.setMessage(ec.getErrorCode());
        } else if (!hasNetwork()) {
            response.setResponse(ErrorCodes.UA102.getErrorCode());
        } else if (subscriptionIds == null || subscriptionIds.size() == 0) {
            ec = ErrorCodes.UA107;
            response.setResponse(ec.name());
            response.setMessage(ec.getErrorCode());
        } else if (isDeviceBound() && !AppHolder.resetFlag && !isSimBound()) {
            ec = ErrorCodes.UA108;
            response.setResponse(ec.name());
            response.setMessage(ec.getErrorCode());
        } else if (AppHolder.mobileNumber == null || AppHolder.mobileNumber.isEmpty()) {
            ec = ErrorCodes.UA201;
            response.setResponse(ec.name());
            response.setMessage(ec.getErrorCode());
        } else if (AppHolder.customerId == null || AppHolder.customerId.isEmpty()) {
            ec = ErrorCodes.UA202;
            response.setResponse(ec.name());
            response.setMessage(ec.getErrorCode());
        } else if (AppHolder.prefsKey == null || AppHolder.prefsKey.isEmpty()) {
            ec = ErrorCodes.UA203;
            response.setResponse(ec.name());
            response.setMessage(ec.getErrorCode());
        } else if (AppHolder.deviceId == null || AppHolder.deviceId.isEmpty()) {
            ec = ErrorCodes.UA204;
            response.setResponse(ec.name());
            response.setMessage(ec.getErrorCode());
        } else if (AppHolder.subscriptionId == null || AppHolder.subscriptionId.isEmpty()) {
            ec = ErrorCodes.UA205;
            response.setResponse(ec.name());
            response.setMessage(ec.getErrorCode());
        } else if (AppHolder.payerName == null || AppHolder.payerName.isEmpty()) {
            ec = ErrorCodes.UA206;
            response.setResponse(ec.name());
            response.setMessage(ec.getErrorCode());
        } else {
            return true;
        }
        callback.onFailure(response, null);
        return false;
    }

    @Override
    public void onError(ErrorCodes errorCodes, Throwable errorMsg) {
        USDKResponse response = new USDKResponse();
        response.setReqCode(RequestCodes.SDK_INITIALIZATION.getRequestCode());
        response.setResponse(errorCodes.toString());
        response.setMessage(errorCodes.getErrorCode());
        callback.onFailure(response, errorMsg);
    }

    /**
     * Rebinds after a 10000 ms delay; onResponse uses it for bind replies that are neither success
     * nor a terminal code.
     */
    public void retryBind(String msgTo, ResponseHandler callback) {
        bindWithDelay(msgTo, callback, 10 * 1000);
    }

    @Override
    public void onFailure(USDKResponse response, Throwable error) {
        String reqCode = response.getReqCode();
        if (reqCode.equals(RequestCodes.BIND_DEVICE.getRequestCode())) {
            String message = response.getMobileAppData() != null ? response.getMobileAppData().getResult() : null;
            if (smsMessage == null || !smsMessage.equals(message)) {
                return;
            }
            // The mobile app data is removed before the response is passed on, so the verification
            // result never reaches the caller.
            response.setMobileAppData(null);
            if (resetPending) {
                return;
            }
            // This failure path rebinds with no delay, while failed bind responses in onResponse
            // wait 10 s.
            if (bindAttempts < 5) {
                bindResponse = response;
                response.setReqCode(RequestCodes.BIND_DEVICE_INTERIM.getRequestCode());
                callback.onResponse(response);
                bindWithDelay(AppHolder.mobileNumber, callback, 0L);
                return;
            }
            // Once attempts are used up, the stored bind response is reported for UA110 or UA111.
            // Any other code falls through and the current response is reported instead.
            this.clearAll();
            bindAttempts = 0;
            if (bindResponse != null &&
                    (response.getResponse().equals(ErrorCodes.UA110.toString()) ||
                            response.getResponse().equals(ErrorCodes.UA111.toString()))) {
                bindResponse.setReqCode(RequestCodes.BIND_DEVICE.getRequestCode());
                callback.onFailure(bindResponse, error);
                return;
            }
        } else if (response.getReqCode().equals(RequestCodes.GET_TOKEN.getRequestCode()) || response.getReqCode().equals(RequestCodes.LIST_KEYS.getRequestCode())) {
            return;
        }

        this.callback.onFailure(response, error);
    }

    /**
     * Requires a non-empty smsMessage; without one it reports UA118. On the first attempt it
     * starts the 45 s auth timer and forces the delay to 0. For example, the second attempt from
     * retryBind waits 10000 ms. The online and initial checks report through this object before
     * the new handler is stored.
     */
    public final void bindWithDelay(String msgTo, ResponseHandler callback, long delay) {
        if (!checkOnline(this)) return;
        if (!checkInitial(this)) return;
        AppHolder.mobileNumber = msgTo;
        this.callback = callback;
        // Counted before the token check, so an attempt that ends in UA118 still counts toward the
        // limit of 5.
        bindAttempts += 1;

        if (smsMessage != null && !smsMessage.equals("")) {
            if (UpiSdk.smsMessage.equals(SDKConstants.SENDING_SMS_CANCELLED.getSDKConstant())) {
                this.clearAll();
                this.failSmsSend("Sending SMS cancelled");
                return;
            }
            if (bindAttempts == 1) {
                this.authTimeoutSeconds = 45;
                this.startAuthTimer();
                delay = 0;
            }
            // The token is captured now, and the posted task compares it with smsToken later. If
            // generateSmsToken has issued a newer token in the meantime, this bind is skipped
            // silently.
            final String expected = UpiSdk.smsMessage;

            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // from a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // only bind if the token has not changed in the meantime
                    if (smsToken != null && smsToken.equals(expected)) {
                        // The suffix built here must match the one onResponse strips. If the two
                        // drift apart, every bind response is dropped as stale.
                        String verificationData = expected.concat(LogBuilder.builder(" VMN").append(mobileNumber).toString());
                        BindDeviceReq req = new BindDeviceReq();
                        req.setChannelCustomerId(AppHolder.mobileNumber);
                        req.setVerificationData(verificationData);
                        bindingApi.bindDevice(req, RequestCodes.BIND_DEVICE.getRequestCode(), UpiSdk.this);
                    }
                }
            }, delay);
            return;
        }
        this.clearAll();
        ErrorCodes ec = ErrorCodes.UA118;
        reportError(ec, ec.getErrorCode(), RequestCodes.SEND_SMS);
    }

    @Override
    public void onError(USDKResponse upiResponse, Throwable e, String requestCode, String flowCode, ResponseHandler callback) {
        callback.onFailure(upiResponse, null);
    }

    /**
     * Entry point for registration. It stores the handler, clears leftovers from an unfinished
     * attempt, runs the online and initial checks, and applies a requested reset once. It then
     * either initialises the DorvoZoManager service, whose onReady calls start, or calls start
     * directly when already registered.
     */
    public void start2(String smsToken, String defaultMobile, ResponseHandler callback) {
        this.callback = callback;
        this.bindResponse = null;
        // Runs before the checks so that a token or timer from an earlier unbound attempt cannot
        // match responses in this one.
        this.resetIfUnbound();

        if (!checkOnline(this)) {
            return;
        }

        if (!checkInitial(this)) {
            return;
        }
        this.smsPrefix = smsToken;

        mobileNumber = defaultMobile;

        resetPending = false;

        if (AppHolder.resetFlag) {
            clearSession();
            // The reset flag is flipped off after one use, so the next start2 keeps the session.
            AppHolder.resetFlag = !AppHolder.resetFlag;
        }

        // The observer is registered only once per registration. removeLifecycle nulls it so a
        // later start2 registers it again and sets awaitingAuth back to true.
        if (lifecycleObserver == null) {
            awaitingAuth = true;
            lifecycleObserver = new AppLifecycleObserver(this);
            registerLifecycle();
        }

        if (!AppHolder.registered) {
            AppHolder.profileJson = null;
            DorvoZoManager.initService(UpiSdk.appContext, this);
            return;
        }
        start();
    }

    @Override
    public void onSuccess(USDKResponse upiResponse, String requestCode, String flowCode, ResponseHandler callback) {
        try {
            // A non-null message means the capture did not succeed, so the stored request is not
            // sent.
            if (upiResponse.getMessage() != null) {
                callback.onFailure(upiResponse, null);
            } else if (flowCode.equals(SDKConstants.MANAGE_MANDATE_FLOW.getSDKConstant()) && requestCode.equals(RequestCodes.MANAGE_MANDATE.getRequestCode())) {
                if (DorvoZoManager.credentialBlocks.has(SDKConstants.MPIN.getSDKConstant())) {
                    mandateRequest.setMpin(DorvoZoManager.credentialBlocks.get("MPIN").toString());
                }
                mandateApi.manageMandate(mandateRequest, requestCode, callback);
            } else if (flowCode.equals(SDKConstants.MANAGE_MANDATE_FLOW.getSDKConstant()) && requestCode.equals(RequestCodes.MANAGE_PENDING_MANDATES.getRequestCode())) {
                if (DorvoZoManager.credentialBlocks.has(SDKConstants.MPIN.getSDKConstant())) {
                    pendingMandatesRequest.setMpin(DorvoZoManager.credentialBlocks.get("MPIN").toString());
                }
                mandateApi.managePendingMandates(pendingMandatesRequest, requestCode, callback);
            } else if (flowCode.equals(SDKConstants.PAYMENTS_FLOW.getSDKConstant()) && requestCode.equals(RequestCodes.PAY_TO_VPA.getRequestCode())) {
                // MPIN sends a normal payment. ARQC sends a lite payment whose reply is checked
                // before it reaches the caller. With neither block present, nothing is sent and no
                // callback runs; the three payment branches below follow the same pattern.
                if (DorvoZoManager.credentialBlocks.has(SDKConstants.MPIN.getSDKConstant())) {
                    payToVpaRequest.setMpin(DorvoZoManager.credentialBlocks.get("MPIN").toString());
                    paymentApi.payToVirtualAccount(payToVpaRequest, requestCode, callback);
                } else if (DorvoZoManager.credentialBlocks.has(SDKConstants.ARQC.getSDKConstant())) {
                    // The cryptogram is sent prefixed with "initial," together with the timestamp
                    // payToVpa stored when it started the lite flow.
                    payToVpaRequest.setArqc("initial," + DorvoZoManager.credentialBlocks.get("ARQC"));
                    payToVpaRequest.setLiteTimeStamp(DorvoZoManager.liteTimeStamp);

                    paymentApi.payToVirtualAccount(payToVpaRequest, requestCode, new ResponseHandler() {
                        @Override
                        public void onResponse(USDKResponse upiResponse) {
                            if (upiResponse.getArpc() != null) {
                                // The ARPC in the reply is checked asynchronously. The caller gets
                                // LITE_SYNCED when the check passes and LITE_SYNC_REQUIRED
                                // otherwise, and the ARPC is removed before the response is handed
                                // over.
                                DorvoZoManager.checkDorvoZoState(payToVpaRequest.getAccRefNumber(), upiResponse.getArpc(), (status) -> {
                                    upiResponse.setDorvoZoStatus(status ? SDKConstants.LITE_SYNCED.getSDKConstant() : SDKConstants.LITE_SYNC_REQUIRED.getSDKConstant());
                                    upiResponse.setArpc(null);
                                    callback.onResponse(upiResponse);
                                });
                            } else {
                                upiResponse.setDorvoZoStatus(SDKConstants.LITE_SYNC_REQUIRED.getSDKConstant());
                                callback.onResponse(upiResponse);
                            }
                        }

                        @Override
                        public void onFailure(USDKResponse response, Throwable e) {
                            // Failures are relabelled with the flow's request code before being
                            // forwarded without the throwable.
                            response.setReqCode(requestCode);
                            callback.onFailure(response, null);
                        }
                    });
                }
            } else if (flowCode.equals(SDKConstants.PAYMENTS_FLOW.getSDKConstant()) && requestCode.equals(RequestCodes.PAY_TO_SELF.getRequestCode())) {
                if (DorvoZoManager.credentialBlocks.has(SDKConstants.MPIN.getSDKConstant())) {
                    payToSelfRequest.setMpin(DorvoZoManager.credentialBlocks.get("MPIN").toString());
                    paymentApi.payToSelfAccount(payToSelfRequest, requestCode, callback);
                } else if (DorvoZoManager.credentialBlocks.has(SDKConstants.ARQC.getSDKConstant())) {
                    payToSelfRequest.setArqc("initial," + DorvoZoManager.credentialBlocks.get("ARQC"));
                    payToSelfRequest.setLiteTimeStamp(DorvoZoManager.liteTimeStamp);

                    paymentApi.payToSelfAccount(payToSelfRequest, requestCode, new ResponseHandler() {
                        @Override
                        public void onResponse(USDKResponse upiResponse) {
                            if (upiResponse.getArpc() != null) {
                                DorvoZoManager.checkDorvoZoState(payToSelfRequest.getAccRefNumber(), upiResponse.getArpc(), (status) -> {
                                    upiResponse.setDorvoZoStatus(status ? SDKConstants.LITE_SYNCED.getSDKConstant() : SDKConstants.LITE_SYNC_REQUIRED.getSDKConstant());
                                    upiResponse.setArpc(null);
                                    callback.onResponse(upiResponse);
                                });
                            } else {
                                upiResponse.setDorvoZoStatus(SDKConstants.LITE_SYNC_REQUIRED.getSDKConstant());
                                callback.onResponse(upiResponse);
                            }
                        }

                        @Override
                        public void onFailure(USDKResponse response, Throwable e) {
                            response.setReqCode(requestCode);
                            callback.onFailure(response, null);
                        }
                    });
                }
            } else if (flowCode.equals(SDKConstants.PAYMENTS_FLOW.getSDKConstant()) && requestCode.equals(RequestCodes.PAY_TO_GLOBAL.getRequestCode())) {
                if (DorvoZoManager.credentialBlocks.has(SDKConstants.MPIN.getSDKConstant())) {
                    payToGlobalRequest.setMpin(DorvoZoManager.credentialBlocks.get("MPIN").toString());
                    paymentApi.payToGlobalAddress(payToGlobalRequest, requestCode, callback);
                } else if (DorvoZoManager.credentialBlocks.has(SDKConstants.ARQC.getSDKConstant())) {
                    payToGlobalRequest.setArqc("initial," + DorvoZoManager.credentialBlocks.get("ARQC"));
                    payToGlobalRequest.setLiteTimeStamp(DorvoZoManager.liteTimeStamp);

                    paymentApi.payToGlobalAddress(payToGlobalRequest, requestCode, new ResponseHandler() {
                        @Override
                        public void onResponse(USDKResponse upiResponse) {
                            if (upiResponse.getArpc() != null) {
                                DorvoZoManager.checkDorvoZoState(payToGlobalRequest.getAccRefNumber(), upiResponse.getArpc(), (status) -> {
                                    upiResponse.setDorvoZoStatus(status ? SDKConstants.LITE_SYNCED.getSDKConstant() : SDKConstants.LITE_SYNC_REQUIRED.getSDKConstant());
                                    upiResponse.setArpc(null);
                                    callback.onResponse(upiResponse);
                                });
                            } else {
                                upiResponse.setDorvoZoStatus(SDKConstants.LITE_SYNC_REQUIRED.getSDKConstant());
                                callback.onResponse(upiResponse);
                            }
                        }

                        @Override
                        public void onFailure(USDKResponse response, Throwable e) {
                            response.setReqCode(requestCode);
                            callback.onFailure(response, null);
                        }
                    });
                }
            } else if (flowCode.equals(SDKConstants.PAYMENTS_FLOW.getSDKConstant()) && requestCode.equals(RequestCodes.PAY_TO_MERCHANT.getRequestCode())) {

                if (DorvoZoManager.credentialBlocks.has(SDKConstants.MPIN.getSDKConstant())) {
                    payToMerchantRequest.setMpin(DorvoZoManager.credentialBlocks.get("MPIN").toString());
                    paymentApi.payToMerchantVpa(payToMerchantRequest, requestCode, callback);
                } else if (DorvoZoManager.credentialBlocks.has(SDKConstants.ARQC.getSDKConstant())) {
                    payToMerchantRequest.setArqc("initial," + DorvoZoManager.credentialBlocks.get("ARQC"));
                    payToMerchantRequest.setLiteTimeStamp(DorvoZoManager.liteTimeStamp);

                    paymentApi.payToMerchantVpa(payToMerchantRequest, requestCode, new ResponseHandler() {
                        @Override
                        public void onResponse(USDKResponse upiResponse) {
                            if (upiResponse.getArpc() != null) {
                                DorvoZoManager.checkDorvoZoState(payToMerchantRequest.getAccRefNumber(), upiResponse.getArpc(), (status) -> {
                                    upiResponse.setDorvoZoStatus(status ? SDKConstants.LITE_SYNCED.getSDKConstant() : SDKConstants.LITE_SYNC_REQUIRED.getSDKConstant());
                                    upiResponse.setArpc(null);
                                    callback.onResponse(upiResponse);
                                });
                            } else {
                                upiResponse.setDorvoZoStatus(SDKConstants.LITE_SYNC_REQUIRED.getSDKConstant());
                                callback.onResponse(upiResponse);
                            }
                        }

                        @Override
                        public void onFailure(USDKResponse response, Throwable e) {
                            response.setReqCode(requestCode);
                            callback.onFailure(response, null);
                        }
                    });
                }

                // Runs after the payment request has already been sent. A HOLD mode sends an
                // interim "0" response and starts the 30 s merchant timer; any other mode reports
                // UA139. Either way, the caller receives this alongside the payment's own result.
                if (payToMerchantRequest instanceof PayToMerchantVpaHoldAndReleaseReq) {
                    PayToMerchantVpaHoldAndReleaseReq payToMerchantVpaHoldAndReleaseReq = (PayToMerchantVpaHoldAndReleaseReq) payToMerchantRequest;
                    USDKResponse merchantResponse = new USDKResponse();

                    if (payToMerchantVpaHoldAndReleaseReq.getMode() != null && payToMerchantVpaHoldAndReleaseReq.getMode().equals("HOLD")) {
                        merchantResponse.setResponse("0");
                        merchantResponse.setReqCode(RequestCodes.PAY_TO_MERCHANT_INTERIM.getRequestCode());
                        callback.onResponse(merchantResponse);
                        startMerchantTimer();
                    } else {
                        ErrorCodes ec = ErrorCodes.UA139;
                        merchantResponse.setResponse(ec.toString());
                        merchantResponse.setMessage(ec.getErrorCode());
                        merchantResponse.setReqCode(RequestCodes.PAY_TO_MERCHANT.getRequestCode());
                        upiResponse = merchantResponse;
                        callback.onFailure(upiResponse, null);
                    }
                }
            } else if (flowCode.equals(SDKConstants.PAYMENTS_FLOW.getSDKConstant()) && requestCode.equals(RequestCodes.PAY_TO_MERCHANT_GLOBAL.getRequestCode())) {
                // The merchant QR payment is sent whether or not an MPIN block was captured.
                if (DorvoZoManager.credentialBlocks.has(SDKConstants.MPIN.getSDKConstant())) {
                    payToMerchantRequest.setMpin(DorvoZoManager.credentialBlocks.get("MPIN").toString());
                }
                paymentApi.payToMerchantQr(payToMerchantRequest, requestCode, callback);
            } else if (flowCode.equals(SDKConstants.PAYMENTS_FLOW.getSDKConstant()) && requestCode.equals(RequestCodes.COLLECT_AUTH.getRequestCode())) {
                if (DorvoZoManager.credentialBlocks.has(SDKConstants.MPIN.getSDKConstant()))
                    collectAuthRequest.setMpin(DorvoZoManager.credentialBlocks.get("MPIN").toString());
                collectApi.collectAuth(collectAuthRequest, requestCode, callback);
                collectAuthRequest.getMpin();
            } else if (flowCode.equals(SDKConstants.CHECK_BALANCE_FLOW.getSDKConstant()) && requestCode.equals(RequestCodes.BALANCE_ENQUIRY.getRequestCode())) {
                if (DorvoZoManager.credentialBlocks.has(SDKConstants.MPIN.getSDKConstant()))
                    balanceRequest.setmPin(DorvoZoManager.credentialBlocks.get("MPIN").toString());
                balanceApi.checkBalance(balanceRequest, requestCode, callback);
            } else if (flowCode.equals(SDKConstants.CHANGE_MPIN_FLOW.getSDKConstant()) && requestCode.equals(RequestCodes.CHANGE_MPIN.getRequestCode())) {
                // Literal keys are used for both the check and the read here, unlike the other
                // branches.
                if (DorvoZoManager.credentialBlocks.has("MPIN"))
                    changeMpinRequest.setOldMPin(DorvoZoManager.credentialBlocks.get("MPIN").toString());
                if (DorvoZoManager.credentialBlocks.has("NMPIN"))
                    changeMpinRequest.setNewMPin(DorvoZoManager.credentialBlocks.get("NMPIN").toString());
                mpinApi.changeMpin(changeMpinRequest, requestCode, callback);
            } else if (flowCode.equals(SDKConstants.MANAGE_INTERNATIONAL_TRANSACTION_FLOW.getSDKConstant()) && requestCode.equals(RequestCodes.MANAGE_INTERNATIONAL_TRANSACTION.getRequestCode())) {
                if (DorvoZoManager.credentialBlocks.has(SDKConstants.MPIN.getSDKConstant()))
                    internationalRequest.setMpin(DorvoZoManager.credentialBlocks.get("MPIN").toString());
                internationalApi.manageInternationalTransaction(internationalRequest, requestCode, callback);
            } else {
                // The capture succeeded but no branch handles this pair, so the capture response
                // is reported as a failure.
                callback.onFailure(upiResponse, null);
            }
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Stores the manager and the active network in fields, and returns false when either is
     * missing or not connected.
     */
    public final boolean hasNetwork() {
        ConnectivityManager mgr = (ConnectivityManager) UpiSdk.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager = mgr;

        activeNetwork = mgr != null ? mgr.getActiveNetworkInfo() : null;

        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onReady() {
        start();
    }

    /**
     * Reads the connectivityManager field without setting it, so hasNetwork or checkOnline must
     * have run first.
     */
    public final boolean hasActiveNetwork() {
        activeNetwork = connectivityManager.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onError(ErrorCodes errorCodes) {
        scheduleRetry(errorCodes);
    }

    // compares the last ten digits of both numbers, ignoring whitespace
    public final boolean isSmsSentTo(String numberInSMS) {
        LogBuilder.builder("smsTo: ").append(mobileNumber);

        String msgTo = mobileNumber.replaceAll("\\s+", "");
        if (msgTo != null && msgTo.length() >= 10) {
            msgTo = msgTo.substring(msgTo.length() - 10);
        }

        String smsNumber = numberInSMS.replaceAll("\\s+", "");
        if (smsNumber != null && smsNumber.length() >= 10) {
            smsNumber = smsNumber.substring(smsNumber.length() - 10);
        }
        return ((msgTo != null) && msgTo.equals(smsNumber));
    }

    @Override
    public void onSessionEnd() {
        awaitingAuth = false;
        stopRetry();
    }

    // checks the last few sent SMS for the registration message
    public final boolean isSmsVerified() {
        String trimmedMsg = smsPrefix + " " + smsMessage;

        try {
            Uri sentUri = Uri.parse("content://sms/sent");

            Cursor c = AppHolder.context.getContentResolver().query(sentUri, new String[]{"_id", "address", "date", "body"}, null, null, null);

            if (c != null) {
                // At most five rows are examined, in the provider's default order because no sort
                // order is given.
                int totalSMS = Math.min(c.getCount(), 5);
                if (c.moveToFirst()) {
                    for (int i = 0; i < totalSMS; i++) {

                        // A row whose address does not end in the same ten digits as mobileNumber
                        // is skipped even if its body matches.
                        String smsAddress = c.getString(c.getColumnIndex("address"));
                        String smsBody = c.getString(c.getColumnIndex("body"));
                        if (isSmsSentTo(smsAddress) && (smsBody.equalsIgnoreCase(trimmedMsg))) {
                            c.close();
                            return true;
                        }
                        c.moveToNext();
                    }
                }

                c.close();
                return false;
            }
            return false;

        } catch (Throwable ex) {
            LogBuilder.builder("exception in isSentSMSVerified: ").append(ex.getMessage());
            return false;
        }
    }

    @Override
    public void onSessionResume() {
        if (isDeviceBound()) {
            awaitingAuth = true;
            return;
        }

        if (!awaitingAuth && !isDeviceBound()) {
            UsdkCallback cb = listener;
            if (cb != null) {
                cb.onResponse(authFailureResponse());
            }
            notifyAuthFailure();
        }
    }

    /**
     * Responses are routed through onResponse so the account list can be matched against the
     * request's account number and IFSC.
     */
    public void listAccounts(ListAccounsReq req, String reqCode, ResponseHandler resCallback) {
        if (!checkPreconditions(reqCode, resCallback)) return;
        // Kept for onResponse, which matches the returned accounts against this request's account
        // number and IFSC. Storing the handler here replaces the callback field.
        listAccountsRequest = req;
        callback = resCallback;
        accountApi.listAccounts(req, reqCode, this);
    }

    /**
     * Does nothing once the device is bound. Otherwise it forgets the token, resets attempts,
     * tears down the session, observer and timer, and stops pending SMS retries.
     */
    public void resetIfUnbound() {
        if (!isDeviceBound()) {
            smsToken = null;
            smsMessage = null;
            bindAttempts = 0;
            this.clearAll();
            this.stopRetry();
        }
    }

    /**
     * Stored as payToMerchantRequest, so onSuccess completes it under the PAY_TO_MERCHANT or
     * PAY_TO_MERCHANT_GLOBAL code. A request with an LRN takes the lite path selected by its bind
     * status; one without takes the normal payment flow.
     */
    public void payToVpa(PayToMerchantVpaReq request, String reqCode, ResponseHandler callback) {
        if (!checkPreconditions(reqCode, callback)) return;
        payToMerchantRequest = request;

        DorvoZoManager.currentSeqNo = (request.getSeqNo() != null) ? request.getSeqNo() : DorvoZoManager.generateSeqNo();
        if (request.getLrn() != null) {

            // Only the statuses SYNC, BOUND and NO_BIND are handled; any other value returns
            // without a callback.
            String liteBindStatus = DorvoZoManager.getDorvoZoBindStatus(request.getAccRefNumber(), reqCode, callback);
            // SYNC first fetches sync data and checks it. When the check passes, payToVpa runs
            // again with a new sequence number. When it fails, a response marked
            // LITE_SYNC_REQUIRED is delivered through onResponse, and missing sync data gives
            // LITE_SYNC_FAILED.
            if (liteBindStatus.equals("SYNC")) {
                SyncDorvoZoReq syncDorvoZoReq = new SyncDorvoZoReq();
                syncDorvoZoReq.setSeqNo(request.getSeqNo());
                syncDorvoZoReq.setLrn(request.getLrn());
                syncDorvoZoReq.setPurpose("00");
                GetDorvoZoDetails getDorvoZoDetails = new GetDorvoZoDetails();
                ResponseHandler dorvozoDeatil = new ResponseHandler() {
                    // retries the payment once the lite account is synced
                    public final void onLiteSynced(PayToMerchantVpaReq req, String code, ResponseHandler handler, USDKResponse response, boolean synced) {
                        if (synced) {
                            req.setSeqNo(DorvoZoManager.generateSeqNo());
                            UpiSdk.this.payToVpa(req, code, handler);
                            return;
                        }
                        response.setDorvoZoStatus(SDKConstants.LITE_SYNC_REQUIRED.getSDKConstant());
                        handler.onResponse(response);
                    }

                    @Override
                    public void onResponse(USDKResponse response) {
                        if (response.getMobileAppData() != null && response.getMobileAppData().getSyncData() != null) {
                            DorvoZoManager.checkDorvoZoState(request.getAccRefNumber(), response.getMobileAppData().getSyncData(),
                                    synced -> onLiteSynced(request, reqCode, callback, response, synced));
                            return;
                        }
                        response.setDorvoZoStatus(SDKConstants.LITE_SYNC_FAILED.getSDKConstant());
                        callback.onResponse(response);
                    }

                    @Override
                    public void onFailure(USDKResponse response, Throwable error) {
                        response.setDorvoZoStatus(SDKConstants.LITE_SYNC_FAILED.getSDKConstant());
                        callback.onFailure(response, error);
                    }
                };

                getDorvoZoDetails.statusCheck(syncDorvoZoReq, reqCode, dorvozoDeatil);
                return;
            }
            if (liteBindStatus.equals("BOUND")) {
                // The timestamp is stored on the manager so onSuccess can attach the same value to
                // the request it sends.
                DorvoZoManager.liteTimeStamp = DorvoZoManager.currentTimestamp();
                TxnRequest txnRequest = new TxnRequest();
                // Lite payments use flow type 9 and the manager's default credentials instead of
                // the request's, and ask for both the pay and reqBalEnq operations.
                txnRequest.flowType = 9;
                txnRequest.seqNo = DorvoZoManager.currentSeqNo;
                txnRequest.accountNumber = request.getAccRefNumber();
                txnRequest.payerVa = request.getPayerVa();
                txnRequest.lrn = request.getLrn();
                txnRequest.timestamp = DorvoZoManager.liteTimeStamp;
                // The note "UPISendMoney", in any case, is shown as an empty note; any other note
                // passes through unchanged.
                txnRequest.note = request.getNote().equalsIgnoreCase("UPISendMoney") ? "" : request.getNote();
                txnRequest.payeeName = request.getPayeeName();
                txnRequest.payeeVa = request.getPayeeVa();
                txnRequest.amount = request.getAmount();
                txnRequest.bankName = request.getPayerBankName() != null ? request.getPayerBankName() : request.getAccountProvider();
                DorvoZoManager.initiateFlow(DorvoZoManager.getListKeysPayload(), DorvoZoManager.buildDefaultCredentials(), txnRequest, reqCode, SDKConstants.PAYMENTS_FLOW.getSDKConstant(), callback, this, new String[]{UpiOperation.pay.name(), UpiOperation.reqBalEnq.name()});
                return;
            }
            // NO_BIND reports UA143 under the caller's request code.
            if (liteBindStatus.equals("NO_BIND")) {
                USDKResponse response = new USDKResponse();
                response.setReqCode(reqCode);
                ErrorCodes ec = ErrorCodes.UA143;
                response.setResponse(ec.toString());
                response.setMessage(ec.getErrorCode());
                callback.onFailure(response, null);
            }

        } else {

            TxnRequest txnRequest = new TxnRequest();
            txnRequest.seqNo = DorvoZoManager.currentSeqNo;
            int flowType = flowCodeFor(SDKConstants.PAYMENTS_FLOW.getSDKConstant());
            txnRequest.flowType = flowType;
            txnRequest.payerVa = request.getPayerVa();
            txnRequest.payeeVa = request.getPayeeVa();
            txnRequest.amount = request.getAmount();
            txnRequest.accountNumber = request.getAccountNumber();
            txnRequest.note = request.getNote().equalsIgnoreCase("UPISendMoney") ? "" : request.getNote();
            txnRequest.bankName = request.getPayerBankName() != null ? request.getPayerBankName() : request.getAccountProvider();
            txnRequest.payeeName = request.getPayeeName();
            // Without an allowed credentials list, no capture starts and the caller gets no reply.
            if (request.getAllowedCredentialsList() != null) {
                DorvoZoManager.initiateFlow(DorvoZoManager.getListKeysPayload(), request.getAllowedCredentialsList(), txnRequest, reqCode, SDKConstants.PAYMENTS_FLOW.getSDKConstant(), callback, this, new String[]{UpiOperation.pay.name(), UpiOperation.reqBalEnq.name()});
            }
        }
    }

    // The flows below store their request in the field that onSuccess reads, then capture the PIN.
    public void payToVirtualAccount(PayToVirtualAccountReq request, String reqCode, ResponseHandler callback) {
        if (!checkPreconditions(reqCode, callback)) return;
        payToVpaRequest = request;
        startFlow(SDKConstants.PAYMENTS_FLOW, UpiOperation.pay, reqCode, request.getSeqNo(), request.getAccountNumber(), request.getPayerVa(), request.getPayeeVa(), request.getPayeeName(), request.getAmount(), request.getNote(), request.getAccountProvider(), request.getAllowedCredentialsList(), callback);
    }

    public void payToSelfAccount(PayToSelfAccountReq request, String reqCode, ResponseHandler callback) {
        if (!checkPreconditions(reqCode, callback)) return;
        payToSelfRequest = request;
        startFlow(SDKConstants.PAYMENTS_FLOW, UpiOperation.pay, reqCode, request.getSeqNo(), request.getAccountNumber(), request.getPayerVa(), request.getPayeeVa(), request.getPayeeName(), request.getAmount(), request.getNote(), request.getAccountProvider(), request.getAllowedCredentialsList(), callback);
    }

    public void payToGlobalAddress(PayToGlobalAddressReq request, String reqCode, ResponseHandler callback) {
        if (!checkPreconditions(reqCode, callback)) return;
        payToGlobalRequest = request;
        startFlow(SDKConstants.PAYMENTS_FLOW, UpiOperation.pay, reqCode, request.getSeqNo(), request.getAccountNumber(), request.getPayerVa(), request.getPayeeAccount(), request.getPayeeName(), request.getAmount(), request.getNote(), request.getAccountProvider(), request.getAllowedCredentialsList(), callback);
    }

    public void collectAuth(CollectAuthReq request, String reqCode, ResponseHandler callback) {
        if (!checkPreconditions(reqCode, callback)) return;
        collectAuthRequest = request;
        // A collect authorisation uses the request's transaction log id as the sequence number and
        // has no payee name.
        startFlow(SDKConstants.PAYMENTS_FLOW, UpiOperation.collect, reqCode, request.getUpiTranlogId(), request.getAccountNumber(), request.getPayerVa(), request.getPayeeVa(), null, request.getAmount(), request.getNote(), request.getAccountProvider(), request.getAllowedCredentialsList(), callback);
    }

    public void manageInternationalTransaction(ManageInternationalTransactionReq request, String reqCode, ResponseHandler callback) {
        if (!checkPreconditions(reqCode, callback)) return;
        internationalRequest = request;
        // Uses flow type 3 with the reqBalEnq operation and no payee or amount.
        startFlow(SDKConstants.MANAGE_INTERNATIONAL_TRANSACTION_FLOW, UpiOperation.reqBalEnq, reqCode, request.getSeqNo(), request.getSelectedAccount().getAccount(), request.getVirtualAddress(), null, null, null, request.getNote(), request.getAccountProvider(), request.getSelectedAccount().getAllowedCredentials(), callback);
    }

    public void manageMandate(ManageMandateReq request, String reqCode, ResponseHandler callback) {
        if (!checkPreconditions(reqCode, callback)) return;
        mandateRequest = request;
        startFlow(SDKConstants.MANAGE_MANDATE_FLOW, UpiOperation.mandate, reqCode, request.getSeqNo(), request.getAccountNumber(), request.getPayerVa(), request.getPayeeVa(), request.getPayeeName(), request.getAmount(), request.getNote(), request.getAccountProvider(), request.getAllowedCredentials(), callback);
    }

    public void managePendingMandates(ManagePendingMandatesReq request, String reqCode, ResponseHandler callback) {
        if (!checkPreconditions(reqCode, callback)) return;
        pendingMandatesRequest = request;
        // Pending mandates are sent without a payee name or note, and share the
        // MANAGE_MANDATE_FLOW constant; onSuccess separates them from new mandates by request
        // code.
        startFlow(SDKConstants.MANAGE_MANDATE_FLOW, UpiOperation.mandate, reqCode, request.getSeqNo(), request.getAccountNumber(), request.getPayerVa(), request.getPayeeVa(), null, request.getAmount(), null, request.getAccountProvider(), request.getAllowedCredentialsList(), callback);
    }

    /**
     * Shared by the flows above. The caller's sequence number is used when present, otherwise a
     * new one is generated, and it is published as currentSeqNo. bankName is passed through as
     * given, with no payer bank name fallback as in checkBalance.
     */
    public final void startFlow(SDKConstants flow, UpiOperation operation, String reqCode, String seqNo, String accountNumber, String payerVa, String payeeVa,
                                String payeeName, String amount, String note, String bankName, List<AllowedCredentials> credentials, ResponseHandler callback) {
        TxnRequest txnRequest = new TxnRequest();
        txnRequest.flowType = flowCodeFor(flow.getSDKConstant());
        DorvoZoManager.currentSeqNo = (seqNo != null) ? seqNo : DorvoZoManager.generateSeqNo();
        txnRequest.seqNo = DorvoZoManager.currentSeqNo;
        txnRequest.accountNumber = accountNumber;
        txnRequest.payerVa = payerVa;
        txnRequest.payeeVa = payeeVa;
        txnRequest.payeeName = payeeName;
        txnRequest.amount = amount;
        txnRequest.note = note;
        txnRequest.bankName = bankName;
        DorvoZoManager.initiateFlow(DorvoZoManager.getListKeysPayload(), credentials, txnRequest, reqCode, flow.getSDKConstant(), callback, this, new String[]{operation.name()});
    }

    /**
     * Does nothing beyond clearing the field when no observer is set. Nulling it lets start2
     * register a new observer later.
     */
    public final void removeLifecycle() {
        if (lifecycleObserver != null) ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleObserver);
        lifecycleObserver = null;
    }

    /**
     * Removes the sender's pending timeout and marks it cancelled, then drops any retry posted by
     * scheduleRetry.
     */
    public final void stopRetry() {
        SmsSender sender = smsHelper;
        if (sender != null) {
            sender.handler.removeCallbacks(sender.timeoutRunnable);
            smsHelper.cancelled = true;
        }
        if (retryHandler != null) {
            retryHandler.removeCallbacks(retryRunnable);
        }
    }

    /**
     * Wipes the session, detaches the lifecycle observer and cancels the auth timer. SMS retries,
     * the resend timer and the merchant timer are not touched.
     */
    public final void clearAll() {
        clearSession();
        removeLifecycle();
        cancelAuthTimer();
    }

    /**
     * Builds the OTP request from the reset request and reports UA105 when no account is selected.
     * On an OTP reply of "0" it starts a RESET_MPIN_FLOW capture (flow type 1) whose result is
     * sent as a mobile-number registration. Any other reply, or an account without credentials, is
     * reported as a failure under the caller's code.
     */
    public void resetMpin(ResetMpinReq resetMpinReq, String reqCode, ResponseHandler resCallback) {
        if (!checkPreconditions(reqCode, resCallback)) return;

        if (resetMpinReq.getSelectedAccount() == null) {
            USDKResponse response = new USDKResponse();
            response.setReqCode(reqCode);
            ErrorCodes ec = ErrorCodes.UA105;
            response.setResponse(ec.name());
            response.setMessage(ec.getErrorCode());
            resCallback.onFailure(response, null);
            return;
        }

        GenerateOTPReq generateOTPReq = new GenerateOTPReq();
        generateOTPReq.setAccRefNumber(resetMpinReq.getSelectedAccount().getAccRefNumber());
        generateOTPReq.setAccountProvider(resetMpinReq.getAccountProvider());
        generateOTPReq.setIfsc(resetMpinReq.getSelectedAccount().getIfsc());
        generateOTPReq.setPayerName(resetMpinReq.getSelectedAccount().getName());
        generateOTPReq.setPayerVa(resetMpinReq.getPayerVa());
        generateOTPReq.setType(resetMpinReq.getType());
        if (resetMpinReq.getSeqNo() != null) {
            generateOTPReq.setSeqNo(resetMpinReq.getSeqNo());
        }

        // For AADHAAR, the 6-digit OTP credential is added before capture here. Duplicates are
        // removed with stream distinct, which relies on AllowedCredentials' equals, and the
        // account's own list is then rewritten in place.
        if (resetMpinReq.getType() != null && resetMpinReq.getType().equals("AADHAAR")) {
            generateOTPReq.setAadhaarNo(resetMpinReq.getAadhaarNo());
            generateOTPReq.setAadhaarOtpTxnId(resetMpinReq.getAadhaarOtpTxnId());
            AllowedCredentials allowedCredential = new AllowedCredentials();
            allowedCredential.setDlength("6");
            allowedCredential.setType("OTP");
            allowedCredential.setSubtype("AADHAAR");
            allowedCredential.setDtype("NUM");
            resetMpinReq.getSelectedAccount().getAllowedCredentials().add(allowedCredential);
            List<AllowedCredentials> distinctCredentials = resetMpinReq.getSelectedAccount().getAllowedCredentials().stream().distinct().collect(Collectors.toList());
            resetMpinReq.getSelectedAccount().getAllowedCredentials().clear();
            LogBuilder.builder("after clear:: ").append(resetMpinReq.getSelectedAccount().getAllowedCredentials().toString());
            resetMpinReq.getSelectedAccount().getAllowedCredentials().addAll(distinctCredentials);
            LogBuilder.builder("AADHAAR:: ").append(resetMpinReq.getSelectedAccount().getAllowedCredentials().toString());
        }

        ResponseHandler responseHandler = new ResponseHandler() {
            @Override
            public void onFailure(USDKResponse response, Throwable e) {
                response.setReqCode(reqCode);
                resCallback.onFailure(response, e);
            }

            @Override
            public void onResponse(USDKResponse response) {
                // Only a "0" reply continues; every other case falls to the failure report below.
                if (response.getResponse() != null && response.getResponse().equals("0")) {
                    TxnRequest txnRequest = new TxnRequest();
                    txnRequest.flowType = flowCodeFor(SDKConstants.RESET_MPIN_FLOW.getSDKConstant());
                    txnRequest.seqNo = DorvoZoManager.generateSeqNo();
                    DorvoZoManager.currentSeqNo = txnRequest.seqNo;
                    txnRequest.accountNumber = resetMpinReq.getSelectedAccount().getAccount();
                    resetMpinReq.getSelectedAccount().getName();
                    txnRequest.payerVa = resetMpinReq.getPayerVa();
                    txnRequest.bankName = resetMpinReq.getPayerBankName() != null ? resetMpinReq.getPayerBankName() : resetMpinReq.getAccountProvider();
                    if (resetMpinReq.getSelectedAccount().getAllowedCredentials() != null) {
                        TransactionCallback transcbk = new TransactionCallback() {
                            @Override
                            public void onError(USDKResponse errorResponse, Throwable e, String requestCode, String flowCode, ResponseHandler callback) {
                                callback.onFailure(errorResponse, e);
                            }

                            @Override
                            public void onSuccess(USDKResponse upiResponse, String requestCode, String flowCode, ResponseHandler callback) {
                                try {
                                    if (upiResponse.getMessage() != null) {
                                        callback.onFailure(upiResponse, null);
                                    } else {
                                        RegisterMobileNumberReq req = new RegisterMobileNumberReq();
                                        req.setAccountNumber(resetMpinReq.getSelectedAccount().getAccRefNumber());
                                        req.setAccountProvider(resetMpinReq.getAccountProvider());
                                        req.setIfsc(resetMpinReq.getSelectedAccount().getIfsc());
                                        req.setMmid(resetMpinReq.getSelectedAccount().getIfsc());
                                        req.setName(resetMpinReq.getSelectedAccount().getName());
                                        req.setCardDigits(resetMpinReq.getCardDigits());
                                        req.setExpiryDate(resetMpinReq.getExpiryDate());
                                        req.setNote(resetMpinReq.getNote());
                                        req.setVa(resetMpinReq.getPayerVa());
                                        req.setDefaultCredit(resetMpinReq.getDefaultCredit());
                                        req.setDefaultDebit(resetMpinReq.getDefaultDebit());
                                        req.setAccountType(resetMpinReq.getAccountType());
                                        req.setType(resetMpinReq.getType());
                                        if (resetMpinReq.getType() != null && resetMpinReq.getType().equals("AADHAAR")) {
                                            req.setAadhaarOtpTxnId(resetMpinReq.getAadhaarOtpTxnId());
                                        }
                                        if (DorvoZoManager.credentialBlocks.has(SDKConstants.MPIN.getSDKConstant())) {
                                            req.setMpin(DorvoZoManager.credentialBlocks.get("MPIN").toString());
                                        }
                                        if (DorvoZoManager.credentialBlocks.has(SDKConstants.NMPIN.getSDKConstant())) {
                                            req.setnMpin(DorvoZoManager.credentialBlocks.get("NMPIN").toString());
                                        }
                                        if (DorvoZoManager.credentialBlocks.has(SDKConstants.OTP.getSDKConstant())) {
                                            req.setOtp(DorvoZoManager.credentialBlocks.get("OTP").toString());
                                        }
                                        if (DorvoZoManager.credentialBlocks.has(SDKConstants.ATMPIN.getSDKConstant())) {
                                            req.setAtmpin(DorvoZoManager.credentialBlocks.get("ATMPIN").toString());
                                        }
                                        if (DorvoZoManager.credentialBlocks.has(SDKConstants.AADHAAR.getSDKConstant())) {
                                            req.setAadhaar_otp(DorvoZoManager.credentialBlocks.get("AADHAAR").toString());
                                        }
                                        req.toString();
                                        // Unlike generateOtp, the registration here goes through
                                        // bindApi rather than accountApi.
                                        bindApi.registerMobileNumber(req, requestCode, callback);
                                    }
                                } catch (JSONException e1) {
                                    // A JSONException ends this flow without any callback.
                                    e1.getMessage();
                                }
                            }
                        };
                        DorvoZoManager.initiateFlow(DorvoZoManager.getListKeysPayload(), resetMpinReq.getSelectedAccount().getAllowedCredentials(), txnRequest, reqCode, SDKConstants.RESET_MPIN_FLOW.getSDKConstant(), resCallback, transcbk, new String[]{UpiOperation.setMpin.name()});
                        return;
                    }
                }
                response.setReqCode(reqCode);
                resCallback.onFailure(response, null);
            }
        };

        accountApi.generateOtp(generateOTPReq, RequestCodes.GENERATE_OTP.getRequestCode(), responseHandler);
    }

    /**
     * Tears down the registration and reports U116 under the SEND_SMS code with the given message.
     */
    public final void failSmsSend(String msg) {
        clearAll();
        USDKResponse response = new USDKResponse();
        response.setReqCode(RequestCodes.SEND_SMS.getRequestCode());
        response.setMessage(msg);
        response.setResponse(ErrorCodes.U116.name());
        callback.onFailure(response, null);
    }

    /**
     * Reports through the callback field without clearing any state; failWith adds the teardown.
     */
    public final void reportError(ErrorCodes error, String errC, RequestCodes reqC) {
        USDKResponse response = new USDKResponse();
        response.setResponse(error.toString());
        response.setMessage(errC);
        response.setReqCode(reqC.getRequestCode());
        callback.onFailure(response, null);
    }

    @Override
    public void onServiceDisconnected() {
    }

    /**
     * Sends the prefix to mobileNumber and takes the sender's reference id as the new token. The
     * token is reported as an SMS_TOKEN_GENERATION response, and the last line copies it to
     * smsToken so pending binds for older tokens are skipped. If the number or prefix is null,
     * both become null and a later bind fails with UA118.
     */
    public final void generateSmsToken() {
        smsMessage = null;
        if (mobileNumber != null && smsPrefix != null) {
            // smsHelper must already exist; start creates it before any retry is scheduled.
            smsHelper.sendKey(mobileNumber, smsPrefix);
            smsMessage = smsHelper.getReferenceId();
            USDKResponse response = new USDKResponse();
            response.setSmsToken(smsMessage);
            response.setReqCode(RequestCodes.SMS_TOKEN_GENERATION.getRequestCode());
            response.setResponse(RequestCodes.SMS_TOKEN_GENERATION.getRequestCode());
            callback.onResponse(response);
        }
        smsToken = smsMessage;
    }

    /**
     * Example with maxRetryCount 3: the first call sends at once, the second and third wait 2000
     * ms each, and the fourth fails with the error. start resets retryCount to 0 before its call,
     * and maxRetryCount is at least 1, so its null argument never reaches failWith.
     */
    public final void scheduleRetry(ErrorCodes errorCodes) {
        if (retryCount == maxRetryCount) {
            // final failure after retries
            failWith(errorCodes, errorCodes.getErrorCode(), RequestCodes.SEND_SMS);
            return;
        }

        int delay = retryCount > 0 ? retryDelayMs : 0; // no delay for first attempt
        retryCount++;
        retryHandler = new Handler();
        retryRunnable = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The warning is shown before each send attempt.
                    listener.onError("Please don't go away from app till registration is complete or else you have to reinitialize the application");
                }

                generateSmsToken();
            }
        };

        retryHandler.postDelayed(retryRunnable, delay);
    }

    /**
     * Tears down the registration, then reports the error through the callback field.
     */
    public void failWith(ErrorCodes ec, String errC, RequestCodes reqC) {
        clearAll();
        reportError(ec, errC, reqC);
    }

    @Override
    public void onResponse(USDKResponse response) {
        response.toString();
        LogBuilder.builder("reqCode: onResponse: ").append(response.getReqCode());
        if (response.getResponse() != null) {
            // A token reply carrying keys triggers a list-keys fetch and registers the device with
            // the key content; neither is reported to the caller.
            if (response.getReqCode().equalsIgnoreCase(RequestCodes.GET_TOKEN.getRequestCode()) && response.getMobileAppData() != null && response.getMobileAppData().getRespListKeys() != null) {
                accountApi.listKeys(new ListKeysReq(), RequestCodes.LIST_KEYS.getRequestCode(), this);
                DorvoZoManager.registerDevice(response.getMobileAppData().getRespListKeys().getKeyList().getKey().getKeyValue().getContent(), AppHolder.mobileNumber);
                return;
            }
            if (response.getReqCode().equalsIgnoreCase(RequestCodes.LIST_KEYS.getRequestCode()) && response.getKeysXmlPayload() != null) {
                DorvoZoManager.saveListKeysPayload(response.getKeysXmlPayload());
                return;
            }

            if (response.getReqCode().equalsIgnoreCase(RequestCodes.BIND_DEVICE.getRequestCode())) {
                // Set before the token check so completeRegistration finds the latest reply, even
                // though a stale reply returns on the next lines.
                pendingResponse = response;
                String message = response.getMobileAppData() != null ? response.getMobileAppData().getResult() : null;
                // Removes the suffix that bindWithDelay appends to the verification data, so the
                // result can be compared with the bare token.
                String updMsg = message == null ? null : message.replace(LogBuilder.builder(" VMN").append(mobileNumber).toString(), "");

                // ignore responses that do not belong to the current SMS token
                if (smsMessage == null || !smsMessage.equals(updMsg)) {
                    return;
                }
                response.setMobileAppData(null);
                bindResponse = response;
                // The user left the app during registration, so even a successful bind is turned
                // into an auth failure.
                if (!awaitingAuth) {
                    UsdkCallback cb = listener;
                    if (cb != null) {
                        cb.onResponse(authFailureResponse());
                    }
                    notifyAuthFailure();
                    return;
                }

                // "0" and "1005" both take the success path, which stops the observer and the
                // timer and clears the listener's message.
                if (response.getResponse().equals("0") || response.getResponse().equals("1005")) {
                    removeLifecycle();
                    cancelAuthTimer();
                    if (this.listener != null) this.listener.onError("");
                    // The auth timer has already fired, so the binding is discarded instead of
                    // completed.
                    if (resetPending) {
                        resetPending = false;
                        clearSession();
                        return;
                    }
                    // If the SMS is not found in the sent box, UA117 is reported now and the
                    // resend timer starts. When it finishes, UA140 is reported and the session
                    // cleared. completeRegistration is skipped in this case.
                    if (!isSmsVerified()) {
                        this.handleSmsCancelled();
                        resendTimer = new CountDownTimer(resendTimeoutMs, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                smsCancelled = true;
                                handleSmsCancelled();
                                clearSession();
                            }
                        }.start();
                        return;
                    }
                    completeRegistration();
                    return;
                }
                // These codes end the registration at once, with no further attempt.
                if (response.getResponse().equals("1001") || response.getResponse().equals("1027") || response.getResponse().equals("1041")) {
                    this.clearAll();
                    bindAttempts = 0;
                    callback.onFailure(response, null);
                    return;
                }
                // Other codes are reported as BIND_DEVICE_INTERIM and rebound after 10 s while
                // fewer than 5 attempts have been made.
                if (bindAttempts < 5 && !resetPending) {
                    response.setReqCode(RequestCodes.BIND_DEVICE_INTERIM.getRequestCode());
                    callback.onResponse(response);
                    retryBind(AppHolder.mobileNumber, callback);
                    return;
                }
                // Attempts are used up, so the registration is torn down and the reply falls
                // through to the failure report unless the timeout already handled it.
                this.clearAll();
                bindAttempts = 0;
                if (resetPending) {
                    return;
                }
            } else if (response.getReqCode().equalsIgnoreCase(RequestCodes.GET_PROFILE_ID.getRequestCode()) || response.getReqCode().equalsIgnoreCase(RequestCodes.ADD_ACCOUNT.getRequestCode())) {
                // The profile is stored only for a "0" reply with a non-empty profile, and
                // ADD_ACCOUNT replies are then relabelled as GET_PROFILE_ID. Every reply of these
                // two kinds is passed to the caller as a response, even a non-zero one.
                if (response.getResponse().equals("0") && response.getUserProfile() != null && !response.getUserProfile().equals("")) {
                    AppHolder.profileJson = response.getUserProfile();
                    saveUserProfile(response.getUserProfile());
                    response.setReqCode(RequestCodes.GET_PROFILE_ID.getRequestCode());
                }
                callback.onResponse(response);
                return;
            } else if (response.getReqCode().equalsIgnoreCase(RequestCodes.LIST_ACCOUNTS.getRequestCode())) {
                // The first matching account causes the whole, unfiltered response to be
                // forwarded. No match gives a failure with an empty response code and a mismatch
                // message. A reply without an account list falls through to the failure report at
                // the bottom.
                ArrayList<Accounts> accounts = new ArrayList<>();
                if (response.getMobileAppData() != null && response.getMobileAppData().getDetails() != null && response.getMobileAppData().getDetails().getAccounts() != null) {
                    accounts = (ArrayList<Accounts>) response.getMobileAppData().getDetails().getAccounts();
                    for (Accounts account : accounts) {
                        // without account number and IFSC in the request any account matches
                        if (this.listAccountsRequest.getAccountNumber() != null && this.listAccountsRequest.getIfsc() != null
                                && (!account.getAccount().equalsIgnoreCase(this.listAccountsRequest.getAccountNumber())
                                || !account.getIfsc().equalsIgnoreCase(this.listAccountsRequest.getIfsc()))) {
                            continue;
                        }
                        this.callback.onResponse(response);
                        return;
                    }
                    USDKResponse response_errmsg = new USDKResponse();
                    response_errmsg.setResponse("");
                    response_errmsg.setMessage("IFSC and Account Numbers are mismatched");
                    this.callback.onFailure(response_errmsg, null);
                    return;
                }
            }
        } else if (response.getReqCode().equalsIgnoreCase(RequestCodes.BIND_DEVICE.getRequestCode())) {
            // A bind reply without a response field stops the observer and timer but leaves the
            // session and token, then is reported as a failure.
            response.setMobileAppData(null);
            removeLifecycle();
            cancelAuthTimer();
        }
        // Reached by every reply no branch above returned from, including bind replies after the
        // final attempt.
        callback.onFailure(response, null);
    }

    /**
     * While the resend timer runs, this reports UA117 and keeps state. When smsCancelled is set,
     * it tears down, clears the flags and the pending reply, and reports UA140.
     */
    public final void handleSmsCancelled() {
        USDKResponse response = new USDKResponse();
        response.setReqCode(RequestCodes.SEND_SMS.getRequestCode());
        if (smsCancelled) {
            clearAll();
            ErrorCodes ec = ErrorCodes.UA140;
            response.setResponse(ec.name());
            response.setMessage(ec.getErrorCode());
            smsCancelled = false;
            pendingResponse = null;
        } else {
            ErrorCodes ec = ErrorCodes.UA117;
            response.setResponse(ec.toString());
            response.setMessage(ec.getErrorCode());
        }
        callback.onFailure(response, null);
    }

    public void setOfflineAllowed(boolean allowed) {
        offlineAllowed = allowed;
    }

    public void saveUserProfile(String userProfile) {
        AppHolder.profileJson = userProfile;
        DorvoZoManager.saveMappedPref(userProfile);
    }

    /**
     * Stored on RequestHelper as a static field, so it applies to every request helper, not only
     * to this instance.
     */
    public void setRequestListener(JsonCallback jsonCallback) {
        RequestHelper.listener = jsonCallback;
    }

    /**
     * Example: (true, 3) allows three sends, while (false, 5) or (true, 0) fall back to a single
     * send.
     */
    public void setRetryCount(boolean enableRetry, int maxRetry) {
        if (enableRetry && maxRetry > 0) {
            maxRetryCount = maxRetry;
            return;
        }
        maxRetryCount = 1; // default single try
    }

    /**
     * Reports a "0" response with the given message and request code through the callback field.
     */
    public void sendResponse(String msg, RequestCodes requestCode) {
        USDKResponse response = new USDKResponse();
        response.setResponse("0");
        requestCode.getRequestCode();
        response.setMessage(msg);
        response.setReqCode(requestCode.getRequestCode());
        callback.onResponse(response);
    }

    /**
     * For an unbound device, this creates a fresh SMS sender with this object as its result
     * callback. It fails if the user left the app, reports UA104 without phone permissions and
     * UA126 without a number or prefix, and otherwise sends the first SMS. A bound device gets
     * UA200, or UA100 when not registered, as a response.
     */
    public final void start() {
        if (!isDeviceBound()) {
            smsHelper = new SmsSender();
            smsHelper.resultCallback = this;

            if (!awaitingAuth) {
                UsdkCallback cb = listener;
                if (cb != null) {
                    cb.onResponse(authFailureResponse());
                }
                notifyAuthFailure();
                return;
            }
            if (!hasPhonePermissions()) {
                this.clearAll();

                USDKResponse response = new USDKResponse();
                response.setReqCode(RequestCodes.AUTHENTICATION.getRequestCode());
                ErrorCodes ec = ErrorCodes.UA104;
                response.setResponse(ec.name());
                response.setMessage(ec.getErrorCode());
                this.callback.onFailure(response, null);
            } else if (mobileNumber == null || mobileNumber.isEmpty() || smsPrefix == null || smsPrefix.isEmpty()) {
                ErrorCodes ec = ErrorCodes.UA126;
                reportError(ec, ec.getErrorCode(), RequestCodes.AUTHENTICATION);
            } else {
                // Resetting the count here gives each start the full number of SMS attempts.
                retryCount = 0;
                scheduleRetry(null);
            }
        } else {
            USDKResponse response = new USDKResponse();
            response.setReqCode(RequestCodes.AUTHENTICATION.getRequestCode());
            ErrorCodes ec = !AppHolder.registered ? ErrorCodes.UA100 : ErrorCodes.UA200;
            response.setResponse(ec.name());
            response.setMessage(ec.getErrorCode());
            callback.onResponse(response);
        }

        // Runs only for a bound device. It fetches a token when the manager is not initialised,
        // and list keys when none are stored, so later payments have the payload initiateFlow
        // reads.
        if (this.isDeviceBound()) {
            if (!DorvoZoManager.initialized && AppHolder.registered) {
                GetTokenReq req = new GetTokenReq();
                bindingApi.getToken(req, RequestCodes.GET_TOKEN.getRequestCode(), this);
            }
            if (DorvoZoManager.getListKeysPayload() == null || DorvoZoManager.getListKeysPayload().isEmpty()) {
                accountApi.listKeys(new ListKeysReq(), RequestCodes.LIST_KEYS.getRequestCode(), this);
            }
        }
    }

    /**
     * Gives a held merchant payment 30 s. When it runs out, the stored merchant request is dropped
     * and UA136 is reported under the PAY_TO_MERCHANT code.
     */
    public final void startMerchantTimer() {
        merchantTimer = new CountDownTimer(30 * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                payToMerchantRequest = null;
                USDKResponse response = new USDKResponse();
                ErrorCodes ec = ErrorCodes.UA136;
                response.setResponse(ec.toString());
                response.setMessage(ec.getErrorCode());
                response.setReqCode(RequestCodes.PAY_TO_MERCHANT.getRequestCode());
                callback.onFailure(response, null);
            }
        }.start();
    }

    /**
     * The constant names themselves are passed to initiateFlow as operation strings through
     * name(), so renaming a constant changes what the capture flow receives.
     */
    public enum UpiOperation {
        setMpin,
        pay,
        mandate,
        collect,
        reqBalEnq,
        changeMpin
    }
}
