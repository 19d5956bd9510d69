package money.spense.sdk

/**
 * The [SpenseSDKSingleton] object provides a singleton wrapper around the [SpenseSdk] class.
 *
 * This ensures that only one instance of the SDK is created throughout the
 * application lifecycle.
 *
 * ### Usage Example:
 * ```
 * // Initialize once, typically in your Application class
 * SpenseSDKSingleton.init(baseUrl)
 *
 * // Access anywhere
 * val sdk = SpenseSDKSingleton.getInstance()
 * ```
 */
object SpenseSDKSingleton {
    private var spenseSdk: SpenseSdk? = null

    /**
     * Initializes the singleton instance of [SpenseSdk] with the given base URL.
     *
     * @param baseUrl The base URL of the backend API.
     */
    fun init(baseUrl: String) {
        // Once an instance exists, later calls are ignored, so a different baseUrl passed after
        // the first init has no effect.
        if (spenseSdk == null) {
            spenseSdk = SpenseSdk(baseUrl)
        }
    }

    /**
     * Retrieves the singleton instance of [SpenseSdk].
     *
     * @return The initialized [SpenseSdk] instance.
     * @throws IllegalStateException if called before initialization.
     */
    fun getInstance(): SpenseSdk {
        // Throws IllegalStateException instead of returning null when init has not run yet.
        return spenseSdk ?: throw IllegalStateException("SdkSingleton is not initialized. Call init() first.")
    }
}
