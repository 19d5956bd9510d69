/*
 * Singleton holding one host URL shared across the process.
 */
package money.spense.sdk.helper.global

object EnvManager {

    /**
     * Any caller may reassign this; it starts at this default.
     */
    var hostName = "https://partner.uat.example"
}
