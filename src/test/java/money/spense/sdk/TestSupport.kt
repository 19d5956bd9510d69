package money.spense.sdk

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import java.net.CookieHandler
import java.net.CookieManager
import money.spense.sdk.helper.APICall
import org.json.JSONObject
import org.junit.Assert.assertSame
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.SpenseBackendStub

/** One backend stand-in for the whole run: EnvManager and ServiceNames keep the first host they get. */
object Backend {
    const val TOKEN = "good-token"
    val stub by lazy { SpenseBackendStub(0, SpenseBackendStub.DEFAULT_COLOR, listOf(TOKEN)) }
    val url get() = "http://127.0.0.1:${stub.port()}"

    /** The SDK as a host app gets it. */
    fun sdk(): SpenseSdk {
        SpenseSDKSingleton.init(url)
        return SpenseSDKSingleton.getInstance()
    }

    fun logOut() {
        (CookieHandler.getDefault() as? CookieManager)?.cookieStore?.removeAll()
    }
}

/** Runs the main looper, as the phone does, until [done] holds. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Makes one call and returns what it hands to its callback, which must run on the main thread. */
fun answer(call: (APICall.Callback) -> Unit): JSONObject {
    var result: JSONObject? = null
    call(APICall.Callback {
        assertSame(Looper.getMainLooper(), Looper.myLooper())
        result = it
    })
    waitFor { result != null }
    return result!!
}

fun hostActivity(): FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
