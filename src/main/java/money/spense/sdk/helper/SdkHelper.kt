/*
 * Opens the SDK's SpenseOpenerActivity and posts notifications that launch it, and also fills URL
 * templates. showNotification builds the launch intent carrying the payload's slug. On an IO
 * coroutine it then downloads the optional image through getBitmapFromUrl and hands everything to
 * createNotification, which registers the channel and posts what getNotificationBuilder assembles.
 * The channel constants are shared by channel creation and the builder, so both use the same
 * channel ID. createUrlWithParams stands apart from the notification path.
 */
package money.spense.sdk.helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import money.spense.sdk.SpenseOpenerActivity
import org.json.JSONObject

object SdkHelper {

    private const val CHANNEL_ID = "spense_default_channel"
    private const val CHANNEL_NAME = "Spense Channel"
    private const val CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_HIGH

    /**
     * Passes the slug and status-bar colour to the activity as extras; FLAG_ACTIVITY_NEW_TASK lets
     * this be called from a non-Activity context such as an application or service context.
     */
    fun startSpenseOpenerActivity(context: Context, slug: String, statusBarColor: Int) {
        try {
            val intent = Intent(context, SpenseOpenerActivity::class.java)
            intent.putExtra("slug", slug)
            intent.putExtra("status_bar_color", statusBarColor)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
    }

    fun showNotification(context: Context, notificationPayload : Map<String, String>, notificationIcon : Int, notificationSoundUri : Uri){
        // If the class lookup throws, intent stays null and the slug extra is not attached.
        var intent: Intent? = null
        try {
            intent = Intent(
                context,
                Class.forName("money.spense.sdk.SpenseOpenerActivity")
            )
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }

        intent?.putExtra("slug", notificationPayload["slug"])

        // The image download blocks on the network, so building and posting run off the main
        // thread; a missing or unloadable image just gives a notification without a picture.
        CoroutineScope(Dispatchers.IO).launch {
            val notificationImage: Bitmap? = if(notificationPayload["image"] != null){
                getBitmapFromUrl(notificationPayload["image"]!!)
            }else null

            // Title and body are required. If either key is missing, nothing is posted.
            val notificationTitle = notificationPayload["title"] ?: return@launch
            val notificationBody = notificationPayload["body"] ?: return@launch
            createNotification(
                notificationTitle, notificationBody, notificationImage,
                notificationIcon, notificationSoundUri, intent, context
            )
        }
    }

    internal fun createNotification(
        title: String,
        body: String,
        notificationImage: Bitmap?,
        notificationIcon: Int,
        notificationSoundUri: Uri?,
        intent: Intent?,
        context: Context
    ) {
        // nextInt(1048576) yields 0 to 1048575. The same number serves as the notification ID and
        // as the PendingIntent request code, so separate posts usually appear side by side instead
        // of replacing one another.
        val notificationId = Random().nextInt(1048576)
        val notificationBuilder = getNotificationBuilder(
            title, body, notificationImage,
            notificationIcon, notificationSoundUri, notificationId, intent,
            context
        )

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from API 26. Creating one again with the same ID on each post does
        // not override an importance the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(CHANNEL_ID, CHANNEL_NAME, CHANNEL_IMPORTANCE)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    private fun getNotificationBuilder(
        notificationTitle: String,
        notificationBody: String,
        notificationImage: Bitmap?,
        notificationIcon: Int,
        notificationSoundUri: Uri?,
        notificationId: Int,
        intent: Intent?,
        context: Context
    ): NotificationCompat.Builder {

        // The body becomes the single line of an inbox style, which is the style kept when no
        // image is given.
        val stringList = java.util.ArrayList<String>()
        stringList.add(notificationBody)

        val inboxStyle = NotificationCompat.InboxStyle()
        for (s in stringList) {
            inboxStyle.addLine(s)
        }

        val pendingFlags: Int
        // From API 31 a mutability flag is mandatory. FLAG_UPDATE_CURRENT overwrites the extras of
        // an existing PendingIntent that has the same request code.
        pendingFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_ONE_SHOT
        }
        val resultIntent =
            PendingIntent.getActivity(context, notificationId, intent, pendingFlags)
        val notificationBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(context, CHANNEL_ID)
        notificationBuilder.setContentIntent(resultIntent)
        notificationBuilder.setLargeIcon(
            BitmapFactory.decodeResource(
                context.resources,
                notificationIcon
            )
        )
        notificationBuilder.setContentTitle(notificationTitle)
        // This sound applies below API 26; from API 26 on, the channel decides the sound.
        notificationBuilder.setSound(notificationSoundUri)
        notificationBuilder.setStyle(inboxStyle)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setSmallIcon(notificationIcon)

        // With an image, the big-picture style replaces the inbox style and shows the body as
        // summary text.
        notificationImage?.let {
            val bigPictureStyle = NotificationCompat.BigPictureStyle()
            bigPictureStyle.setSummaryText(notificationBody)
            bigPictureStyle.bigPicture(notificationImage)

            notificationBuilder.setStyle(bigPictureStyle)
        }
        return notificationBuilder
    }

    /**
     * Opening the connection and connecting both run on the IO dispatcher; a malformed URL or any
     * IOException from the network yields null.
     */
    internal suspend fun getBitmapFromUrl(src: String): Bitmap? {
        return try {
            val url = URL(src)
            val connection = withContext(Dispatchers.IO) {
                url.openConnection()
            } as HttpURLConnection
            connection.doInput = true
            withContext(Dispatchers.IO) {
                connection.connect()
            }
            // Returns null when the bytes cannot be decoded as an image. The stream is closed after.
            connection.inputStream.use { input -> BitmapFactory.decodeStream(input) }
        } catch (e: IOException) {
            null
        }
    }

    // Replaces each {key} placeholder with the matching value from params; every placeholder must have a value.
    fun createUrlWithParams(url: String, params: JSONObject): String {
        var fmtStr = url

        // The lazy (.*?) makes "{a}{b}" produce two matches, a and b, rather than one match
        // spanning both.
        Regex(pattern = "\\{(.*?)}").findAll(fmtStr).forEach { matchResult ->
            val key = matchResult.value.removeSurrounding("{", "}")
            if (!params.has(key)) {
                throw IllegalArgumentException("Params does not contain required key $key.")
            }
        }

        params.keys().forEach { key ->
            val fmtKey = "{$key}"
            if (fmtStr.contains(fmtKey)) {
                // getString turns non-string JSON values into text, so the number 7 is inserted as
                // "7".
                val valueToReplace = params.getString(key)
                fmtStr = fmtStr.replace(fmtKey, valueToReplace)
            }
        }
        return fmtStr
    }
}
