/*
 * Enumerates keys named after login, tokens, numbers, registration data, config and flow state.
 * Each is built with a camelCase, snake_case or single-word string.
 */
package com.m1.mobile.constant

enum class Storage(value : String) {
    LOGIN("login"),
    TOKEN("token"),
    NUMBER("number"),
    PDPA("pdpa"),
    IMAGES("images"),
    USER_NUMBERS("userNumbers"),
    WORDING("wording"),
    REGISTERED("registered"),
    /**
     * Only REGISTRATION_DATA uses snake_case text; the others are camelCase or single words.
     */
    REGISTRATION_DATA("registration_data"),
    ACTIVATION_TOKEN("activationToken"),
    APP_CONFIG("appConfig"),
    RESUME_PLAN("resumePlan"),
    RESUME_IN_PROGRESS("resumeInProgress"),
    CHECKER_5G("checker5G"),
    MINDY_HEADER_URL("mindyHeaderUrl"),
    SESSION_ID("sessionId"),
    SINGPASS_FLOW("singpassFlow"),
    SOURCE_FLOW("sourceFlow"),
    PORT_IN_SESSION("portInSession")
}
