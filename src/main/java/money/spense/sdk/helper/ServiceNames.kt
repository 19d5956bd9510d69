/*
 * Builds the full endpoint URLs the SDK uses for bank onboarding, savings accounts, beneficiaries
 * and fixed deposits. Each public constant joins a shared host prefix, an area slug and a path
 * suffix, so every URL has the same base. Segments in braces, such as {bank}, are kept as literal
 * text in the strings.
 */
package money.spense.sdk.helper

import money.spense.sdk.helper.global.EnvManager

class ServiceNames {
    companion object {
        /**
         * This value is read from EnvManager.hostName once, when the companion object is first
         * initialized, so a later change to hostName does not alter any URL here. Every public
         * constant below starts with this value followed by /api.
         */
        private val HOST_URL: String = EnvManager.hostName + "/api";
        private val BANKING_ONBOARDING_SLUG: String = "/banking/{bank}/onboarding";
        private val BANKING_SAVING_SLUG: String = "/banking/{bank}/saving";
        /**
         * This slug builds on the saving slug, so beneficiary paths nest under
         * /banking/{bank}/saving/beneficiary.
         */
        private val BANKING_SAVING_BENEFICIARY_SLUG: String = BANKING_SAVING_SLUG + "/beneficiary";
        private val BANKING_FIXED_SLUG: String = "/banking/{bank}/fixed";
        /**
         * The public vals read the private slugs above while they are initialized, so the slugs
         * must stay declared first. If they came later, they would still be null at this point.
         */
        val BANKING_ONBOARDING_NEXT: String = HOST_URL + BANKING_ONBOARDING_SLUG + "/next";
        val BANKING_ONBOARDING_JOURNEY: String = HOST_URL + BANKING_ONBOARDING_SLUG + "/journey";
        val BANKING_ONBOARDING_PHONE_INPUT: String =
            HOST_URL + BANKING_ONBOARDING_SLUG + "/phone/input";
        val BANKING_ONBOARDING_PHONE_OTP_VERIFY: String =
            HOST_URL + BANKING_ONBOARDING_SLUG + "/phone/otp_verify";
        val BANKING_ONBOARDING_EMAIL_INPUT: String =
            HOST_URL + BANKING_ONBOARDING_SLUG + "/email/input";
        val BANKING_ONBOARDING_EMAIL_OTP_VERIFY: String =
            HOST_URL + BANKING_ONBOARDING_SLUG + "/email/otp_verify";
        val BANKING_ONBOARDING_PAN: String = HOST_URL + BANKING_ONBOARDING_SLUG + "/pan";
        val BANKING_ONBOARDING_AADHAAR: String = HOST_URL + BANKING_ONBOARDING_SLUG + "/aadhaar";
        val BANKING_ONBOARDING_APPLICATION: String =
            HOST_URL + BANKING_ONBOARDING_SLUG + "/application";
        val BANKING_ONBOARDING_APPLICATION_VIEW: String =
            HOST_URL + BANKING_ONBOARDING_SLUG + "/application/view";
        val BANKING_ONBOARDING_TERMS: String = HOST_URL + BANKING_ONBOARDING_SLUG + "/terms";
        val BANKING_ONBOARDING_VKYC_SETUP: String =
            HOST_URL + BANKING_ONBOARDING_SLUG + "/vkyc/setup";
        val BANKING_ONBOARDING_VKYC_WEBLINK: String =
            HOST_URL + BANKING_ONBOARDING_SLUG + "/vkyc/weblink";
        val BANKING_ONBOARDING_VKYC_SLOT: String = HOST_URL + BANKING_ONBOARDING_SLUG + "/vkyc/slot";
        val BANKING_SAVING: String = HOST_URL + BANKING_SAVING_SLUG;
        /**
         * For example, this resolves to hostName + /api/banking/{bank}/saving/balance.
         */
        val BANKING_SAVING_BALANCE: String = HOST_URL + BANKING_SAVING_SLUG + "/balance";
        val BANKING_SAVING_TRANSACTIONS: String = HOST_URL + BANKING_SAVING_SLUG + "/transactions";
        val BANKING_SAVING_BENEFICIARY: String = HOST_URL + BANKING_SAVING_BENEFICIARY_SLUG;
        /**
         * The result ends in /saving/beneficiary/{beneficiary_id}, which leaves two placeholders
         * to fill.
         */
        val BANKING_SAVING_BENEFICIARY_ID: String =
            HOST_URL + BANKING_SAVING_BENEFICIARY_SLUG + "/{beneficiary_id}";
        val BANKING_FIXED: String = HOST_URL + BANKING_FIXED_SLUG;
        val BANKING_FIXED_BALANCE: String = HOST_URL + BANKING_FIXED_SLUG + "/balance";
        /**
         * {account_id} selects one fixed deposit under the bank's fixed slug.
         */
        val BANKING_FIXED_ACCOUNT_ID: String = HOST_URL + BANKING_FIXED_SLUG + "/{account_id}";
    }
}
