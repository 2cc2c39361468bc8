/*
 * Routes user-facing messages, starts navigation and builds styled text for Android views. The
 * message helpers (toast, showSimpleDialog) check each message for two markers before showing it.
 * A message equal to "update-version" opens the store-update dialog. A message containing
 * "back-to-home" opens a dialog that restarts the task at login or dashboard. setTextViewHTML
 * parses HTML and hands each link to makeLinkClickable, which colours it through
 * extractColorFromHtml; it then swaps bold spans for a loaded font and either strips or reapplies
 * font sizes. The remaining helpers cover logout, clipboard, date picking, clickable words and the
 * error bottom sheet.
 */
package com.m1.mobile.utils.ext

import android.app.Activity
import android.app.DatePickerDialog
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import com.m1.mobile.M1Application
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.component.M1Dialog
import com.m1.mobile.features.auth.login.LoginAct
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.features.esim.ErrorBottomSheetDialog
import com.m1.mobile.listener.OnCustomActionListener
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.DateUtils
import com.m1.mobile.utils.Utils
import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan
import io.github.inflationx.calligraphy3.TypefaceUtils
import java.util.Calendar
import java.util.Date
import kotlin.system.exitProcess

/**
 * Queries the system service on every access; nothing is cached.
 */
val Context.layoutInflater: LayoutInflater
    get() {
        return this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

/**
 * Empty messages are dropped first. With a null receiver the markers are still consumed but
 * nothing is shown, since navigateToHome also does nothing for null.
 */
fun Context?.toast(message: String) {
    if (message.isEmpty()) return
    if (message == "update-version") {
        if (this != null) {
            showUpdateVersionDialog()
        }
        return
    } else if (message.contains("back-to-home")) {
        this.navigateToHome(message)
        return
    }
    if (this != null) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context?.toastDebug(message: String) {
}

/** The application's context, for helpers called where no Context is at hand. */
private val m1Context: Context get() = M1Application.applicationContext()

/**
 * Same marker routing as the Context overload, but it accepts a null message and uses the
 * application context, so it works where no activity is available.
 */
fun toast(message: String?) {
    val mContext = m1Context
    if (!message.isNullOrEmpty()) {

        if (message == "update-version") {
            mContext.showUpdateVersionDialog()
            return
        } else if (message.contains("back-to-home")) {
            mContext.navigateToHome(message)
            return
        }
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
    }
}

/**
 * A null or detached fragment yields a null context, which the Context? overload handles by
 * showing nothing.
 */
fun Fragment?.toast(message: String) {
    this?.context.toast(message)
}

/**
 * Same marker routing as toast, but plain messages appear in a dialog with an OK button instead of
 * a toast.
 */
fun Context.showSimpleDialog(message: String) {
    if (message.isEmpty()) {
        return
    } else if (message == "update-version") {
        showUpdateVersionDialog()
        return
    } else if (message.contains("back-to-home")) {
        this.navigateToHome(message)
        return
    }
    M1Dialog.showSimpleDialog(this, message, messagePositive = getString(R.string.ok))
}

/**
 * Removes every marker occurrence, e.g. "Session expiredback-to-home" becomes "Session expired".
 * The dialog has an empty title and cannot be cancelled, so the user must press the button.
 */
private fun Context?.navigateToHome(message: String) {
    if (this != null) {
        val messageText = message.replace("back-to-home", "")
        val buttonText = this.getString(R.string.ok)
        M1Dialog.showSimpleDialog(this, "", messageText, false, buttonText) {
            // The target is chosen when the button is pressed: LoginAct if no login response is
            // stored, otherwise DashboardAct. The clear-task flags drop the existing back stack.
            this.startActivity(Intent(this, if (M1Storage().getLoginResponse() == null) LoginAct::class.java else DashboardAct::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }

}

/**
 * Plain pass-through to M1Dialog with no marker handling, so title and message are shown exactly
 * as given.
 */
fun Context.showSimpleDialogTitle(
    title: String,
    message: String,
    buttonMessage: String,
    cancellable: Boolean = true,
    cbPositive: () -> Unit = {}
) {
    M1Dialog.showSimpleDialog(this, title, message, cancellable, buttonMessage, cbPositive)
}

/**
 * When the fragment has no context, the update marker is silently dropped and plain messages show
 * nothing.
 */
fun Fragment.showSimpleDialog(message: String) {
    if (message.isEmpty()) {
        return
    } else if (message == "update-version") {
        this.context?.showUpdateVersionDialog() ?: return
        return
    } else if (message.contains("back-to-home")) {
        this.requireContext().navigateToHome(message)
        return
    }

    context?.let { M1Dialog.showSimpleDialog(it, message, messagePositive = getString(R.string.ok)) }
}

/**
 * Resolves through the application context, so a ViewModel can read string resources without
 * holding an activity.
 */
fun ViewModel.getString(msg: Int): String {
    return M1Application.applicationContext().getString(msg)
}

fun Activity?.logoutApp() {
    // Storage is cleared even when the receiver is null; only the navigation is skipped.
    M1Storage().clearAllStorage()
    this?.let { it.startActivity(Intent(it, LoginAct::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)) }
}

fun Activity?.navigateToLoginScreen() {
    this?.let { it.startActivity(Intent(it, LoginAct::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)) }
}

fun Context?.navigateToLoginScreen() {
    this?.let { it.startActivity(Intent(it, LoginAct::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)) }
}

fun Fragment?.logoutApp() {
    // If the fragment or its activity is null the whole call short-circuits, so storage is not
    // cleared either.
    this?.activity?.logoutApp()
}

fun Context.clearNotification() {
    val manager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Removes every notification this app has posted.
    manager.cancelAll()
}

fun Activity.copyMessageToClipboard(message: String) {
    val myClipboard: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The label only describes the clip; the copied content is the message text alone.
    val myClip = ClipData.newPlainText("Copy to clipboard", message)
    myClipboard.setPrimaryClip(myClip)
    this.toast("Copied")
}

fun Activity.showDatePicker(previousDate: String, cb: (Calendar) -> Unit = {}) {
    // Months are decremented because DatePickerDialog takes zero-based months, e.g. a month part
    // of "03" becomes 2 (March).
    val (y, m, d) = Triple(
        DateUtils.getYearFromYYMMDD(previousDate).toInt(),
        DateUtils.getMonthFromYYMMDD(previousDate).toInt() - 1,
        DateUtils.getDayFromYYMMDD(previousDate).toInt()
    )
    val dateSetListener =
        DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            val cal = Calendar.getInstance()
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DATE, dayOfMonth)

            cb(cal)
        }
    val datePicker = DatePickerDialog(
        this, dateSetListener, y, m, d
    )
    // Caps the picker at the current moment, so future dates cannot be chosen.
    datePicker.datePicker.maxDate = Date().time
    datePicker.show()
}

/**
 * The dialog cannot be dismissed. Its button opens the store, finishes the receiver (cast to
 * BaseActivity) and ends the process with status 0.
 */
fun Context.showUpdateVersionDialog() {
    val message = this.getString(R.string.labelUpdateAppVersion)
    val positiveText = this.getString(R.string.labelUpdate)
    M1Dialog.showSimpleDialog(this, message, false, positiveText) {
        Utils.navigateToStore(this)
        (this as BaseActivity).finish()
        // Terminates the app after sending the user to the store
        exitProcess(0)
    }
}

/**
 * Replaces a URLSpan with a ClickableSpan over the same range and flags; a click opens the link's
 * URL in the in-app webview. The colour is taken from the whole HTML, so every link gets the first
 * colour found.
 */
fun makeLinkClickable(
    context: Context,
    strBuilder: SpannableStringBuilder,
    span: URLSpan?,
    html: String?
) {
    // Range and flags are read before the new span is added, because they cannot be read back
    // after the URLSpan is removed.
    val start = strBuilder.getSpanStart(span)
    val end = strBuilder.getSpanEnd(span)
    val flags = strBuilder.getSpanFlags(span)

    val linkColor = extractColorFromHtml(html)

    val customClickable = object : ClickableSpan() {
        override fun onClick(widget: View) {
            Utils.navigateToWebview(context, span?.url.toString())
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = linkColor // Ensure it's the desired color
            ds.isUnderlineText = false // Remove underline
            ds.typeface = Typeface.create(ds.typeface, Typeface.BOLD) // Make text bold
        }
    }
    strBuilder.setSpan(customClickable, start, end, flags)
    strBuilder.removeSpan(span)
}

fun extractColorFromHtml(html: String?): Int {
    // Matches only six-digit hex after "color:" with optional spaces, e.g. "color: #1A2B3C";
    // three-digit or named colours fall back to the fixed default.
    val colorRegex = "color:\\s*#([0-9A-Fa-f]{6})".toRegex()
    val colorMatch = colorRegex.find(html ?: "")
    val colorCode = colorMatch?.groups?.get(1)?.value
    return colorCode?.let { Color.parseColor("#$it") } ?: Color.parseColor("#008744")
}

fun setTextViewHTML(
    context: Context,
    text: TextView,
    html: String?,
    ignoreFontSize: Boolean = true
) {
    // Null or empty HTML leaves the TextView's current text untouched.
    if (!html.isNullOrEmpty()) {
        // Parsing HTML content
        val result: Spanned = Html.fromHtml(html)

        val builder = SpannableStringBuilder(result)
        // getSpans returns a snapshot array, so the loop can add and remove spans on the builder
        // safely.
        val urlSpans = builder.getSpans(0, result.length, URLSpan::class.java)
        for (span in urlSpans) {
            makeLinkClickable(context, builder, span, html)
        }

        val styleSpans = builder.getSpans(0, builder.length, StyleSpan::class.java)
        for (span in styleSpans) {
            // Only plain BOLD spans are swapped for the bold asset font; italic and bold-italic
            // spans keep their original style.
            if (span.style == Typeface.BOLD) {
                val start = builder.getSpanStart(span)
                val end = builder.getSpanEnd(span)
                val flags = builder.getSpanFlags(span)
                builder.removeSpan(span)
                builder.setSpan(
                    CalligraphyTypefaceSpan(
                        TypefaceUtils.load(
                            context.assets,
                            "fonts/DINRoundPro_Bold.otf"
                        )
                    ), start, end, flags
                )
            }
        }

        // By default every absolute and relative size span is stripped, so all text uses the
        // TextView's own size.
        if (ignoreFontSize) {
            val sizeSpans = builder.getSpans(0, builder.length, AbsoluteSizeSpan::class.java)
            for (span in sizeSpans) {
                builder.removeSpan(span)
            }

            val relativeSizeSpans =
                builder.getSpans(0, builder.length, RelativeSizeSpan::class.java)
            for (span in relativeSizeSpans) {
                builder.removeSpan(span)
            }
        } else {
            // Rescans the raw HTML for elements with an inline font-size. Group 1 is the tag,
            // whose closing tag must match; group 2 is the number; group 3 is the ignored unit;
            // group 4 is the inner content. E.g. <span style="font-size: 18px">Hi</span> gives
            // size 18 and label "Hi".
            val spanRegex = Regex(
                "<([a-zA-Z0-9]+)[^>]*?style=[\"'][^\"']*?font-size:\\s*(\\d+)(px|sp|pt|dp)?[^\"']*?[\"'][^>]*?>(.*?)</\\1>",
                RegexOption.DOT_MATCHES_ALL
            )

            spanRegex.findAll(html).forEach { matchResult ->
                val size = matchResult.groupValues[2].toIntOrNull() ?: return@forEach
                val label = matchResult.groupValues[4]
                val substring = Html.fromHtml(label).toString().trim() // Text without any HTML tags
                if (substring.isNotEmpty()) {
                    // The first case-insensitive occurrence of the tag-stripped text is sized, so
                    // repeated text is resized only where it first appears.
                    val start = builder.toString().indexOf(substring, ignoreCase = true)
                    if (start != -1) {
                        val end = start + substring.length
                        // The number is always treated as sp whatever unit was written; e.g. 18 at
                        // density 2 and font scale 1 gives 36 px.
                        val scaledSizePx = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP, size.toFloat(), context.resources.displayMetrics
                        ).toInt()

                        // false marks the size as pixels, since it is already scaled.
                        val span = AbsoluteSizeSpan(scaledSizePx, false)
                        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        }


        text.text = builder
        // Without this movement method, the ClickableSpans would not receive clicks.
        text.movementMethod = LinkMovementMethod.getInstance() // This makes the link clickable
    }
}

/**
 * Each pair's word range comes from getPositionWordInSentence; that range receives the pair's
 * click span plus bold. A transparent highlight hides the press highlight.
 */
fun TextView.makeSomeTextClickable(
    content: String,
    vararg clickable: Pair<String, ClickableSpan>
) {
    val text = SpannableString(content)
    clickable.forEach {
        val (start, end) = content.getPositionWordInSentence(it.first)
        text.setSpan(
            it.second,
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        text.setSpan(
            StyleSpan(Typeface.BOLD),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    this.text = text
    this.movementMethod = LinkMovementMethod.getInstance()
    this.highlightColor = Color.TRANSPARENT
}

/**
 * The orange colour is resolved from context on each draw, and underlining is removed. The default
 * onClick does nothing.
 */
fun getClickableSpan(
    context: Context,
    onClick : () -> Unit = {}
): ClickableSpan {
    return object : ClickableSpan() {
        override fun onClick(textView: View) {
            onClick.invoke()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ContextCompat.getColor(
                context, R.color.orange
            )
            ds.isUnderlineText = false
        }
    }
}

/**
 * Passes every argument to the sheet unchanged and shows it on this manager under a fixed tag.
 */
fun FragmentManager.showErrorWithBottomSheetDialog(
    title: String? = null,
    message: String?,
    buttonText: String? = null,
    nextAction: String? = null,
    secondNextAction: String? = null,
    cancelable: Boolean = true,
    secondButtonText: String? = null,
    isSecondButtonShow: Boolean = false,
    onCustomActionListener: OnCustomActionListener? = null
) {

    // The title is hidden when none is given.
    ErrorBottomSheetDialog(
        onCustomActionListener = onCustomActionListener,
        titleMessage = title,
        errorMessage = message,
        hideTitle = title == null,
        nextAction = nextAction,
        secondNextAction = secondNextAction,
        buttonText = buttonText,
        secondButtonText = secondButtonText,
        cancelable = cancelable,
        isSecondButtonShow = isSecondButtonShow
    ).show(this, "ErrorBottomSheetDialog")
}
