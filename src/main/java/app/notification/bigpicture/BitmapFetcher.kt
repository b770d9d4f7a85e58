package app.notification.bigpicture

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.URL

/** Downloads and decodes an image; null when it cannot be had. It blocks, so callers run it off the main thread. */
class BitmapFetcher {
    fun resolveURL(url: String): Bitmap? =
        try {
            URL(url).openStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
}
