package money.spense.sdk.helper

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import money.spense.sdk.helper.taskrunner.Task
import org.json.JSONObject

/**
 * Sends the SDK's requests to the Spense backend off the main thread and hands the answer's JSON
 * back on the main thread. An answer that is not JSON, or no answer at all, comes back as an empty
 * JSONObject.
 */
object APICall {

    fun interface Callback {
        fun onResult(response: JSONObject)
    }

    private val executor = Executors.newCachedThreadPool()

    init {
        // Keeps the session cookie that login sets, so later calls run in the logged-in session.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(CookieManager(null, CookiePolicy.ACCEPT_ALL))
        }
    }

    fun callAPI(context: Context, method: String, url: String, body: JSONObject, result: Callback) {
        val task = object : Task {
            private var response = JSONObject()

            override fun execute() {
                response = request(method, url, body)
            }

            override fun done() {
                result.onResult(response)
            }
        }
        executor.execute {
            task.execute()
            Handler(Looper.getMainLooper()).post { task.done() }
        }
    }

    private fun request(method: String, url: String, body: JSONObject): JSONObject {
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = method
            connection.setRequestProperty("Accept", "application/json")
            // GET and DELETE carry no body.
            if (method == "POST" || method == "PUT") {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            // Error answers ({"type": "danger", ...}) come in the error stream.
            val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
            JSONObject(stream.bufferedReader().use { it.readText() })
        } catch (e: Exception) {
            e.printStackTrace()
            JSONObject()
        }
    }
}
