/*
 * Makes each intercepted framework call directly, with no tracking. Setters install the app's
 * listener, client or adapter on the target, and every report-only call simply returns Unit. It
 * keeps no state. Nullable receivers are handled with ?., so a null view or widget turns the call
 * into a no-op.
 */
package com.dynatrace.android.sessionreplay.tracking

import android.animation.Animator
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.animation.Animation
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.ListAdapter
import android.widget.ListPopupWindow
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.RadioGroup

/**
 * Placeholder used by TrackingManager before init: nothing is tracked, but every call that
 * replaced a framework call still makes it, so the app's listeners, clients and adapters are
 * installed as the app asked. A fragment gets no animation from here, so it builds its own.
 */
internal class UninitializedInterceptionApiImpl : InterceptionApi {
    override fun instrumentFragmentView(fragment: Any, view: View) = Unit

    /**
     * Always null, so no animation comes from here.
     */
    override fun instrumentFragmentAnimation(
        fragment: Any,
        transit: Int,
        enter: Boolean,
        nextAnim: Int,
        context: Context
    ): Animation? = null

    override fun instrumentFragmentAnimator(
        fragment: Any,
        transit: Int,
        enter: Boolean,
        nextAnim: Int,
        context: Context
    ): Animator? = null

    /**
     * A null listener is passed on and clears the list's scroll listener.
     */
    override fun instrumentScrollListener(view: AbsListView?, onScrollListener: AbsListView.OnScrollListener?) {
        view?.setOnScrollListener(onScrollListener)
    }

    override fun instrumentTouchListener(view: View?, onTouchListener: View.OnTouchListener?) {
        view?.setOnTouchListener(onTouchListener)
    }

    /**
     * The one-argument form only reports loads, so there is nothing to do and the WebView keeps
     * whatever client it has.
     */
    override fun instrumentWebView(webView: WebView) = Unit

    override fun instrumentWebView(webView: WebView, client: WebViewClient) {
        // The client must be set here, because the app's own setWebViewClient call was replaced by
        // this one.
        webView.webViewClient = client
    }

    override fun instrumentTableReload(view: View, adapter: ListAdapter) {
        // The safe cast succeeds only for AdapterView instances; any other view gives null and its
        // adapter is left unset. The unchecked part concerns only the generic type, which is
        // erased at run time.
        @Suppress("UNCHECKED_CAST")
        (view as? AdapterView<ListAdapter>)?.adapter = adapter
    }

    /**
     * Show and create for dialogs have nothing to perform, so both are empty.
     */
    override fun instrumentDialogShow(dialog: Dialog) = Unit

    override fun instrumentOnDismissListener(dialog: Dialog, listener: DialogInterface.OnDismissListener) {
        // Installs listener directly, without any wrapper, so the app's dismiss handling runs just
        // as it asked.
        dialog.setOnDismissListener(listener)
    }

    override fun instrumentAlertDialogShow(builder: AlertDialog.Builder, dialog: AlertDialog) = Unit

    override fun instrumentAlertDialogCreate(builder: AlertDialog.Builder, dialog: AlertDialog) = Unit

    /**
     * Returns the builder from setOnDismissListener, so the app's chained builder calls continue
     * on it.
     */
    override fun instrumentSetBuilderOnDismissListener(
        target: AlertDialog.Builder,
        listener: DialogInterface.OnDismissListener
    ): AlertDialog.Builder = target.setOnDismissListener(listener)

    override fun instrumentRadioGroupListener(radioGroup: RadioGroup?, listener: RadioGroup.OnCheckedChangeListener?) {
        // A null listener is passed through and clears the group's listener.
        radioGroup?.setOnCheckedChangeListener(listener)
    }

    override fun instrumentCompoundButtonListener(
        compoundButton: CompoundButton?,
        listener: CompoundButton.OnCheckedChangeListener?
    ) {
        // A null listener is passed through and clears the button's listener.
        compoundButton?.setOnCheckedChangeListener(listener)
    }

    /**
     * All six popup calls are pure reports, so with nothing to perform each one is empty.
     */
    override fun instrumentPopupWindowShow(popupWindow: PopupWindow) = Unit

    override fun instrumentPopupWindowDismiss(popupWindow: PopupWindow) = Unit

    override fun instrumentPopupMenuShow(popupMenu: PopupMenu) = Unit

    override fun instrumentPopupMenuDismiss(popupMenu: PopupMenu) = Unit

    override fun instrumentListPopupWindowShow(listPopupWindow: ListPopupWindow) = Unit

    override fun instrumentListPopupWindowDismiss(listPopupWindow: ListPopupWindow) = Unit
}
