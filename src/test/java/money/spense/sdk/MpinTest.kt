/*
 * Exercises the MPIN screen of DeviceBindingActivity. With no stored MPIN, the PIN must be typed
 * twice, and matching entries are saved under "mpin". With a stored MPIN, the entry is verified
 * against it. enter fills the four digit boxes in order and presses continue. Results are read
 * from the title, the latest toast, the stored preference and the activity result. Further tests
 * cover focus moving between boxes and the back button on the no-SIM sheet.
 */
package money.spense.sdk

import android.Manifest
import android.app.Activity
import android.telephony.SubscriptionManager
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import money.spense.sdk.device_binding.DeviceBindingActivity
import money.spense.sdk.helper.global.SharedPreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MpinTest {
    private val app = RuntimeEnvironment.getApplication()
    private val preferences by lazy { SharedPreferenceManager(app) }
    private lateinit var activity: DeviceBindingActivity
    private val boxes = listOf(R.id.pin_digit_1, R.id.pin_digit_2, R.id.pin_digit_3, R.id.pin_digit_4)

    private fun open() {
        // Backend.sdk() is called only for its setup before the activity starts; its return value
        // is not needed.
        Backend.sdk()
        activity = Robolectric.buildActivity(DeviceBindingActivity::class.java).setup().get()
    }

    private fun title() = activity.findViewById<TextView>(R.id.title)!!.text.toString()

    private fun box(index: Int) = activity.findViewById<EditText>(boxes[index])!!

    private fun enter(pin: String) {
        // setText on each box also fires GenericTextWatcher, so focus moves to the next box as
        // each digit lands.
        pin.forEachIndexed { i, digit -> box(i).setText(digit.toString()) }
        activity.findViewById<View>(R.id.continue_button)!!.performClick()
    }

    private fun assertPinSet(pin: String) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // On success, the result carries the accepted PIN as pin_set.
        assertEquals(pin, shadowOf(activity).resultIntent.getStringExtra("pin_set"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun setupWithTheSamePinTwiceStoresIt() {
        open()
        assertEquals("Setup MPIN", title())
        enter("1234")
        // Re-entry happens on the same screen; only the title changes.
        assertEquals("Re-enter MPIN", title())
        enter("1234")
        assertEquals("1234", preferences.get("mpin", ""))
        assertPinSet("1234")
    }

    @Test
    fun setupWithADifferentReEntryStartsOver() {
        open()
        enter("1234")
        enter("4321")
        // A mismatch shows a toast, returns to the setup title and stores nothing.
        assertEquals("Incorrect Pin", ShadowToast.getTextOfLatestToast())
        assertEquals("Setup MPIN", title())
        assertEquals("", preferences.get("mpin", ""))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun storedPinIsVerified() {
        preferences.addDetailToSharedPreferences("mpin", "2468")
        open()
        assertEquals("Enter MPIN", title())
        enter("1357")
        // A wrong PIN keeps the screen open so the user can try again.
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        enter("2468")
        assertEquals("PIN Verified", ShadowToast.getTextOfLatestToast())
        assertPinSet("2468")
    }

    @Test
    fun anEmptyBoxDoesNothing() {
        open()
        // Three digits leave the fourth box empty, so continue does nothing: no toast, no title
        // change, and the filled boxes keep their digits.
        enter("123")
        assertEquals("Setup MPIN", title())
        assertEquals("3", box(2).text.toString())
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun focusMovesOnWithADigitAndBackWithDeleteOnAnEmptyBox() {
        open()
        // One digit makes the watcher move focus from box 0 to box 1.
        box(0).setText("5")
        assertTrue(box(1).hasFocus())
        box(2).requestFocus()
        // Box 2 is empty, so delete moves focus back to box 1 through GenericKeyEvent.
        box(2).dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        assertTrue(box(1).hasFocus())
    }

    @Test
    fun noSimSheetBackButtonCloses() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // With READ_PHONE_STATE granted and an empty subscription list, the MPIN screen also shows
        // the no-SIM sheet.
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfoList(emptyList())
        open()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        sheet.findViewById<View>(R.id.back_button)!!.performClick()
        assertTrue(activity.isFinishing)
    }
}
