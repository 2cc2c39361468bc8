/*
 * Groups each screen's wording under one object, with every section parsed by Gson from its own
 * key into its own model type.
 */
package com.m1.mobile.data.model.wording

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a section missing from the reply arrives as null and must be
 * checked before its fields are read; the SerializedName keys, not the property names, decide
 * which JSON field fills each one.
 */
class WordingObject(
    @SerializedName("wording_login") val wording_login: WordingLogin?,
    @SerializedName("wording_verifyOtp") val wording_verifyOtp: WordingVerifyOTP?,
    @SerializedName("wording_choose_number") val wording_choose_number: WordingChooseNumber?,
    @SerializedName("wording_add_number") val wording_add_number: WordingAddNumber?,
    @SerializedName("wording_cis") val wording_cis: WordingCIS?,
    @SerializedName("wording_pdpa") val wording_pdpa: WordingPDPA?,
    @SerializedName("wording_document_type_register") val wording_document_type_register: WordingDocumentTypeRegister?,
    @SerializedName("wording_register_success") val wording_register_success: WordingRegisterSuccess?,
    @SerializedName("wording_all") val wording_all: WordingAll?,
    @SerializedName("wording_validation") val wording_validation: WordingValidation?
)
