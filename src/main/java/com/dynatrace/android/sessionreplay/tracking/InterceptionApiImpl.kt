/*
 * Routes every instrumented call to the matching interceptor from interceptorFactory. It passes
 * the arguments through unchanged and returns the interceptor's result where there is one. It
 * keeps no state of its own: each property access calls the factory's getter again, so the factory
 * decides which object handles each call. Touch listeners are the one exception and go straight to
 * the view without any interceptor.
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

import com.dynatrace.android.sessionreplay.tracking.interceptors.InterceptorFactory

/**
 * Hands each instrumented call to the interceptor for it; the interceptors install what the app
 * handed in, wrapped so the tracking sees it too.
 */
internal class InterceptionApiImpl(
    private val interceptorFactory: InterceptorFactory,
) : InterceptionApi {
    /**
     * fragmentInterceptor is typed FragmentInterceptor<View>, so the view is passed as it is.
     */
    override fun instrumentFragmentView(fragment: Any, view: View) {
        interceptorFactory.fragmentInterceptor.interceptFragmentView(fragment, view)
    }

    override fun instrumentFragmentAnimation(
        fragment: Any,
        transit: Int,
        enter: Boolean,
        nextAnim: Int,
        context: Context
    ): Animation? = interceptorFactory.fragmentInterceptor.interceptFragmentAnimation(fragment, transit, enter, nextAnim, context)

    override fun instrumentFragmentAnimator(
        fragment: Any,
        transit: Int,
        enter: Boolean,
        nextAnim: Int,
        context: Context
    ): Animator? = interceptorFactory.fragmentInterceptor.interceptFragmentAnimator(fragment, transit, enter, nextAnim, context)

    /**
     * Setting a listener, even null, re-installs the wrapper around the new one.
     */
    override fun instrumentScrollListener(view: AbsListView?, onScrollListener: AbsListView.OnScrollListener?) {
        // true is the force flag, which makes AbsListViewScrollInterceptor install again on a list
        // view it has already intercepted.
        interceptorFactory.listViewScrollInterceptor.interceptListView(view, onScrollListener, true)
    }

    /**
     * Touches are tracked at window level, so the listener is only installed.
     */
    override fun instrumentTouchListener(view: View?, onTouchListener: View.OnTouchListener?) {
        // A null view skips the call, while a null listener is passed on and clears the view's
        // listener.
        view?.setOnTouchListener(onTouchListener)
    }

    override fun instrumentWebView(webView: WebView) {
        // Only reports loads and leaves the WebView's client untouched.
        interceptorFactory.webLoadInterceptor.interceptWebView(webView)
    }

    override fun instrumentWebView(webView: WebView, client: WebViewClient) {
        // The interceptor must install client, because the app's own setWebViewClient call no
        // longer happens.
        interceptorFactory.webLoadInterceptor.interceptWebView(webView, client)
    }

    override fun instrumentTableReload(view: View, adapter: ListAdapter) {
        // Setting the adapter is left to the interceptor, as ListViewReloadInterceptor does before
        // it registers its observer.
        interceptorFactory.tableReloadInterceptor.interceptReload(view, adapter)
    }

    override fun instrumentDialogShow(dialog: Dialog) {
        // Only reports the show, because the app has already shown the dialog.
        interceptorFactory.dialogInterceptor.onDialogShow(dialog)
    }

    override fun instrumentOnDismissListener(dialog: Dialog, listener: DialogInterface.OnDismissListener) {
        // The interceptor must install listener on dialog, because this call takes the place of
        // the app's setOnDismissListener.
        interceptorFactory.dialogInterceptor.setOnDismissListener(dialog, listener)
    }

    override fun instrumentAlertDialogShow(builder: AlertDialog.Builder, dialog: AlertDialog) {
        // Create and show arrive as separate calls, and each carries the builder that produced
        // dialog.
        interceptorFactory.dialogInterceptor.onAlertDialogShow(builder, dialog)
    }

    override fun instrumentAlertDialogCreate(builder: AlertDialog.Builder, dialog: AlertDialog) {
        interceptorFactory.dialogInterceptor.onAlertDialogCreate(builder, dialog)
    }

    /**
     * The interceptor's returned builder goes back to the app, so its chained calls continue on
     * it.
     */
    override fun instrumentSetBuilderOnDismissListener(
        target: AlertDialog.Builder,
        listener: DialogInterface.OnDismissListener
    ): AlertDialog.Builder = interceptorFactory.dialogInterceptor.setAlertDialogOnDismissListener(target, listener)

    override fun instrumentRadioGroupListener(radioGroup: RadioGroup?, listener: RadioGroup.OnCheckedChangeListener?) {
        // Both checkable-widget calls forward nullable receivers and listeners unchanged, so
        // handling null is up to the interceptor.
        interceptorFactory.radioGroupInterceptor.intercept(radioGroup, listener)
    }

    override fun instrumentCompoundButtonListener(
        compoundButton: CompoundButton?,
        listener: CompoundButton.OnCheckedChangeListener?
    ) {
        interceptorFactory.compoundButtonInterceptor.intercept(compoundButton, listener)
    }

    override fun instrumentPopupWindowShow(popupWindow: PopupWindow) {
        // Only the platform popup classes are routed here; the AppCompat methods of
        // PopupInterceptor are not called from this class.
        interceptorFactory.popupInterceptor.onPopupWindowShow(popupWindow)
    }

    override fun instrumentPopupWindowDismiss(popupWindow: PopupWindow) {
        interceptorFactory.popupInterceptor.onPopupWindowDismiss(popupWindow)
    }

    override fun instrumentPopupMenuShow(popupMenu: PopupMenu) {
        interceptorFactory.popupInterceptor.onPopupMenuShow(popupMenu)
    }

    override fun instrumentPopupMenuDismiss(popupMenu: PopupMenu) {
        interceptorFactory.popupInterceptor.onPopupMenuDismiss(popupMenu)
    }

    override fun instrumentListPopupWindowShow(listPopupWindow: ListPopupWindow) {
        interceptorFactory.popupInterceptor.onListPopupWindowShow(listPopupWindow)
    }

    override fun instrumentListPopupWindowDismiss(listPopupWindow: ListPopupWindow) {
        interceptorFactory.popupInterceptor.onListPopupWindowDismiss(listPopupWindow)
    }
}
