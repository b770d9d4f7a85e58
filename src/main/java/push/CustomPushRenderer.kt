/*
 * Draws WebEngage pushes itself. Each render ensures the channel exists, builds a basic
 * notification, adds the first big-picture bitmap when the style asks for one, and posts it under
 * an id taken from the variation.
 */
package push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.notification.bigpicture.BigPictureBitmapLoader
import com.webengage.sdk.android.actions.render.PushNotificationData
import com.webengage.sdk.android.callbacks.CustomPushRender
import com.webengage.sdk.android.callbacks.CustomPushRerender
import com.webengage.sdk.android.utils.WebEngageConstant
import kotlinx.coroutines.runBlocking
import tech.tortaza.tortaza_app.R

/** Posts WebEngage pushes itself, with the big picture loaded by BigPictureBitmapLoader. */
class CustomPushRenderer : CustomPushRender, CustomPushRerender {
    override fun onRender(context: Context, data: PushNotificationData): Boolean {
        val manager = context.getSystemService(NotificationManager::class.java)
        // Creating a channel that already exists leaves it as it is, so this runs on every push
        // without duplicating it.
        manager!!.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT))
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_tortaza_notification)
            .setContentTitle(data.title)
            .setContentText(data.contentText)
            .setAutoCancel(true)
        if (data.style == WebEngageConstant.STYLE.BIG_PICTURE) {
            // runBlocking holds the calling thread until the loader finishes; only the first
            // bitmap is used, and with none the notification stays plain text.
            val bitmap = runBlocking { BigPictureBitmapLoader().loadBigPictureBitmaps(data) }.firstOrNull()
            if (bitmap != null) builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
        }
        // The same variationId gives the same id, so a rerender replaces the earlier notification
        // instead of adding another.
        NotificationManagerCompat.from(context).notify(data.variationId.hashCode(), builder.build())
        return true
    }

    /**
     * extras is ignored, and the push is drawn again from data alone.
     */
    override fun onRerender(context: Context, data: PushNotificationData, extras: Bundle?): Boolean = onRender(context, data)

    private companion object {
        const val CHANNEL_ID = "tortaza_push"
    }
}
