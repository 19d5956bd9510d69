package money.spense.sdk.helper.global

import android.content.Context

/**
 * Keeps the SDK's details, such as the MPIN, in the app's SharedPreferences.
 */
class SharedPreferenceManager(context: Context) {
    private val sharedPreferences =
        context.getSharedPreferences("spense_sdk", Context.MODE_PRIVATE)

    fun get(key: String, default: String): String {
        return sharedPreferences.getString(key, default) ?: default
    }

    fun addDetailToSharedPreferences(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }
}
