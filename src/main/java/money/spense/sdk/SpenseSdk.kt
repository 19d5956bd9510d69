package money.spense.sdk

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import money.spense.sdk.fragment.SpenseWebViewFragment
import money.spense.sdk.helper.APICall
import money.spense.sdk.helper.APICall.Callback
import money.spense.sdk.helper.DeepLinkService
import money.spense.sdk.helper.SdkHelper
import money.spense.sdk.helper.global.EnvManager

import org.json.JSONObject

/**
 * The constructor sets the shared EnvManager.hostName, so creating another instance with a
 * different host changes the host for all SDK code that reads it.
 */
class SpenseSdk(hostName: String) {
    private var statusBarColor: Int? = null

    private val userToken: String
    private val passbookBalance: String
    private val loggedIn: String
    private val themes: String
    private val live: String
    private val updateFirebaseId: String
    private val httpUrlForNodeJsServer: String

    private var banking: Banking? = null

    init {
        EnvManager.hostName = hostName // Update host name dynamically
        // Built from EnvManager.hostName after the assignment above, so every endpoint below uses
        // the new host.
        httpUrlForNodeJsServer = EnvManager.hostName + "/api"
        userToken = "$httpUrlForNodeJsServer/user/token"
        passbookBalance = "$httpUrlForNodeJsServer/banking/spense/saving/balance"
        loggedIn = "$httpUrlForNodeJsServer/user/logged_in"
        themes = "$httpUrlForNodeJsServer/themes"
        live = "$httpUrlForNodeJsServer/banking/live"
        updateFirebaseId = "$httpUrlForNodeJsServer/global/update/firebase"
    }

    /**
     * Start the Spense Activity with a given slug and a custom status bar color.
     *
     * @param context The context from which the method is called.
     * @param slug The unique identifier for the Spense activity.
     * @param statusBarColor The color code for the status bar.
     */
    fun open(context: Context, slug: String, statusBarColor: Int) {
        SdkHelper.startSpenseOpenerActivity(context, slug, statusBarColor)
    }

    /**
     * Start the Spense Activity with a given slug and the default status bar color.
     *
     * @param context The context from which the method is called.
     * @param slug The unique identifier for the Spense activity.
     */
    fun open(context: Context, slug: String) {
        // Use the stored statusBarColor or fall back to a default color
        val selectedStatusBarColor =
            statusBarColor ?: ContextCompat.getColor(context, R.color.alpha_card_color)
        SdkHelper.startSpenseOpenerActivity(context, slug, selectedStatusBarColor)
    }

    /**
     * Login the user and set up the SDK session using the provided token.
     * If the login is successful, initialize the Banking class and apply the theme.
     *
     * @param context The context from which the method is called.
     * @param token The authentication token for the user.
     * @param callback The callback to handle the result of the login request.
     */
    fun login(context: Context, token: String, callback: Callback) {
        val requestBody = JSONObject()
        // The token goes straight into the URL path as "/user/token/<token>". The request body
        // stays empty for this GET.
        APICall.callAPI(context, "GET", "$userToken/$token", requestBody, Callback { response ->
            // Initialize Banking if user_id is present in response
            if (response.has("user_id")) {
                banking = Banking(context)
            }

            // Fetch theme and apply color
            getTheme(context, Callback { themeResponse ->
                // Parsing can throw if the theme value is malformed. The finally block still opens
                // BlankActivity and reports the login response, so a missing, empty or bad colour
                // does not block login.
                try {
                    if (themeResponse.has("--color-primary-500") && !themeResponse.isNull("--color-primary-500")) {
                        val colorHex = themeResponse.getString("--color-primary-500")

                        if (colorHex.isNotEmpty()) {
                            // Only a non-empty "--color-primary-500" is stored as the status bar
                            // colour.
                            rgbToHex(colorHex)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    context.startActivity(Intent(context, BlankActivity::class.java))
                    callback.onResult(response)
                }
            })
        })
    }

    /**
     * Retrieve the passbook balance from the API.
     *
     * @param context The context from which the method is called.
     * @param callback The callback to handle the result of the balance request.
     */
    fun getPassbookBalance(context: Context, callback: Callback) {
        val requestBody = JSONObject()
        APICall.callAPI(context, "GET", passbookBalance, requestBody, callback)
    }

    /**
     * Get the live status of the service or feature.
     *
     * @param context The context from which the method is called.
     * @param callback The callback to handle the result of the live status request.
     */
    fun getLiveStatus(context: Context, callback: Callback) {
        val requestBody = JSONObject()
        APICall.callAPI(context, "GET", live, requestBody, callback)
    }

    /**
     * Create a fragment with a given slug for use in the app.
     *
     * @param slug The unique identifier for the Spense activity.
     * @return A Fragment instance configured with the provided slug.
     */
    fun getFragment(slug: String): Fragment {
        val bundle = Bundle()
        // SpenseWebViewFragment reads the slug from its arguments under the key "slug".
        bundle.putString("slug", slug)
        val fragment: Fragment = SpenseWebViewFragment()
        // Arguments are set before the fragment is returned, so they are attached before the host
        // adds it.
        fragment.setArguments(bundle)
        return fragment
    }

    /**
     * Check if the user is logged in by calling the login status API.
     *
     * @param context The context from which the method is called.
     * @param callback The callback to handle the result of the login check request.
     */
    fun checkLogin(context: Context, callback: Callback) {
        val requestBody = JSONObject()
        APICall.callAPI(context, "GET", loggedIn, requestBody, callback)
    }

    /**
     * Handle deep links for the Spense SDK.
     *
     * @param context The context from which the method is called.
     * @param intent The intent containing the deep link.
     */
    fun handleDeepLink(context: Context, intent: Intent) {
        DeepLinkService.handleDeepLinkFromIntent(context, intent)
    }

    /**
     * Get the Banking instance after user login.
     *
     * @return The Banking instance or null if not logged in.
     */
    fun getBanking(): Banking? {
        return banking
    }

    fun sendFirebaseTokenToServer(context: Context, deviceId: String, token: String) {
        val requestBody = JSONObject()
        requestBody.put("device_id", deviceId)
        requestBody.put("token", token)
        // Fire-and-forget: the server response is discarded, and callers get no success or failure
        // signal.
        APICall.callAPI(context, "POST", updateFirebaseId, requestBody, Callback { response -> })
    }

    /**
     * Fetch the theme for the current session.
     *
     * @param context The context from which the method is called.
     * @param callback The callback to handle the result of the theme request.
     */
    private fun getTheme(context: Context, callback: Callback) {
        val requestBody = JSONObject()
        APICall.callAPI(context, "GET", themes, requestBody, callback)
    }

    /**
     * Convert space-separated RGB values to a color and store it as the status bar color.
     *
     * @param rgb The RGB string to convert.
     */
    private fun rgbToHex(rgb: String) {
        // Expects exactly single-space-separated decimal components, e.g. "34 197 94". Doubled
        // spaces create empty tokens and toInt throws. Fewer than three tokens throws an index
        // exception. Both are caught in login.
        val rgbValues = rgb.split(" ").toTypedArray()

        val red = rgbValues[0].toInt()
        val green = rgbValues[1].toInt()
        val blue = rgbValues[2].toInt()

        // For "34 197 94" this gives "#22c55e". A component above 255 yields more than two hex
        // digits, and parseColor then rejects the string.
        val colorCode = String.format("#%02x%02x%02x", red, green, blue)
        // The stored colour is what open(context, slug) uses when no colour is passed.
        statusBarColor = Color.parseColor(colorCode)
    }
}
