/*
 * Extension functions that restyle and toggle Android views: click throttling, visibility, the
 * soft keyboard, font spans, enabled and disabled looks for buttons and radio buttons, clickable
 * link text, status colors, and animated expand and collapse. The functions share no state; each
 * one works only on the view it is called on. Color lookups go through getM1Context.
 * setExpandCollapse chooses between expand and collapse from the view's current visibility.
 */
package com.m1.mobile.utils.ext

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat

import com.m1.mobile.M1Application
import com.m1.mobile.R
import com.m1.mobile.constant.Font
import com.m1.mobile.constant.PortInStatus

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan
import io.github.inflationx.calligraphy3.TypefaceUtils

fun getM1Context(): Context = M1Application.applicationContext()

// Ignores clicks that come within one second of the previous accepted click.
fun View.onClick(cb: (View) -> Unit) {
    // The timestamp lives in this listener's closure, so each call to onClick starts a new
    // throttle with its own state.
    var lastClickTime = 0L
    this.setOnClickListener { view ->
        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
            lastClickTime = SystemClock.elapsedRealtime()
            cb.invoke(view)
        }
    }
}
fun View.visible(visible: Boolean) {
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.hideSoftKeyboard(act: Activity) {
    val imm: InputMethodManager = act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(this.applicationWindowToken, 0)
}

fun TextView.updateFont(message: String?, type: String?) {
    // Any type other than the regular font's string picks the bold file, and that includes null.
    val font = if (type == Font.REGULAR.toString()) "fonts/DINPro.otf" else "fonts/DINPro_Bold.otf"
    val ss = SpannableStringBuilder()
    ss.append(message.orEmpty())
    // The span covers the whole text, from 0 to its length, so every character gets the loaded
    // typeface.
    ss.setSpan(
        CalligraphyTypefaceSpan(TypefaceUtils.load(context.assets, font)), 0,
        ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    this.setText(ss, TextView.BufferType.SPANNABLE)
}

fun TextView.decreaseTextSize() {
    this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
}
fun Button.disableButton(text: String? = null) {
    this.setBackgroundResource(R.drawable.bg_background_rounded_gray)
    // A null text keeps the label the button already shows.
    this.setText(text ?: this.text.toString())
    this.isClickable = false
    this.isEnabled = false
}

fun Button.enableButton(text: String? = null) {
    this.setBackgroundResource(R.drawable.bg_background_rounded_orange)
    this.setText(text ?: this.text.toString())
    this.isClickable = true
    this.isEnabled = true
}
fun EditText.setReadOnly(value: Boolean) {
    // Turning off both focus flags and enabled stops the field from taking focus by keyboard or
    // touch, and stops edits.
    this.isFocusable = !value
    this.isFocusableInTouchMode = !value
    this.isEnabled = !value
}

fun EditText.setBackgroundNull(value: Boolean) {
    if (!value) this.setBackgroundColor(Color.TRANSPARENT)
}

fun TextView.setNumberSelected(value: Boolean?) {
    if (value == true) {
        this.setBackgroundResource(R.drawable.bg_background_radius_light_orange_border_orange)
    } else {
        this.setBackgroundResource(R.drawable.bg_background_radius_white_border_gray)
    }
}
fun FrameLayout.isStatisticShown(): Boolean = this.visibility == View.VISIBLE

fun TextView.makeLinks(text: String, indexLink: Pair<Int, Int>, cb: (View) -> Unit) {
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(view: View) {
            // The callback gets this TextView, not the span's view argument.
            cb.invoke(this@makeLinks)
            view.invalidate()
        }
        override fun updateDrawState(ds: TextPaint) {
            // The link is drawn light orange while the TextView is pressed and orange otherwise.
            if (this@makeLinks.isPressed) {
                ds.color = this@makeLinks.context.getColor(R.color.lightOrange)
            } else {
                ds.color = this@makeLinks.context.getColor(R.color.orange)
            }
            this@makeLinks.invalidate()
        }
    }
    // A transparent highlight hides the tap highlight that LinkMovementMethod would otherwise
    // paint over the link.
    this.highlightColor = Color.TRANSPARENT
    val spannableString = SpannableString(text)
    // indexLink.first is the inclusive start and indexLink.second the exclusive end; setSpan
    // throws if they fall outside text or are in the wrong order.
    spannableString.setSpan(
        clickableSpan,
        indexLink.first,
        indexLink.second,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    this.setText(spannableString, TextView.BufferType.SPANNABLE)
    // Without LinkMovementMethod, touches never reach the ClickableSpan.
    this.movementMethod = LinkMovementMethod.getInstance()
}

fun View.disable() {
    this.isEnabled = false
}

fun View.enable() {
    this.isEnabled = true
}

@SuppressLint("ResourceAsColor")
fun AppCompatRadioButton.disableRadioButton() {
    this.isEnabled = false
    this.setHighlightColor(
        ContextCompat.getColor(getM1Context(), R.color.gray)
    )
}

@SuppressLint("ResourceAsColor")
fun AppCompatRadioButton.enableRadioButton() {
    this.isEnabled = true
    this.setHighlightColor(
        ContextCompat.getColor(getM1Context(), R.color.orange)
    )
}
fun TextView.setPortingStatus(status: String) {
    this.text = status
    // A status that matches none of the three PortInStatus values is shown in darkBlack.
    val color = when {
        status == PortInStatus.COMPLETED.value  -> R.color.blue_status
        status == PortInStatus.IN_PROGRESS.value -> R.color.green_status
        status == PortInStatus.FAILED.value -> R.color.red_status
        else -> R.color.darkBlack
    }
    this.setTextColor(
        ContextCompat.getColor(getM1Context(), color)
    )
}

fun TextView.textColor(color: String?) {
    if (color.isNullOrEmpty()) {
        this.setTextColor(
            ContextCompat.getColor(getM1Context(), R.color.darkBlack)
        )
    } else {
        // Color.parseColor accepts forms such as "#FF8800" and throws IllegalArgumentException for
        // strings it cannot parse.
        this.setTextColor(Color.parseColor(color))
    }
}

fun View.expand() {
    // Measuring at the parent's exact width with unspecified height gives the natural height the
    // content needs at that width. The cast needs the view to have a parent.
    val matchParentMeasureSpec =
        View.MeasureSpec.makeMeasureSpec((this.parent as View).width, View.MeasureSpec.EXACTLY)
    val wrapContentMeasureSpec =
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    this.measure(matchParentMeasureSpec, wrapContentMeasureSpec)
    val targetHeight = this.measuredHeight
    // The height starts at 1 so the view opens from almost nothing, and it becomes visible 10 ms
    // later on the main thread.
    this.layoutParams.height = 1
    val showRunnable = Runnable { this.visibility = View.VISIBLE }
    Handler(Looper.getMainLooper()).postDelayed(showRunnable,10)

    val animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // The height grows linearly with interpolated time. On the last frame it switches to
            // WRAP_CONTENT so later content changes can still resize the view.
            this@expand.layoutParams.height =
                if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT
                else (targetHeight * interpolatedTime).toInt()
            this@expand.requestLayout()
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }
    // The duration is one millisecond per dp of height: 300 px at density 2 gives 150 ms.
    animation.duration = (targetHeight / context.resources.displayMetrics.density).toLong()
    this.startAnimation(animation)
}

fun View.collapse() {
    // This uses the height from the last measure pass, so the view should already be laid out.
    val initialHeight = this.measuredHeight

    val animation: Animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // On the last frame the view is set to GONE instead of being given height 0.
            if (interpolatedTime == 1f) {
                this@collapse.visibility = View.GONE
            } else {
                this@collapse.layoutParams.height =
                    initialHeight - (initialHeight * interpolatedTime).toInt()
                this@collapse.requestLayout()
            }
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }
    animation.duration = (initialHeight / context.resources.displayMetrics.density).toLong()
    this.startAnimation(animation)
}

fun View.setExpandCollapse() {
    // Both INVISIBLE and GONE count as hidden and lead to expand.
    if (this.visibility == View.VISIBLE) {
        collapse()
    } else {
        expand()
    }
}
