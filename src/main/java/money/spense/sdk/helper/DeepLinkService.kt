/*
 * Handles incoming intents whose URI host is spense, ignoring case: the first path segment is
 * read, and for load, everything after host/load is passed as a slug to
 * SdkHelper.startSpenseOpenerActivity with a card colour.
 */
package money.spense.sdk.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat

import money.spense.sdk.R

object DeepLinkService {

    fun handleDeepLinkFromIntent(context: Context, intent: Intent) {
        val deepLinkData = extractDeepLinkData(intent)
        deepLinkData?.let {
            println(it)
            if (it[0].equals("load", true)) {
                println(intent.data)
                val prefix = intent.data?.host + "/" + it[0]
                val slug = intent.data.toString().substringAfter(prefix)
                SdkHelper.startSpenseOpenerActivity(
                    context,
                    slug,
                    ContextCompat.getColor(context, R.color.alpha_card_color)
                )
            }
        }
    }

    /**
     * Returns null for other hosts or a null path; otherwise a one-element list, since the segment
     * holds no slash.
     */
    private fun extractDeepLinkData(intent: Intent): List<String>? {
        val uri: Uri? = intent.data
        return if (uri?.host.equals("spense", true)) {
            uri?.let {
                // First path segment after the host, e.g. "load" for spense/load/...
                it.path?.split("/")?.getOrNull(1)?.split("/")
            }
        } else null
    }

}
