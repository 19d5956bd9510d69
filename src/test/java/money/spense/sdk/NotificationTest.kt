/*
 * Checks how SdkHelper.showNotification and ShowNotificationCoroutine build and post
 * notifications. A local HTTP server serves a small PNG so the image path runs without the
 * network. posted waits until exactly one notification has been posted and returns it. assertShown
 * checks the channel, title and style, and that a tap opens SpenseOpenerActivity with the expected
 * slug. A payload with an image gets BigPictureStyle, one without gets InboxStyle, and payloads
 * missing a title or a body must be skipped without any thread crashing.
 */
package money.spense.sdk

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import javax.imageio.ImageIO
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import money.spense.sdk.helper.SdkHelper
import money.spense.sdk.helper.ShowNotificationCoroutine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val icon = android.R.drawable.ic_dialog_info

    /** A PNG served over HTTP on this machine. */
    private val imageServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // A 4 by 4 RGB image is enough to give a decodable PNG.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it) }
        createContext("/offer.png") { exchange ->
            exchange.sendResponseHeaders(200, png.size().toLong())
            // The declared length and the bytes written come from the same buffer, so they always
            // match.
            exchange.responseBody.use { it.write(png.toByteArray()) }
        }
        start()
    }
    /**
     * The server was bound to port 0, so the port the system picked is read back here.
     */
    private val imageUrl = "http://127.0.0.1:${imageServer.address.port}/offer.png"

    @After
    fun stopImageServer() = imageServer.stop(0)

    private fun posted(): Notification {
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Posting can follow asynchronous work, so the test polls. single() then fails if more
        // than one notification was posted.
        waitFor { manager.allNotifications.isNotEmpty() }
        return manager.allNotifications.single()
    }

    private fun assertShown(notification: Notification, style: Class<*>, slug: String?) {
        assertEquals("spense_default_channel", notification.channelId)
        assertEquals("Gold offer", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(style.name, notification.extras.getString(Notification.EXTRA_TEMPLATE))
        // savedIntent is the intent the PendingIntent was built from, so its component and extras
        // show what a tap opens.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SpenseOpenerActivity::class.java.name, tap.component!!.className)
        assertEquals(slug, tap.getStringExtra("slug"))
    }

    @Test
    fun showNotificationWithAnImageUsesBigPicture() {
        // The image URL goes under "image" for showNotification but under "imageUrl" for the
        // coroutine.
        val payload = mapOf("title" to "Gold offer", "body" to "5% back", "slug" to "/offers", "image" to imageUrl)
        SdkHelper.showNotification(app, payload, icon, Settings.System.DEFAULT_NOTIFICATION_URI)
        val notification = posted()
        assertShown(notification, Notification.BigPictureStyle::class.java, "/offers")
        // With a picture, the body appears as the summary text.
        assertEquals("5% back", notification.extras.getCharSequence(NotificationCompat.EXTRA_SUMMARY_TEXT).toString())
    }

    @Test
    fun showNotificationWithoutAnImageUsesInboxStyle() {
        val payload = mapOf("title" to "Gold offer", "body" to "5% back", "slug" to "/offers")
        SdkHelper.showNotification(app, payload, icon, Settings.System.DEFAULT_NOTIFICATION_URI)
        val notification = posted()
        assertShown(notification, Notification.InboxStyle::class.java, "/offers")
        // Without a picture, the body is the single inbox line.
        assertEquals("5% back", notification.extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES)!!.single().toString())
    }

    @Test
    fun coroutineLoadsTheImageAndPostsOnMain() {
        // The coroutine takes its tap intent wrapped in a Ref.ObjectRef, the holder Kotlin uses
        // for captured mutable locals.
        val tap = Ref.ObjectRef<Intent?>()
        tap.element = Intent(app, SpenseOpenerActivity::class.java).putExtra("slug", "/cards")
        val payload = mapOf("title" to "Gold offer", "body" to "5% back", "imageUrl" to imageUrl)
        CoroutineScope(Dispatchers.Main).launch {
            ShowNotificationCoroutine(payload, icon, null, tap, app).invokeSuspend()
        }
        // Here the slug comes from the supplied intent, since the payload has none.
        assertShown(posted(), Notification.BigPictureStyle::class.java, "/cards")
    }

    @Test
    fun payloadWithoutTitleOrBodyIsSkippedWithoutCrashing() {
        val crashes = mutableListOf<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // An exception on a background thread would not fail the test by itself, so every uncaught
        // one is collected and checked at the end.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(crashes) { crashes.add(e) } }
        try {
            SdkHelper.showNotification(app, mapOf("body" to "5% back"), icon, Settings.System.DEFAULT_NOTIFICATION_URI)
            CoroutineScope(Dispatchers.Main).launch {
                ShowNotificationCoroutine(mapOf("title" to "Gold offer"), icon, null, Ref.ObjectRef<Intent?>(), app).invokeSuspend()
            }
            // Runs the queued main-thread work, so any crash from the two skipped payloads happens
            // before the check.
            shadowOf(Looper.getMainLooper()).idle()
            // posted requires exactly one notification, so this valid payload also proves the
            // earlier two posted nothing. Its slug is null because the payload has no "slug".
            SdkHelper.showNotification(app, mapOf("title" to "Gold offer", "body" to "5% back"), icon, Settings.System.DEFAULT_NOTIFICATION_URI)
            assertShown(posted(), Notification.InboxStyle::class.java, null)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
        assertEquals(emptyList<Throwable>(), synchronized(crashes) { crashes.toList() })
    }
}
