/*
 * Covers SpenseSdk's session calls against the backend. Login sets the Banking object, opens
 * device binding and supplies the status-bar colour for later opens. checkLogin,
 * getPassbookBalance, getLiveStatus and sendFirebaseTokenToServer must reach their paths within
 * the logged-in session, which the backend reports back as user_id. An unreachable backend answers
 * with empty JSON and still does not stop login.
 */
package money.spense.sdk

import android.graphics.Color
import money.spense.sdk.helper.global.EnvManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpenseSdkTest {
    private val host by lazy { hostActivity() }

    @Test
    fun loginSetsBankingStoresThemeColourAndOpensDeviceBinding() {
        val sdk = Backend.sdk()
        assertEquals(1, answer { sdk.login(host, Backend.TOKEN, it) }.getInt("user_id"))
        assertNotNull(sdk.getBanking())
        // Login starts BlankActivity, which then chooses between the waiting screen and the MPIN
        // screen.
        assertEquals(BlankActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        sdk.open(host, "/home")
        // After login, open without a colour passes the stored theme colour in "status_bar_color".
        assertEquals(Color.rgb(34, 197, 94), shadowOf(host).nextStartedActivity.getIntExtra("status_bar_color", 0))
    }

    @Test
    fun loginWithUnknownTokenSetsNoBanking() {
        val sdk = SpenseSdk(Backend.url)
        assertEquals("danger", answer { sdk.login(host, "unknown", it) }.getString("type"))
        assertNull(sdk.getBanking())
    }

    @Test
    fun sessionCallsReachTheirUrlsInTheLoggedInSession() {
        // APICall keeps cookies in a process-wide CookieManager, so logging out on the backend
        // first makes checkLogin's false answer independent of earlier tests.
        Backend.logOut()
        val sdk = SpenseSdk(Backend.url)
        assertFalse(answer { sdk.checkLogin(host, it) }.getBoolean("logged_in"))
        answer { sdk.login(host, Backend.TOKEN, it) }
        assertTrue(answer { sdk.checkLogin(host, it) }.getBoolean("logged_in"))

        val balance = answer { sdk.getPassbookBalance(host, it) }
        // user_id 1 shows that the session cookie set by login went along with the call.
        assertEquals("GET /api/banking/spense/saving/balance 1", "${balance["method"]} ${balance["path"]} ${balance["user_id"]}")
        val live = answer { sdk.getLiveStatus(host, it) }
        assertEquals("GET /api/banking/live 1", "${live["method"]} ${live["path"]} ${live["user_id"]}")

        // This call takes no callback, so the test polls the backend's last echo instead.
        sdk.sendFirebaseTokenToServer(host, "device-7", "fcm-token")
        waitFor { Backend.stub.lastEcho?.contains("firebase") == true }
        val echo = JSONObject(Backend.stub.lastEcho!!)
        assertEquals("POST /api/global/update/firebase 1", "${echo["method"]} ${echo["path"]} ${echo["user_id"]}")
        assertEquals("device-7 fcm-token", echo.getJSONObject("body").let { "${it["device_id"]} ${it["token"]}" })
    }

    @Test
    fun unreachableBackendAnswersEmptyJson() {
        try {
            // A connection to port 1 on loopback is expected to fail, and APICall turns that
            // failure into an empty JSONObject.
            val sdk = SpenseSdk("http://127.0.0.1:1")
            assertEquals(0, answer { sdk.checkLogin(host, it) }.length())
            // No theme colour either: login still answers and opens device binding.
            assertEquals(0, answer { sdk.login(host, Backend.TOKEN, it) }.length())
            assertEquals(BlankActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        } finally {
            // Constructing SpenseSdk sets the global EnvManager.hostName, so it is put back for
            // the tests that follow.
            EnvManager.hostName = Backend.url
        }
    }
}
