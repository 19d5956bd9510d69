/*
 * Checks that every Banking call sends the expected HTTP verb to the expected path with the
 * expected body, after a login in the @Before step. Each call goes through expect, which runs it
 * via answer and compares the method, path and body that the backend reports back. The shared
 * params fill the path placeholders: bank gives "axis", beneficiary_id gives 7 and account_id
 * gives fd-9. The last test shows that leaving out a placeholder key fails at once with
 * IllegalArgumentException.
 */
package money.spense.sdk

import money.spense.sdk.helper.APICall
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BankingTest {
    /**
     * Every call gets the same params, so a key that a route does not use simply does not appear
     * in its path. For example, the onboarding paths use only bank.
     */
    private val params = JSONObject().put("bank", "axis").put("beneficiary_id", 7).put("account_id", "fd-9")
    private val payload = JSONObject().put("value", "42")
    private lateinit var banking: Banking

    @Before
    fun logIn() {
        val sdk = Backend.sdk()
        answer { sdk.login(hostActivity(), Backend.TOKEN, it) }
        // getBanking is non-null only after a successful login, so !! turns a failed login into an
        // immediate error here rather than a confusing failure later.
        banking = sdk.getBanking()!!
    }

    /** The call reaches "<verb> /api/banking/axis/<path>" with [sent] as its body. */
    private fun expect(verb: String, path: String, sent: JSONObject?, call: (APICall.Callback) -> Unit) {
        val echo = answer(call)
        assertEquals("$verb /api/banking/axis/$path", "${echo["method"]} ${echo["path"]}")
        // JSONObject has no value equality, so the bodies are compared as strings. A call that
        // takes no payload must arrive with an empty object as its body.
        assertEquals((sent ?: JSONObject()).toString(), echo.getJSONObject("body").toString())
    }

    @Test
    fun onboardingCalls() {
        val o = banking.Onboarding()
        expect("GET", "onboarding/next", null) { o.getNextStep(params, it) }
        expect("GET", "onboarding/journey", null) { o.getJourney(params, it) }
        expect("POST", "onboarding/phone/input", payload) { o.submitPhone(params, payload, it) }
        expect("PUT", "onboarding/phone/otp_verify", payload) { o.verifyPhoneOTP(params, payload, it) }
        expect("POST", "onboarding/email/input", payload) { o.submitEmail(params, payload, it) }
        expect("PUT", "onboarding/email/otp_verify", payload) { o.verifyEmailOTP(params, payload, it) }
        expect("GET", "onboarding/pan", null) { o.getPan(params, it) }
        expect("POST", "onboarding/pan", payload) { o.submitPan(params, payload, it) }
        // confirmPan uses PUT but takes no payload, so its body must still be the empty object.
        expect("PUT", "onboarding/pan", null) { o.confirmPan(params, it) }
        expect("POST", "onboarding/aadhaar", payload) { o.submitAadhaar(params, payload, it) }
        expect("PUT", "onboarding/aadhaar", payload) { o.confirmAadhaar(params, payload, it) }
        expect("GET", "onboarding/application/view", null) { o.getApplicationView(params, it) }
        expect("POST", "onboarding/application", payload) { o.submitApplication(params, payload, it) }
        expect("POST", "onboarding/terms", payload) { o.confirmTerms(params, payload, it) }
        expect("GET", "onboarding/vkyc/setup", null) { o.getVKYCSetup(params, it) }
        expect("GET", "onboarding/vkyc/weblink", null) { o.getVKYCWeblink(params, it) }
        expect("GET", "onboarding/vkyc/slot", null) { o.getVKYCSlots(params, it) }
        expect("POST", "onboarding/vkyc/slot", payload) { o.confirmVKYCSlot(params, payload, it) }
    }

    @Test
    fun savingCalls() {
        val s = banking.Saving()
        expect("GET", "saving", null) { s.getAccountDetails(params, it) }
        expect("GET", "saving/balance", null) { s.getAccountBalance(params, it) }
        expect("GET", "saving/transactions", null) { s.getAccountTransactions(params, it) }
    }

    @Test
    fun beneficiaryCalls() {
        val b = banking.Saving().Beneficiary()
        expect("POST", "saving/beneficiary", payload) { b.add(params, payload, it) }
        expect("GET", "saving/beneficiary", null) { b.list(params, it) }
        // The beneficiary_id 7 from params is appended to the path for get, update and delete, but
        // not for add or list.
        expect("GET", "saving/beneficiary/7", null) { b.get(params, it) }
        expect("PUT", "saving/beneficiary/7", null) { b.update(params, it) }
        expect("DELETE", "saving/beneficiary/7", null) { b.delete(params, it) }
    }

    @Test
    fun fixedDepositCalls() {
        val f = banking.Fixed()
        expect("GET", "fixed/balance", null) { f.getBalance(params, it) }
        expect("GET", "fixed", null) { f.list(params, it) }
        expect("POST", "fixed", payload) { f.create(params, payload, it) }
        // Likewise, account_id fd-9 becomes the last path segment for get and delete.
        expect("GET", "fixed/fd-9", null) { f.get(params, it) }
        expect("DELETE", "fixed/fd-9", null) { f.delete(params, it) }
    }

    @Test
    fun paramsWithoutAPlaceholderKeyThrowBeforeAnyRequest() {
        val withoutBank = JSONObject().put("beneficiary_id", 7)
        // The exception must come from building the path, so nothing is awaited and the callback
        // is empty.
        assertThrows(IllegalArgumentException::class.java) {
            banking.Saving().Beneficiary().get(withoutBank) {}
        }
    }
}
