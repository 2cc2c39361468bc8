/*
 * Holds shared string keys and values as compile-time constants in a companion object, read as
 * Constant.NAME. They fall into groups: dialog tags, line states, intent extra keys, menu
 * identifiers, links, store packages, registration and KYC sources, and flow markers.
 */
package com.m1.mobile.constant

class Constant {
    companion object {
        const val DIALOG_REMOVE = "remove"
        const val DIALOG_REMINDER = "reminder"

        const val ONLINE = "online"
        const val OFFLINE = "offline"
        const val SUSPEND = "suspend"

        /**
         * Keys for Intent extras. Sender and receiver must use the same constant, since a
         * mismatched key reads back as null or the default.
         */
        const val INTENT_EXTRA_MENU = "extraMenu"
        const val INTENT_PHONE_NUMBER = "phoneNumber"
        const val INTENT_SIM_TYPE = "simType"
        const val INTENT_NUMBER_TYPE = "numberType"
        /**
         * Same text as MENU_CONVERSION and SOURCE_FLOW_CONVERSION, so the bare value cannot show
         * which group it came from.
         */
        const val INTENT_CONVERSION = "conversion"
        const val INTENT_IS_CHAT = "isChat"
        const val INTENT_PORT_IN = "portIn"

        const val BACK_TO_HOME = "back-to-home"

        /**
         * Menu identifiers. Some share their text with SOURCE_FLOW_* entries, such as
         * update-particulars.
         */
        const val MENU_HOME = "home"
        const val MENU_CONVERSION = "conversion"
        const val MENU_BUY = "buy"
        const val MENU_PAYMENT_METHOD = "payment-method"
        const val MENU_PAYMENT_PORTAL = "payment-portal"
        const val MENU_ACCOUNT = "account"
        const val MENU_TERMS_OF_USE = "terms-of-use"
        const val MENU_DATA_PROTECTION = "data-protection-policy"
        const val MENU_ABOUT_US = "about-us"
        const val MENU_UPDATE_PARTICULARS = "update-particulars"
        const val MENU_SIM_MANAGEMENT = "sim-management"
        const val MENU_INVOICE_HISTORY = "invoice-history"
        const val MENU_PURCHASE_HISTORY = "purchase-history"
        const val MENU_PROMOTIONS = "promotions"
        const val MENU_LOCATE_US = "locate-us"
        const val MENU_MANAGE_PREFERENCES = "manage-preferences"
        const val MENU_MINDY = "mindy"
        const val MENU_LETTER_OWNERSHIP = "letter-of-ownership"
        const val MENU_FAQ = "faq"
        const val MENU_PORT_IN_STATUS = "portin-status"
        const val MENU_CRITICAL_INFORMATION_SUMMARY = "critical-information-summary"
        const val MENU_CHECK_5G_READINESS = "check-5g-readiness"
        const val MENU_PERSONAL_DATA_CONSENT = "personal-data-consent"

        const val UPDATE_VERSION = "update-version"

        const val DOCUMENT_PASSPORT = "Passport"

        /**
         * Absolute https addresses, unlike URL_PAYMENT_PORTAL below, which holds a plain word
         * rather than a link.
         */
        const val URL_TNC = "https://www.telco.example/terms-and-conditions/mobile-app"
        const val URL_DATA_PROTECTION = "https://www.telco.example/data-protection"
        const val URL_FAQ = "https://simplans.example/faqs-sim-only-plan"

        /**
         * Both store package constants hold the same text, so a check against either matches the
         * same installed package.
         */
        const val HUAWEI_STORE_PACKAGE = "com.android.vending"
        const val GOOGLE_PLAY_STORE_PACKAGE = "com.android.vending"

        const val URL_M1_MAXX_HUAWEI = "https://appgallery.cloud.huawei.com/marketshare/app/YOUR_APP_ID"
        const val URL_M1_MAXX_GOOGLE = "https://play.google.com/store/apps/details?id=com.m1.mobile"

        /**
         * REGISTERED_FROM_DU and KYC_DOC_UPLOAD share the text document_upload.
         */
        const val REGISTERED_FROM_DU = "document_upload"
        const val REGISTERED_FROM_SINGPASS = "singpass"

        const val URL_PAYMENT_PORTAL = "PAYMENT_PORTAL"

        const val EID_VERSION = "1.0.4"

        const val KYC_DOC_UPLOAD = "document_upload"
        const val KYC_IXREREX = "ixrerex"

        /**
         * The text includes the trailing period, so an equality check against it fails on a
         * message without it.
         */
        const val ERROR_UNAUTHENTICATED = "Unauthenticated."

        const val FCM_TOKEN = "fcm-token"

        /**
         * Its text is sourceFLow with a capital L, so reuse this constant instead of retyping the
         * key.
         */
        const val SOURCE_FLOW = "sourceFLow"
        const val SOURCE_FLOW_CONVERSION = "conversion"
        const val SOURCE_FLOW_ACTIVATION = "activation"
        const val SOURCE_FLOW_CHANGE_SIM = "change_sim"
        const val SOURCE_FLOW_UPDATE_PARTICULARS = "update-particulars"
        const val SOURCE_FLOW_RE_REGISTER = "re-register"
        const val SOURCE_FLOW_COP = "cop"
    }
}
