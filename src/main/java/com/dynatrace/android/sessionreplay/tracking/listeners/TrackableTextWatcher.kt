/*
 * Reports text edits of an input field as the view plus its new full text. Each distinct value is
 * forwarded once, and nothing is sent when the tracked UIView has no view.
 */
package com.dynatrace.android.sessionreplay.tracking.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.dynatrace.android.sessionreplay.tracking.model.UIView

class TrackableTextWatcher(
    private val inputTextChange: ((View, String) -> Unit),
    private val currentView: UIView
) : TextWatcher {

    // avoid reporting the same value twice
    private var lastReportedValue: String? = null

    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
        // called whenever text is changing
        s.toString().takeIf {
            it != lastReportedValue
        }?.also {
            // Stored even when the view is null, so that value is not reported later.
            lastReportedValue = it
            currentView.view?.apply {
                inputTextChange(this, it)
            }
        }
    }

    override fun afterTextChanged(s: Editable) {
    }
}
