/*
 * Reads the device's active SIM subscriptions and sends SMS through a chosen one. loadIccIds fills
 * a static ICCID list shared by all instances, and isDualSim, and through it getSimCount, read
 * that list, so it has to be filled before those checks mean anything. The constructor separately
 * fills per-instance subscription ids and display names through loadSubscriptions. TelephonyInfo
 * supplies per-slot SIM readiness for the branch taken when subscription support is reported
 * false.
 */
package app.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;


import java.util.ArrayList;
import java.util.List;

public class SimHelper {
    final static int MAX_SIM_COUNT = 2;
    public static ArrayList activeSubscriptions = new ArrayList();
    /**
     * Sized for two SIMs. loadSubscriptions sizes them to the active subscriptions and fills one
     * slot per subscription, in list order.
     */
    public String displayNames[] = new String[MAX_SIM_COUNT];
    public int subscriptionIds[] = new int[MAX_SIM_COUNT];
    /**
     * Stays 1 when the active subscription list is null, because only loadSubscriptions changes
     * it.
     */
    public int simCount = 1;
    public int fallbackSimCount = 1;

    public Context context;
    public TelephonyInfo telephonyInfo;

    public SimHelper(Context context) {

        this.context = context;

        telephonyInfo = TelephonyInfo.getInstance(this.context);


        if (hasSubscriptionSupport()) {
            loadSubscriptions();
        }

    }

    /**
     * Clears and refills the static list, so each call replaces the previous result. A null
     * subscription list leaves it empty. The list returned is the static field itself, not a copy.
     */
    public static ArrayList loadIccIds(Context context) {
        activeSubscriptions.clear();

        SubscriptionManager subscriptionManager;
        String iccIds;

        subscriptionManager = SubscriptionManager.from(context);
        final List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
        if (subscriptionInfoList != null) {
            iccIds = "";
            for (final SubscriptionInfo info : subscriptionInfoList) {
                info.getSubscriptionId();
                activeSubscriptions.add(info.getIccId());

                iccIds += info.getIccId() + "|";
            }
        }
        return activeSubscriptions;
    }

    
    /**
     * Replaces both arrays with ones sized to the active subscriptions and fills index i from the
     * i-th entry. For example, two subscriptions with ids 1 and 2 give subscriptionIds {1, 2} and
     * simCount 2. A null list leaves the arrays and simCount untouched. The returned string is
     * always empty.
     */
    public String loadSubscriptions() {
        SubscriptionManager subscriptionManager;
        String subscriptionIdsResult = "";
        subscriptionManager = SubscriptionManager.from(context);
        final List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
        if (subscriptionInfoList != null) {
            this.simCount = subscriptionInfoList.size();
            displayNames = new String[simCount];
            subscriptionIds = new int[simCount];
            int index = 0;
            for (final SubscriptionInfo info : subscriptionInfoList) {
                int subscriptionId = info.getSubscriptionId();
                subscriptionIds[index] = subscriptionId;
                String subscriptionName = String.valueOf(info.getDisplayName());
                displayNames[index] = subscriptionName;
                index++;
            }
            subscriptionIdsResult = "";
        }
        return subscriptionIdsResult;
    }



    /**
     * With more than one ICCID loaded this returns simCount from loadSubscriptions, otherwise 1.
     * The SIM readiness check is reached only when hasSubscriptionSupport returns false.
     */
    public int getSimCount() {
        if (isDualSim()) {
            if (hasSubscriptionSupport()) {
                return simCount;
            }
            if (telephonyInfo.isSim1Ready() && telephonyInfo.isSim2Ready()) {
                return 2;
            }
        }
        return 1;

    }

    /**
     * True only when loadIccIds has stored more than one ICCID. Before any call to it, the list is
     * empty and this returns false.
     */
    public boolean isDualSim() {
        if (activeSubscriptions != null && activeSubscriptions.size() > 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasSubscriptionSupport() {
        return true;

    }


    /**
     * simId goes to SmsManager.getSmsManagerForSubscriptionId as a subscription id. The two
     * PendingIntents fire when the message is sent and when it is delivered.
     */
    public void sendSms(String destination, String message, PendingIntent intent, PendingIntent deliveryintent, int simId) {
        if (hasSubscriptionSupport()) {
            SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(simId);
            smsManager.sendTextMessage(destination, null, message, intent, deliveryintent);
        } else {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(destination, null, message, intent, deliveryintent);
        }
    }


}
