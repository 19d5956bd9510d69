/*
 * Checks how the SDK opens its screens. open and handleDeepLink start SpenseOpenerActivity.
 * assertOpened builds that activity from the captured intent and checks its status-bar colour, and
 * that its container holds a SpenseWebViewFragment loading Backend.url plus the slug. getFragment
 * is also checked inside a plain host activity.
 */
package money.spense.sdk

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import money.spense.sdk.fragment.SpenseWebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val host by lazy { hostActivity() }
    /**
     * The colour SpenseOpenerActivity falls back to when the intent carries no colour.
     */
    private val alphaCardColor by lazy { ContextCompat.getColor(host, R.color.alpha_card_color) }

    private fun loadedUrl(fragment: Fragment) =
        shadowOf(fragment.requireView().findViewById<WebView>(R.id.webView)!!).lastLoadedUrl

    /** Starts the activity that the SDK asked for and checks its status bar and its Spense screen. */
    private fun assertOpened(slug: String, color: Int) {
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(SpenseOpenerActivity::class.java.name, intent.component!!.className)
        // Building from the captured intent carries its extras into the new activity.
        val opener = Robolectric.buildActivity(SpenseOpenerActivity::class.java, intent).setup().get()
        assertEquals(color, opener.window.statusBarColor)
        val fragment = opener.supportFragmentManager.findFragmentById(R.id.fragment_to_show)
        assertTrue(fragment is SpenseWebViewFragment)
        assertEquals(Backend.url + slug, loadedUrl(fragment!!))
    }

    @Test
    fun openWithAColour() {
        Backend.sdk().open(host, "/cards", Color.RED)
        assertOpened("/cards", Color.RED)
    }

    @Test
    fun openWithoutAColourBeforeLoginTakesAlphaCardColor() {
        Backend.sdk()
        // This fresh SpenseSdk has never logged in, so it has no theme colour and the opener falls
        // back to alpha_card_color.
        SpenseSdk(Backend.url).open(host, "/cards")
        assertOpened("/cards", alphaCardColor)
    }

    @Test
    fun getFragmentInAHostActivity() {
        val fragment = Backend.sdk().getFragment("/passbook")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertEquals(Backend.url + "/passbook", loadedUrl(fragment))
    }

    @Test
    fun deepLinks() {
        val sdk = Backend.sdk()
        sdk.handleDeepLink(host, Intent(Intent.ACTION_VIEW, Uri.parse("spense://spense/load/offers/gold")))
        assertOpened("/offers/gold", alphaCardColor)
        // A link with a different scheme and host starts nothing.
        sdk.handleDeepLink(host, Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/load/offers")))
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
