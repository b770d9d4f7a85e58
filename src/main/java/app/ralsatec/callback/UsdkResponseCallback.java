/*
 * Handles the network reply to a USDK request by decrypting its payload, reshaping the JSON and
 * passing a USDKResponse to the ResponseHandler. onResponse decrypts the data with an AES key that
 * is itself recovered through PaymentCrypto, drops a 16-character prefix, then sorts MobileAppData
 * into one of four kinds: absent, XML, plain string or JSON object. XML goes through
 * parseKeyValueXml and attachKeyList, and JSON objects go through normalizeDetails; both can leave
 * a model in the shared mobileAppData field, which is attached after Gson maps the JSON. Every
 * path logs through RequestHelper.sendFiltered, runs attachVerificationData, notifies the listener
 * once and cancels the call.
 */
package app.ralsatec.callback;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyralia.ralsatec.ErrorCodes.ErrorCodes;
import com.cyralia.ralsatec.ErrorCodes.RequestCodes;
import com.cyralia.ralsatec.Models.Details;
import com.cyralia.ralsatec.Models.KEYValue;
import com.cyralia.ralsatec.Models.Key;
import com.cyralia.ralsatec.Models.KeyList;
import com.cyralia.ralsatec.Models.Mandate;
import com.cyralia.ralsatec.Models.MobileAppData;
import com.cyralia.ralsatec.Models.RespListKeys;
import com.cyralia.ralsatec.Models.USDKResponse;
import com.cyralia.ralsatec.RequestModels.USDKRequest;

import java.io.IOException;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import log.LogBuilder;
import app.request.RequestHelper;
import payment.PaymentCrypto;
import ralsatec.api.ResponseHandler;

public class UsdkResponseCallback implements Callback {
    public ResponseHandler listener;
    public USDKRequest request;
    public String reqCode;
    /**
     * Scratch state for normalizeDetails, reassigned on every pass, so after a call these fields
     * hold only the last account's values.
     */
    public JSONArray accountsArray = new JSONArray();
    public JSONArray credsAllowedArray = new JSONArray();
    public JSONObject credsAllowedObject = new JSONObject();
    /**
     * Model filled by attachKeyList, normalizeDetails, onResponse or attachVerificationData and
     * attached to the outgoing response; nothing here clears it, so a value from one response
     * remains on this instance afterwards.
     */
    public MobileAppData mobileAppData=null;
    /**
     * Used only to build the logged copy of the response; disableHtmlEscaping keeps characters
     * such as < and = literal in that text.
     */
    public Gson gson = new GsonBuilder().disableHtmlEscaping().create();


    /**
     * The request passed here is read by attachVerificationData, so this form is the one that
     * supplies it when reqCode is BIND_DEVICE.
     */
    public UsdkResponseCallback(ResponseHandler responseMessage, USDKRequest request, String reqCode) {
        this.listener = responseMessage;
        this.request = request;
        this.reqCode=reqCode;
    }

    /**
     * request stays null here, so this form suits request codes other than BIND_DEVICE.
     */
    public UsdkResponseCallback(ResponseHandler responseMessage, String reqCode) {
        this.listener = responseMessage;
        this.reqCode=reqCode;
    }

    /**
     * For BIND_DEVICE only, replaces the shared mobileAppData with one holding the request's
     * verification data and sets it on the response; because onResponse calls this after its own
     * setMobileAppData, this value wins for that code.
     */
    public final void attachVerificationData(USDKResponse respone)
    {
        if (reqCode.equals(RequestCodes.BIND_DEVICE.getRequestCode())) {
            mobileAppData=new MobileAppData();
            mobileAppData.setResult(request.getVerificationData());
            respone.setMobileAppData(mobileAppData);
        }
    }
    /**
     * Wraps the key text in the KEYValue, Key, KeyList, RespListKeys chain and stores it in the
     * shared mobileAppData; null content leaves the field unchanged.
     */
    public final void attachKeyList(String content)
    {
         if(content!=null) {
             KEYValue keyValue = new KEYValue();
             keyValue.setContent(content);
             RespListKeys respListKeys=new RespListKeys();
             KeyList keyList=new KeyList();
             Key key=new Key();
             key.setKeyValue(keyValue);
             keyList.setKey(key);
             respListKeys.setKeyList(keyList);
             mobileAppData=new MobileAppData();
             mobileAppData.setRespListKeys(respListKeys);
         }
    }
    /**
     * Rewrites the MobileAppData object in place so that single objects become one-element arrays
     * and credential entries become flat maps; it only mutates its argument and the shared fields
     * and returns nothing.
     */
    public final void normalizeDetails(JSONObject jsonObject) throws JSONException
    {

        if (jsonObject.has("details")) {
            if(jsonObject.opt("details") instanceof JSONObject){

                    JSONObject detailsJsonObj= jsonObject.getJSONObject("details");

                    if (detailsJsonObj.has("accounts")) {

                        if(detailsJsonObj.opt("accounts") instanceof JSONObject){
                            // A single account object is wrapped into an array

                            JSONObject accountJsonObg=detailsJsonObj.optJSONObject("accounts");

                            JSONArray account=new JSONArray();
                            account.put(accountJsonObg);

                            detailsJsonObj.remove("accounts");

                            detailsJsonObj.put("accounts",account);

                            jsonObject.put("details",detailsJsonObj);

                        }else if(detailsJsonObj.opt("accounts") instanceof JSONArray) {
                            // Each account in the array is rebuilt in place; accounts without
                            // CredsAllowed are left untouched.
                            accountsArray = detailsJsonObj.optJSONArray("accounts");

                            boolean credsAllowedMissing = false;
                            for (int i = 0; i < accountsArray.length(); i++) {
                                // The array is reset for each account, so each account gets only
                                // its own entries.
                                credsAllowedArray = new JSONArray();
                                credsAllowedMissing = false;
                                JSONObject jsonObjectTemp = accountsArray.getJSONObject(i);


                                if (jsonObjectTemp.has("CredsAllowed")) {

                                    credsAllowedObject = jsonObjectTemp.getJSONObject("CredsAllowed");
                                    // Created once per account, not per child, so a child's object
                                    // also holds any key that an earlier child of the same account
                                    // set and this child did not overwrite.
                                    Map<String, String> credsAllowedMap = new HashMap<String, String>();
                                    JSONObject temp = new JSONObject();
                                    try {
                                        if (credsAllowedObject.has("Child")) {

                                            if (credsAllowedObject.get("Child") instanceof JSONArray) {


                                                JSONArray jsonArray = credsAllowedObject.getJSONArray("Child");
                                                for (int j = 0; j < jsonArray.length(); j++) {
                                                    JSONObject child = jsonArray.optJSONObject(j);
                                                    // The match uses contains, so a prefixed key such as
                                                    // "x:dLength" is stored as plain dLength; keys
                                                    // matching none of the four names are dropped.
                                                    Iterator<String> iter = child.keys();
                                                    while (iter.hasNext()) {
                                                        // Get key
                                                        String key = iter.next();
                                                        // Keys carrying a known name are stored under that plain name
                                                        if(key.contains("CredsAllowedSubType"))
                                                        {
                                                            credsAllowedMap.put("CredsAllowedSubType", child.getString(key));
                                                        }
                                                        else if(key.contains("dLength"))
                                                        {
                                                            credsAllowedMap.put("dLength", child.getString(key));
                                                        }
                                                        else if(key.contains("CredsAllowedType"))
                                                        {
                                                            credsAllowedMap.put("CredsAllowedType", child.getString(key));
                                                        }
                                                        else  if(key.contains("CredsAllowedDType"))
                                                        {
                                                            credsAllowedMap.put("CredsAllowedDType", child.getString(key));
                                                        }

                                                    }

                                                    // One flat object per child; for example, a child
                                                    // with keys CredsAllowedType and dLength becomes an
                                                    // object with just those two names.
                                                    JSONObject credsAllowedDataObject = new JSONObject(credsAllowedMap);

                                                    credsAllowedDataObject.toString();
                                                    credsAllowedArray.put(j, credsAllowedDataObject);


                                                }
                                                credsAllowedObject.remove("Child");
                                                credsAllowedObject.put("CredsAllowed", credsAllowedArray);

                                            }
                                        }

                                    } catch (Exception e) {
                                        e.getMessage();


                                    }
                                    // Set only when the account has a CredsAllowed entry, which
                                    // then gets replaced below even if no Child array was
                                    // processed; in that case it becomes an empty array.
                                    credsAllowedMissing = true;


                                }
                                if (credsAllowedMissing) {
                                    // The CredsAllowed object is replaced by the array of
                                    // flattened children built above.
                                    jsonObjectTemp.put("CredsAllowed", credsAllowedArray);
                                    accountsArray.put(i, jsonObjectTemp);
                                }


                            }

                                detailsJsonObj.put("accounts", accountsArray);
                                jsonObject.put("details", detailsJsonObj);


                        }
                    }


                    if (detailsJsonObj.has("pending")) {

                        if(detailsJsonObj.opt("pending") instanceof JSONObject){
                            // A single pending object is wrapped into an array

                            JSONObject pendingJsonObj=detailsJsonObj.optJSONObject("pending");

                            JSONArray pending=new JSONArray();
                            pending.put(pendingJsonObj);

                            detailsJsonObj.remove("pending");

                            detailsJsonObj.put("pending",pending);

                            jsonObject.put("details",detailsJsonObj);

                        }

                    }

                    // A mandate given as a plain string becomes a Mandate model in mobileAppData.
                    if (detailsJsonObj.has("mandate")) {

                        if(detailsJsonObj.opt("mandate") instanceof String){

                            String mandateStatus=detailsJsonObj.opt("mandate").toString();
                            mobileAppData=new MobileAppData();
                            Details details=new Details();
                            Mandate mandate=new Mandate();
                            mandate.setMandateStatus(mandateStatus);
                            details.setMandate(mandate);
                            mobileAppData.setDetails(details);
                            // The whole details entry is removed so the string mandate is not
                            // passed to Gson with the rest; the model built above carries the
                            // status instead.
                            jsonObject.remove("details");


                        }

                    }

            }else if(jsonObject.opt("details") instanceof String){
                // An empty details string is removed instead of being mapped.
                if(jsonObject.getString("details").isEmpty())
                {
                    jsonObject.remove("details");

                }

            }

        }
    }
    /**
     * Reads the XML with a pull parser and passes the trimmed text of the first keyValue element
     * to attachKeyList; parse or read errors are swallowed, leaving mobileAppData as it was.
     */
    public final void parseKeyValueXml(String text) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(new StringReader(text));
            boolean end = false;
            int i = pullParser.getEventType();
            // end stops the loop right after the first keyValue, so later keyValue elements are
            // ignored.
            while (!end && i != XmlPullParser.END_DOCUMENT) {
                switch (i) {
                    case XmlPullParser.START_TAG:
                        if (pullParser.getName().equals("keyValue")) {
                            // nextText returns the element's text content and moves the parser to
                            // its end tag.
                            String createdReferenceId = pullParser.nextText();
                            attachKeyList(createdReferenceId.trim());
                            end=true;
                        }
                        break;

                }
                i = pullParser.next();
            }
        } catch (XmlPullParserException ex) {
            ex.getMessage();
        } catch (IOException ex) {
            ex.getMessage();
        }

    }

    @Override
    public void onResponse(Call call, retrofit2.Response response) {
        if (response.body() != null) {
            if (response.isSuccessful()) {
                USDKResponse result = (USDKResponse) response.body();
                String decryptedData = null;
                String encryptedData = result.getEncryptedData();
                // The encrypted key is needed only when encryptedData is present; it is decrypted
                // inside the try, so a failure there also ends in UA115.
                String encryptedBase64Key = result.getEncryptedKey();
                if (encryptedData != null && !encryptedData.isEmpty()) {
                    try {
                        String iv = "5678567856785678";
                        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
                        String decryptedAESKeyBase64 = PaymentCrypto.decryptWithKeystore(encryptedBase64Key);
                        // The decrypted key string's UTF-8 bytes are used directly as the AES key
                        // rather than Base64-decoded, so that string must be 16, 24 or 32
                        // characters long or init throws.
                        SecretKeySpec skeySpec = new SecretKeySpec(decryptedAESKeyBase64.getBytes("UTF-8"), "AES");
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
                        byte[] decryptedBytes = cipher.doFinal(Base64.decode(encryptedData, Base64.NO_WRAP));
                        decryptedData = new String(decryptedBytes, "UTF-8");
                        // The first 16 characters of the plaintext are dropped; a plaintext
                        // shorter than that throws, which the catch turns into null and then
                        // UA115.
                        decryptedData = decryptedData.substring(16, decryptedData.length());

                    } catch (Exception e) {
                        e.getMessage();
                        decryptedData = null;
                    }
                    if (decryptedData != null && !decryptedData.isEmpty()) {
                        // decryptedData is known to be non-empty here, so charAt(0) is in range; a
                        // missing opening brace is put back before parsing.
                        if (decryptedData.charAt(0) != '{')
                            decryptedData = "{" + decryptedData;
                        Gson gsonObj = new Gson();
                        JSONObject jsonObject = null;
                        JSONObject mobileAppDataObj = null;
                        String mobileAppData = "";
                        String mobileAppSubTagType = "NON";
                        // mobileAppSubTagType stays NON when MobileAppData is missing, an empty
                        // string, or some other JSON type such as an array.
                        try {
                            jsonObject = (new JSONObject(decryptedData));
                            Object value = jsonObject.opt("MobileAppData");
                            if (value instanceof String) {
                                mobileAppData = (String) jsonObject.opt("MobileAppData");

                                if (!mobileAppData.isEmpty()) {
                                    if (mobileAppData.contains("<?xml")) {
                                        mobileAppSubTagType = "XML";
                                    } else if (!mobileAppData.isEmpty() && !mobileAppData.contains("<?xml")) {
                                        mobileAppSubTagType = "STRING";
                                    }


                                }


                            } else if (value instanceof JSONObject) {
                                mobileAppDataObj = jsonObject.optJSONObject("MobileAppData");
                                if (mobileAppDataObj != null) {
                                    mobileAppSubTagType = "JSON";
                                }
                            }

                        } catch (JSONException err) {
                            err.getMessage();
                            USDKResponse errorResp = new USDKResponse();
                            errorResp.setMessage(ErrorCodes.UA115.getErrorCode());
                            errorResp.setReqCode(reqCode);
                            errorResp.setResponse(ErrorCodes.UA115.toString());
                            RequestHelper.sendFiltered("response", reqCode, errorResp.toString());
                            attachVerificationData(errorResp);
                            listener.onFailure(errorResp, null);
                            call.cancel();
                            return;
                        }
                        // Errors in this block are swallowed, so the JSON keeps whatever edits
                        // were made before the failure and is still mapped below.
                        try {
                            if(mobileAppSubTagType.equalsIgnoreCase("NON"))
                            {
                                jsonObject.remove("MobileAppData");
                            }else {
                                if(mobileAppSubTagType.equalsIgnoreCase("XML")) {
                                    // For LIST_KEYS and REGISTER_UPI_LITE_BOARDING the raw XML is
                                    // kept under keysXmlPayload; for every other code only the
                                    // keyValue text is kept, through mobileAppData.
                                    if(!reqCode.equalsIgnoreCase(RequestCodes.LIST_KEYS.getRequestCode())&&!reqCode.equalsIgnoreCase(RequestCodes.REGISTER_UPI_LITE_BOARDING.getRequestCode())) {
                                        parseKeyValueXml(mobileAppData);
                                    }else{
                                        jsonObject.put("keysXmlPayload", mobileAppData);

                                    }
                                    jsonObject.remove("MobileAppData");

                                } else if(mobileAppSubTagType.equalsIgnoreCase("STRING"))
                                {
                                    jsonObject.remove("MobileAppData");
                                    // A plain string result is stored on the model and is attached
                                    // after mapping rather than through Gson.
                                    this.mobileAppData=new MobileAppData();
                                    this.mobileAppData.setResult(mobileAppData);

                                }else{
                                    jsonObject.remove("MobileAppData");
                                    // The object is normalized in place and then put back, so Gson
                                    // maps the array-shaped version.
                                    normalizeDetails(mobileAppDataObj);
                                    jsonObject.put("MobileAppData",mobileAppDataObj);

                                }
                            }
                        }catch (Exception e){
                            e.getMessage();
                        }

                        // Gson maps the reshaped JSON; the models built in the shared field are
                        // attached next, overriding any MobileAppData that Gson produced.
                        USDKResponse usdkResponse = gsonObj.fromJson(jsonObject.toString(), USDKResponse.class);
                        if(this.mobileAppData!=null)
                        {
                            usdkResponse.setMobileAppData(this.mobileAppData);
                        }
                        if (reqCode != null) {
                            usdkResponse.setReqCode(reqCode);

                        }


                        // output is only the logged text; the removals below change this copy, not
                        // usdkResponse.
                        String output=gson.toJson(usdkResponse);

                        //hiding public Keys
                        if (reqCode.equals(RequestCodes.LIST_KEYS.getRequestCode())){
                            JsonObject loggedJson = gson.fromJson(output, JsonElement.class).getAsJsonObject();
                            loggedJson.remove("keysXmlPayload");
                             output=gson.toJson(loggedJson);

                        }else if (reqCode.equals(RequestCodes.GET_TOKEN.getRequestCode())){
                            JsonObject loggedJson = gson.fromJson(output, JsonElement.class).getAsJsonObject();
                            loggedJson.remove("MobileAppData");
                            output=gson.toJson(loggedJson);

                        }

                        // Logging comes before attachVerificationData and the listener, so the
                        // logged text never includes the BIND_DEVICE verification data.
                        RequestHelper.sendFiltered("response", reqCode, output);
                        attachVerificationData(usdkResponse);
                        listener.onResponse(usdkResponse);
                        call.cancel();
                    } else {
                        // Decryption failed or produced nothing usable.
                        USDKResponse errorResp = new USDKResponse();
                        errorResp.setMessage(ErrorCodes.UA115.getErrorCode());
                        errorResp.setReqCode(reqCode);
                        errorResp.setResponse(ErrorCodes.UA115.toString());
                        LogBuilder.builder("onResponse: invalid decryptedData").append(errorResp.toString());
                        RequestHelper.sendFiltered("response", reqCode, errorResp.toString());
                        attachVerificationData(errorResp);
                        listener.onFailure(errorResp, null);
                        call.cancel();
                    }
                } else {
                    // The body arrived without encrypted data.
                    USDKResponse errorResp = new USDKResponse();
                    errorResp.setMessage(ErrorCodes.UA114.getErrorCode());
                    errorResp.setReqCode(reqCode);
                    errorResp.setResponse(ErrorCodes.UA114.toString());
                    LogBuilder.builder("onResponse: invalid server response").append(errorResp.toString());
                    RequestHelper.sendFiltered("response", reqCode, errorResp.toString());
                    attachVerificationData(errorResp);
                    listener.onFailure(errorResp, null);
                    call.cancel();
                }

            } else {
                // The body exists but the status is not successful; the raw Response text is
                // logged instead of a body.
                RequestHelper.sendFiltered("response", reqCode, response.toString());
                USDKResponse errorResp = new USDKResponse();
                errorResp.setMessage(ErrorCodes.UA127.getErrorCode());
                errorResp.setReqCode(reqCode);
                errorResp.setResponse(ErrorCodes.UA127.toString());
                attachVerificationData(errorResp);
                listener.onFailure(errorResp, null);
                call.cancel();
            }
        } else {
            // No body at all, reported with the same code as an unsuccessful status.
            RequestHelper.sendFiltered("response", reqCode, response.toString());
            USDKResponse errorResp = new USDKResponse();
            errorResp.setMessage(ErrorCodes.UA127.getErrorCode());
            errorResp.setReqCode(reqCode);
            errorResp.setResponse(ErrorCodes.UA127.toString());
            attachVerificationData(errorResp);
            listener.onFailure(errorResp, null);
            call.cancel();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        LogBuilder.builder("Callback:: ").append(call.request().body());
        USDKResponse errorResp = new USDKResponse();
        ErrorCodes errorCode = ErrorCodes.UA110;
        if (t instanceof SocketTimeoutException) {
            String tMsg = t.getMessage();
            String ipP="(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";
            String msgTosearch =  tMsg;
            Pattern p = Pattern.compile(ipP);  // the pattern to search for
            Matcher m = p.matcher(msgTosearch);
            if(m.find()) {
                // the text was found
                errorCode = ErrorCodes.UA110;
            } else {
                // the text was not found
                errorCode = ErrorCodes.UA111;
            }
        } else if (t instanceof Exception) {
            LogBuilder.builder("Callback:: ").append(t.getMessage());
            errorCode = ErrorCodes.UA110;
        } else {

            errorCode = ErrorCodes.UA127;
        }
        errorResp.setMessage(errorCode.getErrorCode());
        errorResp.setReqCode(reqCode);
        errorResp.setResponse(errorCode.toString());
        // The Throwable's text is logged when there is one; otherwise the error response is
        // logged.
        RequestHelper.sendFiltered("response", reqCode, t != null ? t.toString() : errorResp.toString());
        attachVerificationData(errorResp);
        listener.onFailure(errorResp, t);
        call.cancel();
    }
}
