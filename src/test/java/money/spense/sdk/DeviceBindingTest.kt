/*
 * Drives the device-binding flow under Robolectric. Before each test it sets up a logged-in
 * session, the READ_PHONE_STATE permission and a fresh ANDROID_ID. sims fills SubscriptionManager,
 * and the waiting screen sends its SMS through the SmsManager for the chosen subscription. smsSent
 * fires the SMS_SENT broadcast the screen listens for, and deliver posts the text to the backend's
 * /sms route. Each test then checks what follows: the MPIN activity, the SIM list, the no-SIM
 * sheet, a toast or the failure layout.
 */
package money.spense.sdk

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.telephony.SmsManager
import android.telephony.SubscriptionManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.android.material.bottomsheet.BottomSheetDialog
import money.spense.sdk.device_binding.DeviceBindingActivity
import money.spense.sdk.device_binding.DeviceBindingWaitingActivity
import money.spense.sdk.helper.global.SharedPreferenceManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class DeviceBindingTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun phone() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // Each test gets its own random ANDROID_ID, so no value carries over from another test.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, UUID.randomUUID().toString())
        val sdk = Backend.sdk()
        answer { sdk.login(hostActivity(), Backend.TOKEN, it) }
        // Login starts BlankActivity, as SpenseSdkTest shows. Clearing the queue means each test
        // sees only the activities it starts itself.
        shadowOf(app).clearNextStartedActivities()
    }

    private fun sims(vararg carriers: String) {
        // Subscription ids are 100 plus the slot index, so "Carrier A" is id 100 in slot 0 and
        // "Carrier B" is id 101 in slot 1. smsFrom looks messages up by these ids.
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfoList(
            carriers.mapIndexed { slot, carrier ->
                SubscriptionInfoBuilder.newBuilder().setId(100 + slot).setSimSlotIndex(slot)
                    .setCarrierName(carrier).buildSubscriptionInfo()
            })
    }

    /**
     * Returns null until the SmsManager for that subscription has sent a text.
     */
    private fun smsFrom(subscriptionId: Int) =
        shadowOf(app.getSystemService(SmsManager::class.java).createForSubscriptionId(subscriptionId))
            .lastSentTextMessageParams

    /** The phone reports the SMS as sent (or not) to the activity's receiver. */
    private fun smsSent(activity: Activity, resultCode: Int) {
        // resultCode becomes the ordered broadcast's initial result, which the screen's receiver
        // reads as the send outcome: RESULT_OK for sent, or an SmsManager error code.
        activity.sendOrderedBroadcast(Intent("SMS_SENT").setPackage(app.packageName), null, null, null, resultCode, null, null)
    }

    /** Posts the text the phone sent to the stand-in's SMS gateway. */
    private fun deliver(text: String) {
        val connection = URL(Backend.url + "/sms").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(JSONObject().put("text", text).toString().toByteArray()) }
        // Anything other than 200 means the backend did not take the text, so the test fails here
        // instead of later.
        assertEquals(200, connection.responseCode)
    }

    private fun waitingScreen() = Robolectric.buildActivity(DeviceBindingWaitingActivity::class.java).setup().get()

    private fun layoutShown(activity: Activity, id: Int) = activity.findViewById<View>(id)!!.visibility == View.VISIBLE

    @Test
    fun blankActivityOpensWaitingScreenOrMpinAndReportsCompletion() {
        // With no MPIN stored, BlankActivity starts the waiting screen for a result. Once "mpin"
        // is stored, it goes straight to DeviceBindingActivity.
        val withoutPin = Robolectric.buildActivity(BlankActivity::class.java).setup().get()
        assertEquals(DeviceBindingWaitingActivity::class.java.name,
            shadowOf(withoutPin).nextStartedActivityForResult.intent.component!!.className)

        SharedPreferenceManager(app).addDetailToSharedPreferences("mpin", "1234")
        val withPin = Robolectric.buildActivity(BlankActivity::class.java).setup().get()
        val started = shadowOf(withPin).nextStartedActivityForResult
        assertEquals(DeviceBindingActivity::class.java.name, started.intent.component!!.className)
        // An OK result from the MPIN screen makes BlankActivity show the completion toast and
        // finish.
        shadowOf(withPin).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        assertEquals("Device Binding Completed", ShadowToast.getTextOfLatestToast())
        assertTrue(withPin.isFinishing)
    }

    @Test
    fun oneSimBindsBySmsAndOpensMpin() {
        sims("Carrier A")
        val activity = waitingScreen()
        // The SMS is sent asynchronously, so the test polls for it instead of asserting at once.
        waitFor { smsFrom(100) != null }
        val sms = smsFrom(100)
        assertEquals("5550100000", sms.destinationAddress)
        assertTrue(sms.text.matches(Regex("CGFWT \\w+")))
        assertTrue(sms.sentIntent.isImmutable && sms.deliveryIntent.isImmutable)
        // The text must reach the backend before the send is reported. Otherwise the status stays
        // pending, as in the thirty-second test.
        deliver(sms.text)
        smsSent(activity, Activity.RESULT_OK)
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val mpin = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DeviceBindingActivity::class.java.name, mpin.intent.component!!.className)
        // The waiting screen passes the MPIN screen's result on as its own result, pin_set
        // included.
        shadowOf(activity).receiveResult(mpin.intent, Activity.RESULT_OK, Intent().putExtra("pin_set", "1234"))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("1234", shadowOf(activity).resultIntent.getStringExtra("pin_set"))
    }

    @Test
    fun severalSimsAreListedAndThePickedOneSends() {
        sims("Carrier A", "Carrier B")
        val activity = waitingScreen()
        val list = activity.findViewById<ListView>(R.id.simListView)!!
        // The ListView has no child rows until populateItems lays them out.
        shadowOf(list).populateItems()
        // Rows read "SIM <slot + 1> - <carrier>", so slot 1 with Carrier B shows "SIM 2 - Carrier
        // B".
        assertEquals("SIM 2 - Carrier B",
            list.getChildAt(1).findViewById<TextView>(R.id.simInfoTextView)!!.text.toString())
        shadowOf(list).performItemClick(1)
        // Picking a SIM makes gif_relative_layout visible while the SMS goes out.
        assertTrue(layoutShown(activity, R.id.gif_relative_layout))
        waitFor { smsFrom(101) != null }
        // Only the picked subscription sends; id 100 in slot 0 stays silent.
        assertNull(smsFrom(100))
    }

    @Test
    fun noSimShowsTheNoSimSheet() {
        // Both an empty list here and a null list below must bring up the no-SIM sheet.
        sims()
        waitingScreen()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet is BottomSheetDialog)
        assertTrue(sheet.isShowing)
        // A phone without a SIM may report no list at all.
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfoList(null)
        waitingScreen()
        // The second screen shows its own new sheet, not the earlier one.
        assertNotSame(sheet, ShadowDialog.getLatestDialog())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun dangerAnswerIsToastedAndNoSmsIsSent() {
        // Without a session, the backend answers with a danger message. The screen shows its text
        // as a toast and sends no SMS.
        Backend.logOut()
        sims("Carrier A")
        waitingScreen()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast())
        assertNull(smsFrom(100))
    }

    @Test
    fun failedSendShowsTheFailureLayout() {
        sims("Carrier A")
        // Two different error codes are tried, so the failure layout is not tied to one code.
        for (code in listOf(SmsManager.RESULT_ERROR_GENERIC_FAILURE, SmsManager.RESULT_ERROR_NO_SERVICE)) {
            val previous = smsFrom(100)
            val activity = waitingScreen()
            // The previous pass's message is still recorded, so comparing by identity waits for
            // this screen's own SMS.
            waitFor { smsFrom(100) !== previous }
            smsSent(activity, code)
            waitFor { layoutShown(activity, R.id.failure_layout) }
            assertTrue(!layoutShown(activity, R.id.gif_relative_layout))
        }
    }

    @Test
    fun bindingStillPendingAfterThirtySecondsFails() {
        sims("Carrier A")
        val activity = waitingScreen()
        waitFor { smsFrom(100) != null }
        // The SMS leaves the phone but never reaches the server, so the status stays PENDING.
        smsSent(activity, Activity.RESULT_OK)
        // Moving the main looper past thirty seconds lets the screen's wait run out; 31 leaves a
        // one-second margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        waitFor { layoutShown(activity, R.id.failure_layout) }
    }
}
