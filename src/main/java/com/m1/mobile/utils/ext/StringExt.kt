/*
 * Extension and top-level helpers that turn nullable strings into display text: null defaulting,
 * HTML-to-plain-text conversion, placeholder substitution, phone number prefixing and masking, AES
 * encryption through AESUtils, and styling substrings of a SpannableString. setSomeTextBold builds
 * a span-applying lambda and hands it to stylePartOfText, which finds each target and calls the
 * lambda with its range.
 */
package com.m1.mobile.utils.ext

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.util.Patterns

import androidx.core.text.HtmlCompat

import com.m1.mobile.R
import com.m1.mobile.utils.AESUtils
import com.m1.mobile.utils.M1TagHandler
import com.m1.mobile.utils.SectionTitleAndBody
import com.m1.mobile.utils.Utils

fun String?.filterNull(): String = this ?: ""

fun String?.removeDash(): String? = this?.replace("-", "")

fun String?.castNullableToDouble(): Double {
    return if (this.isNullOrEmpty() || this == "null") 0.0 else this.toDouble()
}

fun String?.removeSpace(): String? = this?.trim()

fun String?.newLine(): String? = this?.plus("\n")

fun String?.formatHTML(): String {
    return HtmlCompat.fromHtml(this.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
}

fun String?.formatHTMLHanlder(): String {
    return Html.fromHtml(this.toString(), null, M1TagHandler()).toString()
}

fun String?.roundDoubleFromString(): String {
    return "%.1f".format(this?.toDouble())
}

fun String?.replaceMinutes(): String? {
    return if (this == "Minutes") this.replace("Minutes", "Mins") else this
}

fun String?.replaceEventSessions(): String? {
    return if (this == "Events/Sessions") this.replace("Events/Sessions", "SMS") else this
}

/**
 * Each "{{name}}" placeholder is replaced in order, with names from format.key and values from
 * args at the same index, so args must be at least as long as format.key. Example: key ["n"] turns
 * "Hi {{n}}" with arg "5" into "Hi 5".
 */
fun String.replaceKey(format: Key<String>, vararg args: String): String {
    var res = this
    repeat(format.key.size) {
        res = res.replace("{{${format.key[it]}}}", args[it])
    }
    return res
}

fun String.isValidEmail(): Boolean {
    return (!TextUtils.isEmpty(this)
            && Patterns.EMAIL_ADDRESS.matcher(this).matches())
}

fun String?.encrypt(): String = AESUtils().encryptAES(this.toString())

fun String?.decrypt(): String = AESUtils().decryptAES(this.toString())

fun String?.fromHtml(): Spanned {
    return if(this != null) Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY) else SpannableString("")
}

/**
 * Keeps only ASCII letters, digits and spaces, so "+65-9123" becomes "659123".
 */
fun String?.removeNumericChar(): String {
    return this.toString().replace("[^A-Za-z0-9 ]".toRegex(), "")
}

/**
 * Prepends "65" unless the text already starts with it: "91234567" becomes "6591234567".
 */
fun String?.maskedPhoneNumber():String{
    return if(this?.take(2).toString() == "65") {
        this.toString()
    } else {
        "65"+(this)
    }
}

fun String?.replaceNewLine():String{
    return this?.replace("\\n","\n").toString()
}

fun String.hidePhoneNumber(): String {
    val phoneNumber = this
    if (phoneNumber.length < 4) return phoneNumber

    val leftPart = phoneNumber.substring(0, phoneNumber.length - 4)
    val rightPart = phoneNumber.substring(phoneNumber.length - 4)
    // Every character except the last four becomes "*", so "91234567" becomes "****4567"; strings
    // shorter than four are returned unchanged above.
    val maskedLeftPart = leftPart.map { "*" }.joinToString("")

    return maskedLeftPart + rightPart
}

/**
 * The first split piece ends where the first occurrence of clickable begins, so "Tap here now"
 * with "here" gives (4, 8); if clickable is absent, start equals the full length.
 */
fun String.getPositionWordInSentence(clickable: String): Pair<Int, Int> {
    val index = this.split(clickable)
    val start = index[0].length
    val end = index[0].length + clickable.length
    return Pair(start, end)
}

fun stylePartOfText(
    context: Context,
    fullText: String,
    targetTexts: Array<String>,
    style: (Spannable, Int, Int, Context) -> Unit
): SpannableString {
    val spannableString = SpannableString(fullText)
    targetTexts.forEach { targetText ->
        val startIndex = fullText.indexOf(targetText)
        if (startIndex != -1) {
            val endIndex = startIndex + targetText.length
            style(spannableString, startIndex, endIndex, context)
        }
    }
    return spannableString
}

fun setSomeTextBold(
    context: Context,
    fullText: String,
    useBold: Boolean = true,
    vararg targetTexts: String
): SpannableString {
    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a span unstyled.
    val spanStyle = if (useBold) R.style.TextBold else R.style.TextNormal
    val style = { spannable: Spannable, start: Int, end: Int, ctx: Context ->
        spannable.setSpan(
            TextAppearanceSpan(ctx, spanStyle),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return stylePartOfText(context, fullText, targetTexts.toList().toTypedArray(), style)
}

fun String?.parseSectionTitleAndBody(): SectionTitleAndBody {
    return Utils.parseSectionTitleAndBody(this)
}
