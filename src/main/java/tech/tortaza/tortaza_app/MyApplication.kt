/*
 * Sets up push messaging when the process starts. It stores the application in a static field,
 * initializes WebEngage with a fixed configuration and registers custom renderers for showing and
 * re-showing pushes. It then requests the current Firebase Messaging token. Since automatic
 * registration is turned off in the config, the token handed over in registerPushToken is what
 * gives WebEngage its registration ID at startup.
 */
package tech.tortaza.tortaza_app

import startup.WebEngageInitializer
import push.CustomPushRenderer

import android.app.Application

import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.webengage.sdk.android.LocationTrackingStrategy
import com.webengage.sdk.android.WebEngage
import com.webengage.sdk.android.WebEngageConfig

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this

        val config = WebEngageConfig.Builder()
            .setWebEngageKey("YOUR_WEBENGAGE_LICENSE_CODE")
            .setPushSmallIcon(R.drawable.ic_tortaza_notification)
            .setAutoGCMRegistrationFlag(false)
            .setLocationTrackingStrategy(LocationTrackingStrategy.DISABLED)
            .setDebugMode(false)
            .build()
        WebEngageInitializer.initialize(this, config)
        //  Register render callbacks
        WebEngage.registerCustomPushRenderCallback(CustomPushRenderer())
        WebEngage.registerCustomPushRerenderCallback(CustomPushRenderer())


            FirebaseMessaging.getInstance().token.addOnCompleteListener { registerPushToken(it) }

    }

    /**
     * A failed token request is dropped without retry; later tokens reach WebEngage through the
     * messaging service's onNewToken.
     */
    private fun registerPushToken(task: Task<*>) {
        if (!task.isSuccessful) return
        val token =(task.result) as String
        WebEngage.get().setRegistrationID(token)
    }

    companion object {
        /**
         * Set in onCreate, and null before that runs.
         */
        var instance: MyApplication? = null
    }


}
