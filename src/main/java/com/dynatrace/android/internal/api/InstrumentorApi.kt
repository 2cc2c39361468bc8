/*
 * Static hooks that instrumented app code calls in place of, or next to, Android framework calls,
 * forwarding views, dialogs, popups, listeners and fragment events to TrackingManager's
 * interception or tracking API. Most hooks return early on a null argument, so the tracking layer
 * sees non-null objects, but the scroll, touch and checked-change hooks pass nulls through
 * unchanged. Some hooks also do the framework work themselves: the AlertDialog builder hooks
 * create (and for show, display) the dialog, and the dismiss-listener hooks fall back to the plain
 * setter when they skip interception. startReplayProcess is the entry point that starts the
 * session replay service.
 */
package com.dynatrace.android.internal.api

import android.animation.Animator
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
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
import com.dynatrace.android.agent.Version
import com.dynatrace.android.sessionreplay.core.manager.SessionReplayServiceManager
import com.dynatrace.android.sessionreplay.tracking.TrackingManager
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import kotlin.jvm.JvmStatic

/*
 * Entry points called from instrumented application code.
 */
@Suppress("NOTHING_TO_INLINE", "UNUSED")
internal object InstrumentorApi {
    @JvmStatic
    fun startReplayProcess(application: Application) {
        // Both full version strings must match exactly; on any mismatch a debug message is logged
        // and the service is never started for this call.
        if (Version.getFullVersion() != SessionReplayVersion.getFullVersion()) {
            Log.d(
                "dtxSessionReplay",
                "Versions incompatible: Agent version ${Version.getFullVersion()} " +
                    "with SessionReplay version ${SessionReplayVersion.getFullVersion()}"
            )
            return
        }

        SessionReplayServiceManager.start(application)
    }

    @JvmStatic
    inline fun fragmentViewCreated(fragment: Any, view: View?, savedInstanceState: Bundle?) {
        // A null view, such as from a fragment with no UI, is ignored; the fragment is typed Any,
        // so no particular fragment class is required here.
        view?.let { TrackingManager.interceptionApi.instrumentFragmentView(fragment, it) }
    }

    @JvmStatic
    inline fun onCreateFragmentAnimation(
        fragment: Any,
        transit: Int,
        enter: Boolean,
        nextAnim: Int,
        context: Context?
    ): Animation? {
        // With a null context the caller gets null without the interception API being consulted;
        // otherwise the caller gets whatever instrumentFragmentAnimation returns.
        return context?.let {
            TrackingManager.interceptionApi.instrumentFragmentAnimation(
                fragment = fragment,
                transit = transit,
                enter = enter,
                nextAnim = nextAnim,
                context = it
            )
        }
    }

    @JvmStatic
    inline fun onCreateFragmentAnimator(
        fragment: Any,
        transit: Int,
        enter: Boolean,
        nextAnim: Int,
        context: Context?
    ): Animator? {
        // Same rule as the Animation hook: null context gives null, otherwise the interception
        // API's Animator is returned.
        return context?.let {
            TrackingManager.interceptionApi.instrumentFragmentAnimator(
                fragment = fragment,
                transit = transit,
                enter = enter,
                nextAnim = nextAnim,
                context = it
            )
        }
    }

    @JvmStatic
    inline fun setOnScrollListener(view: AbsListView?, onScrollListener: AbsListView.OnScrollListener?) {
        // Neither argument is null-checked here, so a null view or null listener reaches the
        // interception API as given.
        TrackingManager.interceptionApi.instrumentScrollListener(view, onScrollListener)
    }

    @JvmStatic
    inline fun setOnTouchListener(view: View?, onTouchListener: View.OnTouchListener?) {
        TrackingManager.interceptionApi.instrumentTouchListener(view, onTouchListener)
    }

    @JvmStatic
    inline fun trackWebView(webView: WebView?) {
        webView?.let { TrackingManager.interceptionApi.instrumentWebView(it) }
    }

    @JvmStatic
    inline fun setWebViewClient(webView: WebView?, client: WebViewClient?) {
        // Both values must be non-null; if either is null this hook does nothing and makes no call
        // on the WebView.
        if (webView != null && client != null) {
            TrackingManager.interceptionApi.instrumentWebView(webView, client)
        }
    }

    @JvmStatic
    inline fun setAdapter(targetObject: View?, adapter: ListAdapter?) {
        // The adapter and target view must both be present; otherwise nothing is reported and
        // nothing is set.
        if (adapter != null && targetObject != null) {
            TrackingManager.interceptionApi.instrumentTableReload(targetObject, adapter)
        }
    }

    @JvmStatic
    inline fun onDialogShow(dialog: Dialog?) {
        // A null dialog is ignored; the same early-return guard is used by the popup window and
        // popup menu hooks below.
        dialog ?: return
        TrackingManager.interceptionApi.instrumentDialogShow(dialog)
    }

    @JvmStatic
    inline fun setOnDismissListener(dialog: Dialog?, listener: DialogInterface.OnDismissListener?) {
        // Only a non-null dialog with a non-null listener goes through interception; a null
        // listener is still passed to the dialog's own setter, and a null dialog does nothing.
        if (dialog != null && listener != null) {
            TrackingManager.interceptionApi.instrumentOnDismissListener(dialog, listener)
        } else {
            dialog?.setOnDismissListener(listener)
        }
    }

    @JvmStatic
    inline fun onAlertDialogBuilderShow(builder: AlertDialog.Builder?): AlertDialog? {
        // Replaces builder.show(): the dialog is created, shown, and only then reported along with
        // its builder; a null builder shows nothing and returns null.
        return builder?.create()?.also {
            it.show()
            TrackingManager.interceptionApi.instrumentAlertDialogShow(builder, it)
        }
    }

    @JvmStatic
    inline fun onAlertDialogBuilderCreate(builder: AlertDialog.Builder?): AlertDialog? {
        // Like the show hook but without calling show(), so only the creation is reported.
        return builder?.create()?.also {
            TrackingManager.interceptionApi.instrumentAlertDialogCreate(builder, it)
        }
    }

    @JvmStatic
    inline fun setAlertDialogBuilderOnDismissListener(
        builder: AlertDialog.Builder?,
        listener: DialogInterface.OnDismissListener?,
    ): AlertDialog.Builder? {
        // The builder returned by the interception API is handed back to the caller; a null
        // listener is set on the builder directly and the builder is returned, and a null
        // builder yields null.
        return if (builder != null && listener != null) {
            TrackingManager.interceptionApi.instrumentSetBuilderOnDismissListener(
                target = builder,
                listener = listener,
            )
        } else {
            builder?.setOnDismissListener(listener)
        }
    }

    @JvmStatic
    inline fun setOnCheckedChangedListener(radioGroup: RadioGroup?, listener: RadioGroup.OnCheckedChangeListener?) {
        // Nulls for the group or the listener are forwarded unchanged to the interception API.
        TrackingManager.interceptionApi.instrumentRadioGroupListener(radioGroup, listener)
    }

    @JvmStatic
    inline fun setOnCheckedChangedListener(
        compoundButton: CompoundButton?,
        listener: CompoundButton.OnCheckedChangeListener?
    ) {
        TrackingManager.interceptionApi.instrumentCompoundButtonListener(compoundButton, listener)
    }

    @JvmStatic
    inline fun onNavigationDrawerOpened(view: View?) {
        // Drawer events go to trackingApi, not interceptionApi, with the view wrapped in a UIView;
        // a null view is ignored.
        view?.let { TrackingManager.trackingApi.trackNavigationDrawerOpened(UIView(it)) }
    }

    @JvmStatic
    inline fun onNavigationDrawerClosed(view: View?) {
        view?.let { TrackingManager.trackingApi.trackNavigationDrawerClosed(UIView(it)) }
    }

    @JvmStatic
    inline fun onPopupWindowShow(popupWindow: PopupWindow?) {
        popupWindow ?: return
        TrackingManager.interceptionApi.instrumentPopupWindowShow(popupWindow)
    }

    @JvmStatic
    inline fun onPopupWindowDismiss(popupWindow: PopupWindow?) {
        popupWindow ?: return
        TrackingManager.interceptionApi.instrumentPopupWindowDismiss(popupWindow)
    }

    @JvmStatic
    inline fun onPopupMenuShow(popupMenu: PopupMenu?) {
        popupMenu ?: return
        TrackingManager.interceptionApi.instrumentPopupMenuShow(popupMenu)
    }

    @JvmStatic
    inline fun onPopupMenuDismiss(popupMenu: PopupMenu?) {
        popupMenu ?: return
        TrackingManager.interceptionApi.instrumentPopupMenuDismiss(popupMenu)
    }

    @JvmStatic
    inline fun onListPopupWindowShow(listPopupWindow: ListPopupWindow?) {
        listPopupWindow ?: return
        TrackingManager.interceptionApi.instrumentListPopupWindowShow(listPopupWindow)
    }

    @JvmStatic
    inline fun onListPopupWindowDismiss(listPopupWindow: ListPopupWindow?) {
        listPopupWindow ?: return
        TrackingManager.interceptionApi.instrumentListPopupWindowDismiss(listPopupWindow)
    }

}
