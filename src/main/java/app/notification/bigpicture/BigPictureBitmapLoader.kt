/*
 * Fetches the big-picture image of a push notification and, on Android R and later, downsamples
 * the fetched bitmaps when their combined byte count reaches a fixed limit. Each bitmap to shrink
 * is re-encoded as PNG, measured with a bounds-only decode, then decoded again with a power-of-two
 * sample size.
 */
package app.notification.bigpicture

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import com.webengage.sdk.android.actions.render.PushNotificationData
import com.webengage.sdk.android.utils.WebEngageConstant
import java.io.ByteArrayOutputStream

internal class BigPictureBitmapLoader {
    private companion object {
        /**
         * Combined bitmap byte count at or above which resizing begins.
         */
        const val BITMAP_BYTE_LIMIT = 4_000_000
    }

    suspend fun loadBigPictureBitmaps(data: PushNotificationData): List<Bitmap?> {
        // Only the big-picture style adds a URL, so this list holds at most one entry.
        val urls = ArrayList<String>().apply {
            if (data.style == WebEngageConstant.STYLE.BIG_PICTURE) {
                add(data.bigPictureStyleData.bigPictureUrl)
            }
        }

        val sourceBitmaps = ArrayList<Bitmap?>().apply {
            urls.forEach { imageUrl ->
                if (!TextUtils.isEmpty(imageUrl)) {
                    add(BitmapFetcher().resolveURL(imageUrl))
                }
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return sourceBitmaps

        var totalSize = sourceBitmaps.sumOf { it?.byteCount ?: 0 }

        if (totalSize < BITMAP_BYTE_LIMIT) {
            return sourceBitmaps
        }

        val resizedBitmaps = mutableListOf<Bitmap?>()

        for (bitmap in sourceBitmaps) {
            // Once the running total fits the limit, the loop stops and later bitmaps are kept
            // unchanged.
            if (totalSize <= BITMAP_BYTE_LIMIT) {
                break
            }

            // Each bitmap's share of the limit, split evenly across all fetched bitmaps.
            val byteLimit = BITMAP_BYTE_LIMIT / sourceBitmaps.size
            var sampleSize = 1

            val baos = ByteArrayOutputStream()
            bitmap?.compress(Bitmap.CompressFormat.PNG, 100, baos)
            val arr = baos.toByteArray()

            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(arr, 0, arr.size, options)
            // Estimated decoded size, at four bytes per pixel.
            var totalPixels = options.outHeight * options.outWidth * 4

            // Double the sample size until the decoded size fits this bitmap's share of the limit
            while (byteLimit < totalPixels) {
                // A 2000x1500 image is 12,000,000 bytes. Against a 4,000,000 share, one doubling
                // gives sample size 2 and 3,000,000 bytes, because each doubling halves both
                // sides.
                sampleSize *= 2
                totalPixels /= 4
            }

            options.inSampleSize = sampleSize
            options.inJustDecodeBounds = false

            val newBitmap: Bitmap = BitmapFactory.decodeByteArray(arr, 0, arr.size, options)

            resizedBitmaps.add(newBitmap)
            totalSize -= newBitmap.byteCount
        }

        // Appends the bitmaps the loop did not reach, so the original order is kept.
        return resizedBitmaps.addAll(sourceBitmaps.subList(resizedBitmaps.size, sourceBitmaps.size))
            .let { resizedBitmaps }
    }
}
