/*
 * Routes Firebase Cloud Messaging traffic to WebEngage: data messages marked as coming from it are
 * handed over, and every refreshed token is registered with it.
 */
package tech.tortaza.tortaza_app.services

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.webengage.sdk.android.WebEngage

class MyFirebaseMessagingServices : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Pass actual data based on source
        val data : Map<String, String> = remoteMessage.data
        // The match is exact and case-sensitive, so a source of "WebEngage" or a missing key
        // leaves the message unhandled here.
        if (data.containsKey("source") && "webengage" == data["source"]){
            WebEngage.get().receive(data)
        }
    }

    override fun onNewToken(fcmToken: String) {
        super.onNewToken(fcmToken)
        // Pass new FCM token to WebEngage.
        WebEngage.get().setRegistrationID(fcmToken)
    }
}
