/*
 * Declares the calls that instrumented app code makes in place of framework calls for fragments,
 * lists, touch, web views, dialogs, checkable widgets and popups. There are two implementations.
 * InterceptionApiImpl routes each call to an interceptor, and UninitializedInterceptionApiImpl
 * only makes the framework call. Nullable receivers and listeners come straight from the app's
 * call site, so an implementation gets null exactly as the app passed it.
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
import android.widget.CompoundButton
import android.widget.ListAdapter
import android.widget.ListPopupWindow
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.RadioGroup

/**
 * What instrumented app code calls instead of the framework calls it replaced. The set... calls
 * must still install what the app hands in (listener, client, adapter); the others report that a
 * dialog or popup was shown or dismissed after the app did so.
 */
interface InterceptionApi {
    fun instrumentFragmentView(fragment: Any, view: View)

    /**
     * A null result means no animation is supplied from here, and UninitializedInterceptionApiImpl
     * always returns null.
     */
    fun instrumentFragmentAnimation(fragment: Any, transit: Int, enter: Boolean, nextAnim: Int, context: Context): Animation?

    fun instrumentFragmentAnimator(fragment: Any, transit: Int, enter: Boolean, nextAnim: Int, context: Context): Animator?

    fun instrumentScrollListener(view: AbsListView?, onScrollListener: AbsListView.OnScrollListener?)

    fun instrumentTouchListener(view: View?, onTouchListener: View.OnTouchListener?)

    /**
     * This one-argument form only reports loads and leaves the WebView's current client as it is.
     */
    fun instrumentWebView(webView: WebView)

    /**
     * This call takes the place of the app's setWebViewClient call, so every implementation must
     * still install client on webView.
     */
    fun instrumentWebView(webView: WebView, client: WebViewClient)

    /**
     * This call takes the place of the app's adapter assignment, so the adapter must still be set
     * when view is an AdapterView.
     */
    fun instrumentTableReload(view: View, adapter: ListAdapter)

    fun instrumentDialogShow(dialog: Dialog)

    fun instrumentOnDismissListener(dialog: Dialog, listener: DialogInterface.OnDismissListener)

    fun instrumentAlertDialogShow(builder: AlertDialog.Builder, dialog: AlertDialog)

    fun instrumentAlertDialogCreate(builder: AlertDialog.Builder, dialog: AlertDialog)

    /**
     * The returned builder is what the app's chained builder calls continue on, so it must not be
     * dropped.
     */
    fun instrumentSetBuilderOnDismissListener(
        target: AlertDialog.Builder,
        listener: DialogInterface.OnDismissListener
    ): AlertDialog.Builder

    fun instrumentRadioGroupListener(radioGroup: RadioGroup?, listener: RadioGroup.OnCheckedChangeListener?)

    fun instrumentCompoundButtonListener(compoundButton: CompoundButton?, listener: CompoundButton.OnCheckedChangeListener?)

    fun instrumentPopupWindowShow(popupWindow: PopupWindow)

    fun instrumentPopupWindowDismiss(popupWindow: PopupWindow)

    fun instrumentPopupMenuShow(popupMenu: PopupMenu)

    fun instrumentPopupMenuDismiss(popupMenu: PopupMenu)

    fun instrumentListPopupWindowShow(listPopupWindow: ListPopupWindow)

    fun instrumentListPopupWindowDismiss(listPopupWindow: ListPopupWindow)
}
