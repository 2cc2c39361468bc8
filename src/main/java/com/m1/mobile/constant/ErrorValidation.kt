/*
 * Lists registration-form validation failures, giving each a distinct camelCase key in value.
 * Required-field cases are kept apart from the email format and matching cases.
 */
package com.m1.mobile.constant

enum class ErrorValidation(val value: String) {
    REGIS_FORM_CARD_REQUIRED("regisFormCardRequired"),
    REGIS_FORM_NAME_REQUIRED("regisFormNameRequired"),
    REGIS_FORM_BIRTHDATE_REQUIRED("regisFormBirthdateRequired"),
    REGIS_FORM_POSTAL_CODE_REQUIRED("regisFormPostalCodeRequired"),
    REGIS_FORM_NATIONALITY_REQUIRED("regisFormNationalityRequired"),
    REGIS_FORM_ADDRESS_REQUIRED("regisFormAddressRequired"),
    REGIS_FORM_FLOOR_NUMBER_REQUIRED("regisFormFloorNumberRequired"),
    REGIS_FORM_UNIT_NUMBER_REQUIRED("regisFormUnitNumberRequired"),
    REGIS_FORM_EMAIL_INVALID("regisFormEmailInvalid"),
    REGIS_FORM_EMAIL_REQUIRED("regisFormEmailRequired"),
    /**
     * The confirm entries' value strings drop the word Email, so compare by enum constant rather
     * than rebuilding the text.
     */
    REGIS_FORM_EMAIL_CONFIRM_REQUIRED("regisFormConfirmRequired"),
    REGIS_FORM_EMAIL_CONFIRM_INVALID("regisFormCOnfirmInvalid"),
    REGIS_FORM_EMAIL_MISMATCH("regisFormEmailMismatch");
}
