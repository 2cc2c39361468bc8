/*
 * Converts dates between fixed text patterns for display and exchange, and reads the current
 * clock. Most string converters share one shape: null gives an empty string, empty text gives a
 * dash, and otherwise the trimmed input is parsed with one pattern and printed with another, with
 * any exception turned into an empty string. Every SimpleDateFormat here uses Locale.UK, so month
 * names and am/pm markers come out in English whatever the device locale. A new formatter is built
 * on each call, so no formatter instance is shared between threads. A few helpers differ: they
 * fall back to fixed defaults, or let parse errors reach the caller.
 */
package com.m1.mobile.utils

import org.koin.core.component.KoinComponent
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A singleton object whose members keep no state of their own, so callers use it directly without
 * creating instances.
 */
object DateUtils : KoinComponent {

    /**
     * Calendar.getInstance() starts at the current moment in the default time zone, so this
     * returns the current instant as a Date.
     */
    fun getCurrentTime(): Date {
       return Calendar.getInstance().time
    }

    /**
     * Pattern strings for SimpleDateFormat, and for DateTimeFormatter when passed to
     * getCurrentDateTimeString. Text in single quotes is matched or printed literally, MMM gives
     * an abbreviated month and MMMM the full month name.
     */
    const val DD_MMM_YYYY = "dd MMM yyyy"
    const val dd = "dd"
    const val h_mm_a = "h:mm a"
    const val YYYY_MM_DD_HH_mm_ss = "yyyy-MM-dd HH:mm:ss"
    const val MM_DD_YYYY = "MM/dd/yyyy"
    const val DD_MM_YYYY = "dd/MM/yyyy"
    const val YYYY_MM_DD_HH_mm_ssT = "yyyy-MM-dd'T'HH:mm:ss"
    const val YYYY_MM_DD_HH_mm_ss_hh_mm = "yyyy-MM-dd'T'HH:mm:ss'+'hh:mm"
    const val YYYY_MM_DD_HH_mm_ss_hh_mmZ = "yyyy-MM-dd'T'HH:mm:ss'.000000Z'"
    const val YYMMDD = "yyMMdd"
    const val DD_MMM = "dd MMM"
    const val YYYY_MM_DD = "yyyy-MM-dd"
    const val YYYY = "yyyy"
    const val MM = "MM"
    const val YYYY__MM__DD = "yyyy/MM/dd"
    const val YYYYMM = "yyyyMM"
    const val MMMMYYYY = "MMMM yyyy"
    const val HH_mm_ss = "HH:mm:ss"

    /**
     * Prints an epoch-millisecond time as hour, minutes and am/pm marker in the device's default
     * time zone. It returns an empty string for null or on any formatting error.
     */
    fun formatTimeFromMillis(timeInMillis: Long?): String {
        return if (timeInMillis == null) {
            ""
        } else {
            val format = SimpleDateFormat(h_mm_a, Locale.UK)

            try {
                val result = format.format(Date(timeInMillis))
                // Uppercasing makes the marker read AM or PM whatever case the locale data
                // supplies, so 13:05 comes out as 1:05 PM.
                return result.uppercase(Locale.UK)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
    }

    /**
     * Writes the date in the yyyy-MM-dd HH:mm:ss pattern. Any exception from the formatter, such
     * as one raised for a null date, becomes an empty string.
     */
    fun formatDateDDMMYYYY(date: Date?): String {

        val format = SimpleDateFormat(YYYY_MM_DD_HH_mm_ss, Locale.UK)
        return try {
            format.format(date)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Parsing here is not inside the try, so text that does not match yyyy-MM-dd HH:mm:ss throws
     * ParseException to the caller, as the annotation declares.
     */
    @Throws(ParseException::class)
    fun addOneDayFromFormattedDate(date: String): String {

        val format = SimpleDateFormat(YYYY_MM_DD_HH_mm_ss, Locale.UK)
        val c = Calendar.getInstance()
        c.time = format.parse(date)
        // Calendar.add carries over into month and year, so the last day of December becomes 01
        // January of the next year.
        c.add(Calendar.DATE, 1)

        // The shifted date is written back in the input pattern and parsed again below. The result
        // is the next day printed as dd MMM yyyy, for example 01 Jan 2025.
        val newFormattedDate = format.format(c.time).toString()
        val format1 = SimpleDateFormat(YYYY_MM_DD_HH_mm_ss, Locale.UK)
        val format2 = SimpleDateFormat(DD_MMM_YYYY, Locale.UK)

        return try {
            format2.format(format1.parse(newFormattedDate))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Reads a timestamp ending in the fixed text .000000Z and rewrites it as yyyy-MM-dd HH:mm:ss.
     */
    fun formatDateMMDDYYYYhhmm(date: String?): String {
        if (date == null) {
            return ""
        }

        if (date.isEmpty()) {
            return "-"
        }
        // Because .000000Z is quoted, only inputs carrying exactly those characters after the
        // seconds parse. Any other fraction fails and ends in the empty-string fallback.
        val format = SimpleDateFormat(YYYY_MM_DD_HH_mm_ss_hh_mmZ, Locale.UK)

        val format1 = SimpleDateFormat(YYYY_MM_DD_HH_mm_ss, Locale.UK)

        return try {
            format1.format(format.parse(date.trim()))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Keeps only the date part of a yyyy-MM-ddTHH:mm:ss timestamp and prints it as dd/MM/yyyy.
     * DateFormat.parse(String) stops at the end of the pattern, so trailing text such as a
     * fraction or an offset is ignored.
     */
    fun formatDateMMDDYYYYhhmmT(date: String?): String {
        if (date == null) {
            return ""
        }

        if (date.isEmpty()) {
            return "-"
        }
        val format = SimpleDateFormat(YYYY_MM_DD_HH_mm_ssT, Locale.UK)
        val format1 = SimpleDateFormat(DD_MM_YYYY, Locale.UK)

        return try {
            format1.format(format.parse(date.trim()))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Parses the same way as formatDateMMDDYYYYhhmmT but keeps only the time part, as HH:mm:ss on
     * a 24-hour clock.
     */
    fun formatDateMMDDYYYYhhmmTime(date: String?): String {
        if (date == null) {
            return ""
        }

        if (date.isEmpty()) {
            return "-"
        }
        val format = SimpleDateFormat(YYYY_MM_DD_HH_mm_ssT, Locale.UK)
        val format1 = SimpleDateFormat(HH_mm_ss, Locale.UK)

        return try {
            format1.format(format.parse(date.trim()))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * String overload: it parses yyyy-MM-dd HH:mm:ss and prints dd/MM/yyyy.
     */
    fun formatDateDDMMYYYY(date: String?): String {
        if (date == null) {
            return ""
        }

        if (date.isEmpty()) {
            return "-"
        }
        // SimpleDateFormat parses leniently by default, so an out-of-range field such as month 13
        // rolls into the next year instead of failing.
        val format = SimpleDateFormat(YYYY_MM_DD_HH_mm_ss, Locale.UK)
        val format1 = SimpleDateFormat(DD_MM_YYYY, Locale.UK)

        return try {
            format1.format(format.parse(date.trim()))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Turns yyyy-MM-dd into dd MMM yyyy, so a month field of 03 comes out as Mar.
     */
    fun formatDateYYYYMMDD(date: String?): String {
        if (date == null) {
            return ""
        }

        if (date.isEmpty()) {
            return "-"
        }
        val format = SimpleDateFormat(YYYY_MM_DD, Locale.UK)
        val format1 = SimpleDateFormat(DD_MMM_YYYY, Locale.UK)

        return try {
            format1.format(format.parse(date.trim()))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Turns a six-digit year and month such as 202403 into March 2024. The missing day defaults to
     * the first.
     */
    fun formatDateYYYYMM(date: String?): String {
        if (date == null) {
            return ""
        }

        if (date.isEmpty()) {
            return "-"
        }
        val format = SimpleDateFormat(YYYYMM, Locale.UK)
        val format1 = SimpleDateFormat(MMMMYYYY, Locale.UK)

        return try {
            format1.format(format.parse(date.trim()))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Takes the same input as formatDateDDMMYYYY(String) but prints the month abbreviated, as dd
     * MMM yyyy.
     */
    fun formatDateDDMMMYYYY(date: String?): String {

        if (date == null) {
            return ""
        }

        if (date.isEmpty()) {
            return "-"
        }
        val format = SimpleDateFormat(YYYY_MM_DD_HH_mm_ss, Locale.UK)
        val format1 = SimpleDateFormat(DD_MMM_YYYY, Locale.UK)

        return try {

            format1.format(format.parse(date.trim()))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Unlike the other converters, this one returns an empty string rather than a dash for empty
     * input. Day and month come from SimpleDateFormat, but the printed year comes from getYear, so
     * 050312 gives 12 Mar 2005 in any current year from 2005 to 2099.
     */
    fun formatDateYYMMDD(date: String?): String {
        if (date == null) {
            return ""
        }

        if (date.isEmpty()) {
            return ""
        }
        val format = SimpleDateFormat(YYMMDD, Locale.UK)
        val format1 = SimpleDateFormat(DD_MMM, Locale.UK)
        val formatYear = getYear(date)

        return try {
            format1.format(format.parse(date.trim())) + " " + formatYear
        } catch (e: Exception) {
            ""
        }
    }

    // Two-digit years up to the current year are taken as 20xx, the rest as 19xx
    private fun getYear(date: String): String {
        // The first two characters are the year digits and are compared with the current year
        // modulo 100. When the current year ends in 24, the prefix 24 maps to 2024 and 25 maps to
        // 1925.
        val s = date.subSequence(0, 2).toString()
        return if (s.toInt() <= Calendar.getInstance().get(Calendar.YEAR) % 100) {
            "20$s"
        } else {
            "19$s"
        }
    }

    /**
     * Converts dd MMM yyyy, with an English abbreviated month, to dd/MM/yyyy. A month name in
     * another language fails to parse and yields an empty string.
     */
    fun formatDateDDMMYYYYForm(date: String?): String {
        if (date == null) {
            return ""
        }

        if (date.isEmpty()) {
            return "-"
        }
        val format = SimpleDateFormat(DD_MMM_YYYY, Locale.UK)
        val format1 = SimpleDateFormat(DD_MM_YYYY, Locale.UK)

        return try {
            format1.format(format.parse(date.trim()))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Does the reverse of formatDateYYMMDD's parsing: dd MMM yyyy becomes yyMMdd and the century
     * is dropped, so 12 Mar 2005 becomes 050312.
     */
    fun formatDateYYMMDDForm(date: String?): String {
        if (date == null) {
            return ""
        }

        if (date.isEmpty()) {
            return "-"
        }
        val format = SimpleDateFormat(DD_MMM_YYYY, Locale.UK)
        val format1 = SimpleDateFormat(YYMMDD, Locale.UK)

        return try {
            format1.format(format.parse(date.trim()))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Reads yyMMdd and prints dd/MM/yyyy. Here the century comes from SimpleDateFormat's own rule,
     * which places a two-digit year within 80 years before and 20 years after the formatter's
     * creation, not from getYear.
     */
    fun formatDateDDMMYYYYRetrieve(date: String?): String {
        if (date == null) {
            return ""
        }

        if (date.isEmpty()) {
            return "-"
        }
        val format = SimpleDateFormat(YYMMDD, Locale.UK)
        val format1 = SimpleDateFormat(DD_MM_YYYY, Locale.UK)

        return try {
            format1.format(format.parse(date.trim()))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Prints the calendar's instant as dd MMM yyyy in the default time zone. The calendar's own
     * time zone does not affect the output.
     */
    fun formatDateCalendar(calendar: Calendar): String {
        val format1 = SimpleDateFormat(DD_MMM_YYYY, Locale.UK)

        return try {
            format1.format(calendar.time)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The input must be dd MMM yyyy. The year is returned as four digits, and a null or
     * unparseable date yields 2000.
     */
    fun getYearFromYYMMDD(date: String?): String {
        val format = SimpleDateFormat(DD_MMM_YYYY, Locale.UK)
        val format1 = SimpleDateFormat(YYYY, Locale.UK)

        return try {
            format1.format(format.parse(date?.trim()))
        } catch (e: Exception) {
            "2000"
        }
    }

    /**
     * Returns the two-digit day of a dd MMM yyyy date, or 01 when the input is null or does not
     * parse.
     */
    fun getDayFromYYMMDD(date: String?): String {
        val format = SimpleDateFormat(DD_MMM_YYYY, Locale.UK)
        val format1 = SimpleDateFormat(dd, Locale.UK)

        return try {
            format1.format(format.parse(date?.trim()))

        } catch (e: Exception) {
            "01"
        }
    }

    /**
     * Returns the month number as two digits, so 12 Mar 2005 gives 03. Null or unparseable input
     * yields 01.
     */
    fun getMonthFromYYMMDD(date: String?): String {
        val format = SimpleDateFormat(DD_MMM_YYYY, Locale.UK)
        val format1 = SimpleDateFormat(MM, Locale.UK)

        return try {
            format1.format(format.parse(date?.trim()))
        } catch (e: Exception) {
            "01"
        }
    }

    /**
     * Returns true when the yyyy-MM-dd HH:mm:ss time is now or later, and false once it lies in
     * the past. Nothing is caught, so text that does not parse throws ParseException.
     */
    fun isPassedToday(date: String): Boolean {

        val dateFormat = SimpleDateFormat(YYYY_MM_DD_HH_mm_ss, Locale.UK)
        return !dateFormat.parse(date).before(Date())
    }

    /**
     * Uses java.time with the default locale rather than Locale.UK. A pattern that
     * DateTimeFormatter rejects throws IllegalArgumentException.
     */
    fun getCurrentDateTimeString(pattern: String = YYYY_MM_DD_HH_mm_ss): String {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern))
    }
}
