/*
 * Groups the SDK's banking REST calls around one Android Context: onboarding steps, saving-account
 * queries with beneficiary management, and fixed deposits. Every method follows one pattern. It
 * passes a ServiceNames endpoint and the caller's params to SdkHelper.createUrlWithParams, picks
 * an HTTP verb, and hands context, verb, URL, body and callback to APICall.callAPI. No method
 * returns a value; results reach the caller only through the APICall.Callback. Reads send an empty
 * JSONObject as the body, and writes forward the caller's payload. The nested classes are inner so
 * they reuse the outer context, so each needs a Banking instance first, for example
 * Banking(ctx).Saving().Beneficiary().
 */
package money.spense.sdk

import android.content.Context
import money.spense.sdk.helper.APICall
import money.spense.sdk.helper.SdkHelper
import money.spense.sdk.helper.ServiceNames
import org.json.JSONObject

/**
 * The [Banking] class provides access to onboarding and account-related endpoints.
 *
 * It exposes nested inner classes that represent onboarding steps, saving account
 * operations, beneficiary management, and fixed deposit account management.
 */
class Banking (private val context: Context) {

    /**
     * Nested class used to fetch onboarding-related information from the Spense Banking API.
     * Each method handles a specific onboarding step, such as KYC, PAN/Aadhaar validation,
     * VKYC setup, and application submission.
     */
    inner class Onboarding {
        /**
         * Reads the onboarding-next endpoint with GET; params go only into the URL and the body is
         * an empty JSONObject, the shape every read in this file uses.
         */
        fun getNextStep(params: JSONObject, callback: APICall.Callback) {
            // Arguments go positionally as context, verb, URL and body, with the callback passed
            // by its parameter name result; a new endpoint method should keep this shape.
            APICall.callAPI(
                context,
                "GET",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_ONBOARDING_NEXT,
                    params
                ),
                JSONObject(),
                result = callback
            )
        }

        /**
         * Same GET shape as getNextStep, aimed at the onboarding-journey endpoint instead.
         */
        fun getJourney(params: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "GET",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_ONBOARDING_JOURNEY,
                    params
                ),
                JSONObject(),
                result = callback
            )
        }

        /**
         * Sends the caller's payload by POST to the phone-input endpoint; the OTP check for it
         * goes through verifyPhoneOTP, which uses a separate endpoint and PUT.
         */
        fun submitPhone(params: JSONObject, payload: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "POST",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_ONBOARDING_PHONE_INPUT,
                    params
                ),
                payload,
                result = callback
            )
        }

        /**
         * Uses PUT, not POST, and its own OTP-verify endpoint, so the submit and verify calls
         * never share a URL.
         */
        fun verifyPhoneOTP(params: JSONObject, payload: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "PUT",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_ONBOARDING_PHONE_OTP_VERIFY,
                    params
                ),
                payload,
                result = callback
            )
        }

        /**
         * Mirrors submitPhone for email: POST of the caller's payload to the email-input endpoint.
         */
        fun submitEmail(params: JSONObject, payload: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "POST",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_ONBOARDING_EMAIL_INPUT,
                    params
                ),
                payload,
                result = callback
            )
        }

        /**
         * Mirrors verifyPhoneOTP: PUT of the payload to the email OTP-verify endpoint.
         */
        fun verifyEmailOTP(params: JSONObject, payload: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "PUT",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_ONBOARDING_EMAIL_OTP_VERIFY,
                    params
                ),
                payload,
                result = callback
            )
        }

        /**
         * The PAN endpoint serves three methods that differ only in verb and body: this GET with
         * an empty body, submitPan's POST with a payload, and confirmPan's PUT with an empty body.
         * For the same params all three build the same URL.
         */
        fun getPan(params: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "GET",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_ONBOARDING_PAN,
                    params
                ),
                JSONObject(),
                result = callback
            )
        }

        /**
         * POST of the caller's payload to the same PAN endpoint that getPan reads.
         */
        fun submitPan(params: JSONObject, payload: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "POST",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_ONBOARDING_PAN,
                    params
                ),
                payload,
                result = callback
            )
        }

        /**
         * PUT with an empty JSONObject body, so params are the only request data this call carries
         * besides the context.
         */
        fun confirmPan(params: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "PUT",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_ONBOARDING_PAN,
                    params
                ),
                JSONObject(),
                result = callback
            )
        }

        /**
         * POST of the payload to the Aadhaar endpoint, which confirmAadhaar also uses with PUT.
         */
        fun submitAadhaar(params: JSONObject, payload: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "POST",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_ONBOARDING_AADHAAR,
                    params
                ),
                payload,
                result = callback
            )
        }

        /**
         * Unlike confirmPan, this confirm step forwards the caller's payload in its PUT body
         * rather than an empty object.
         */
        fun confirmAadhaar(params: JSONObject, payload: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "PUT",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_ONBOARDING_AADHAAR,
                    params
                ),
                payload,
                result = callback
            )
        }

        /**
         * Reads a separate application-view endpoint; submitApplication writes to the application
         * endpoint, not to this one.
         */
        fun getApplicationView(params: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "GET",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_ONBOARDING_APPLICATION_VIEW,
                    params
                ),
                JSONObject(),
                result = callback
            )
        }

        /**
         * POST of the caller's payload to the application endpoint.
         */
        fun submitApplication(params: JSONObject, payload: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "POST",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_ONBOARDING_APPLICATION,
                    params
                ),
                payload,
                result = callback
            )
        }

        /**
         * Despite its confirm name, this call uses POST with a payload, not the PUT that
         * confirmPan and confirmAadhaar use.
         */
        fun confirmTerms(params: JSONObject, payload: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "POST",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_ONBOARDING_TERMS,
                    params
                ),
                payload,
                result = callback
            )
        }

        /**
         * GET with an empty body on the VKYC-setup endpoint.
         */
        fun getVKYCSetup(params: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "GET",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_ONBOARDING_VKYC_SETUP,
                    params
                ),
                JSONObject(),
                result = callback
            )
        }

        /**
         * GET with an empty body on the VKYC-weblink endpoint; whatever it returns arrives only
         * through the callback.
         */
        fun getVKYCWeblink(params: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "GET",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_ONBOARDING_VKYC_WEBLINK,
                    params
                ),
                JSONObject(),
                result = callback
            )
        }

        /**
         * Reads the VKYC slot endpoint; confirmVKYCSlot posts to the same endpoint, so the two
         * differ only in verb and body.
         */
        fun getVKYCSlots(params: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "GET",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_ONBOARDING_VKYC_SLOT,
                    params
                ),
                JSONObject(),
                result = callback
            )
        }

        /**
         * POST of the caller's payload to the slot endpoint that getVKYCSlots reads.
         */
        fun confirmVKYCSlot(params: JSONObject, payload: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "POST",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_ONBOARDING_VKYC_SLOT,
                    params
                ),
                payload,
                result = callback
            )
        }
    }

    /**
     * Nested class that handles saving account operations
     * including personal account details, balance, transactions, and beneficiaries.
     */
    inner class Saving {
        /**
         * GET on the base saving endpoint, the parent of the balance, transactions and beneficiary
         * endpoints used below.
         */
        fun getAccountDetails(params: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "GET",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_SAVING,
                    params
                ),
                JSONObject(),
                result = callback
            )
        }

        /**
         * Same GET shape as getAccountDetails, aimed at the saving-balance endpoint.
         */
        fun getAccountBalance(params: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "GET",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_SAVING_BALANCE,
                    params
                ),
                JSONObject(),
                result = callback
            )
        }

        /**
         * GET on the saving-transactions endpoint; any filtering the server supports must travel
         * in params, because the body is empty.
         */
        fun getAccountTransactions(params: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "GET",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_SAVING_TRANSACTIONS,
                    params
                ),
                JSONObject(),
                result = callback
            )
        }

        /**
         * Nested inner class for managing beneficiaries tied to saving accounts.
         */
        inner class Beneficiary {
            /**
             * POST of the payload to the beneficiary collection endpoint, which list reads with
             * GET.
             */
            fun add(params: JSONObject, payload: JSONObject, callback: APICall.Callback) {
                APICall.callAPI(
                    context,
                    "POST",
                    SdkHelper.createUrlWithParams(
                        ServiceNames.BANKING_SAVING_BENEFICIARY,
                        params
                    ),
                    payload,
                    result = callback
                )
            }

            /**
             * GET on the same beneficiary collection endpoint that add writes to.
             */
            fun list(params: JSONObject, callback: APICall.Callback) {
                APICall.callAPI(
                    context,
                    "GET",
                    SdkHelper.createUrlWithParams(
                        ServiceNames.BANKING_SAVING_BENEFICIARY,
                        params
                    ),
                    JSONObject(),
                    result = callback
                )
            }

            /**
             * PUT on the beneficiary-id endpoint with an empty JSONObject body, so everything this
             * request carries must come through params.
             */
            fun update(params: JSONObject, callback: APICall.Callback) {
                APICall.callAPI(
                    context,
                    "PUT",
                    SdkHelper.createUrlWithParams(
                        ServiceNames.BANKING_SAVING_BENEFICIARY_ID,
                        params
                    ),
                    JSONObject(),
                    result = callback
                )
            }

            /**
             * DELETE on the beneficiary-id endpoint that update and get also use; it differs from
             * them only in verb.
             */
            fun delete(params: JSONObject, callback: APICall.Callback) {
                APICall.callAPI(
                    context,
                    "DELETE",
                    SdkHelper.createUrlWithParams(
                        ServiceNames.BANKING_SAVING_BENEFICIARY_ID,
                        params
                    ),
                    JSONObject(),
                    result = callback
                )
            }

            /**
             * GET on the beneficiary-id endpoint with an empty body.
             */
            fun get(params: JSONObject, callback: APICall.Callback) {
                APICall.callAPI(
                    context,
                    "GET",
                    SdkHelper.createUrlWithParams(
                        ServiceNames.BANKING_SAVING_BENEFICIARY_ID,
                        params
                    ),
                    JSONObject(),
                    result = callback
                )
            }
        }
    }

    /**
     * Nested class for interacting with fixed deposit account services,
     * including creation, balance fetching, and account management.
     */
    inner class Fixed {
        /**
         * GET with an empty body on the fixed-deposit balance endpoint.
         */
        fun getBalance (params: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "GET",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_FIXED_BALANCE,
                    params
                ),
                JSONObject(),
                result = callback
            )
        }

        /**
         * Reads the base fixed-deposit endpoint; create posts to the same endpoint.
         */
        fun list(params: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "GET",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_FIXED,
                    params
                ),
                JSONObject(),
                result = callback
            )
        }

        /**
         * POST of the caller's payload to the endpoint that list reads.
         */
        fun create(params: JSONObject, payload: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "POST",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_FIXED,
                    params
                ),
                payload,
                result = callback
            )
        }

        /**
         * GET on the fixed-deposit account-id endpoint, which delete shares.
         */
        fun get(params: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "GET",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_FIXED_ACCOUNT_ID,
                    params
                ),
                JSONObject(),
                result = callback
            )
        }

        /**
         * DELETE on the account-id endpoint with an empty body; params are the only request data
         * it passes.
         */
        fun delete(params: JSONObject, callback: APICall.Callback) {
            APICall.callAPI(
                context,
                "DELETE",
                SdkHelper.createUrlWithParams(
                    ServiceNames.BANKING_FIXED_ACCOUNT_ID,
                    params
                ),
                JSONObject(),
                result = callback
            )
        }
    }
}
