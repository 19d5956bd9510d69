/*
 * Posts a notification built from a payload map and fetches its optional image first.
 * invokeSuspend loads the bitmap on the IO dispatcher, then switches to the Main dispatcher. There
 * it passes the title, body, image, icon, sound and intent to SdkHelper.createNotification.
 * Because it suspends, it must be called from a coroutine.
 */
package money.spense.sdk.helper

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers

class ShowNotificationCoroutine(
    private val notificationPayload: Map<String, String?>,
    private val notificationIcon: Int,
    private val notificationSoundUri: Uri?,
    private val intent: Ref.ObjectRef<Intent?>,
    private val context: Context
) {
    suspend fun invokeSuspend() {
        // **Load the image bitmap in IO dispatcher**
        val imageUrl = notificationPayload["imageUrl"]
        var imageBitmap: Bitmap? = null

        // A null or empty imageUrl skips the network fetch, and the notification is posted with a
        // null bitmap.
        if (!imageUrl.isNullOrEmpty()) {
            imageBitmap = kotlinx.coroutines.withContext(Dispatchers.IO) {
                loadBitmap(imageUrl)
            }
        }

        // **Switch to Main dispatcher to show notification**
        kotlinx.coroutines.withContext(Dispatchers.Main) {
            showNotificationOnMain(
                notificationPayload,
                imageBitmap,
                notificationIcon,
                notificationSoundUri,
                intent,
                context
            )
        }
    }

    private suspend fun loadBitmap(imageUrl: String): Bitmap? = SdkHelper.getBitmapFromUrl(imageUrl)

    private fun showNotificationOnMain(
        payload: Map<String, String?>,
        bitmap: Bitmap?,
        icon: Int,
        soundUri: Uri?,
        intent: Ref.ObjectRef<Intent?>,
        context: Context
    ) {
        // Without a title or body nothing is posted.
        SdkHelper.createNotification(
            payload["title"] ?: return, payload["body"] ?: return, bitmap, icon, soundUri, intent.element, context
        )
    }
}
