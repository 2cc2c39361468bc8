/*
 * Checks DateUtils' conversions between the recorded yymmdd birth date and the form's date texts,
 * and what missing or non-numeric input gives.
 */
package com.m1.mobile.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class DateUtilsTest {

    @Test
    fun recordedBirthDateBecomesTheFormsDate() {
        // The registration request's date of birth: recorded yymmdd, then the form's dd/MM/yyyy;
        // two-digit years up to 22 are read as 20xx.
        assertEquals("05/03/1999", DateUtils.formatDateDDMMYYYYForm(DateUtils.formatDateYYMMDD("990305")))
        assertEquals("05/03/2022", DateUtils.formatDateDDMMYYYYForm(DateUtils.formatDateYYMMDD("220305")))
        // The reverse direction, from a dd MMM yyyy text back to yymmdd.
        assertEquals("990305", DateUtils.formatDateYYMMDDForm("05 Mar 1999"))
    }

    @Test
    fun missingOrUnreadableDatesGiveNoDate() {
        // A null or non-numeric value gives an empty text, and an empty text gives a dash in the
        // form format.
        assertEquals("", DateUtils.formatDateYYMMDD(null))
        assertEquals("", DateUtils.formatDateYYMMDD("99ab01"))
        assertEquals("-", DateUtils.formatDateDDMMYYYYForm(""))
    }
}
