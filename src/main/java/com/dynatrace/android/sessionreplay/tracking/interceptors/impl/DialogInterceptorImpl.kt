/*
 * Reports dialog shows, dismissals and touches to the three callbacks supplied at construction.
 * Dialogs, alert builders and windows seen through the show, create or dismiss-listener calls are
 * remembered in weak sets, so they can be recognised later without being kept alive. On first
 * sight a dialog gets a dismiss listener that reports dismissal. Its window's callback is wrapped
 * once, so each dispatched touch is also reported in raw screen coordinates. When the app sets its
 * own dismiss listener through the interceptor, the wrapper reports dismissal first and then
 * forwards to the app's listener.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors.impl

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.Window
import com.dynatrace.android.sessionreplay.tracking.interceptors.DialogInterceptor
import java.util.Collections
import java.util.WeakHashMap

/*
This class is used to intercept the most important standard dialog interfaces as well as alert dialogs.
 */

class DialogInterceptorImpl(
    private val trackShow: (Dialog) -> Unit,
    private val trackDismiss: (Dialog) -> Unit,
    private val trackTouch: (MotionEvent) -> Unit,
) : DialogInterceptor {

    /**
     * Entries in these weak-keyed sets disappear once the dialog, builder or window is garbage
     * collected.
     */
    private val standardDialogs: MutableSet<Dialog> =
        Collections.newSetFromMap(WeakHashMap<Dialog, Boolean>())
    private val nativeAlertDialogBuilders: MutableSet<AlertDialog.Builder> =
        Collections.newSetFromMap(WeakHashMap<AlertDialog.Builder, Boolean>())
    private val touchTrackedWindows: MutableSet<Window> =
        Collections.newSetFromMap(WeakHashMap<Window, Boolean>())

    /***** Standard dialogs *****/

    override fun onDialogShow(dialog: Dialog) {
        // A dialog that is already known keeps the dismiss listener set earlier, so an app
        // listener chained through setOnDismissListener is not overwritten on a later show.
        if (standardDialogs.contains(dialog)) {
            trackShow(dialog)
            installDialogTouchListener(dialog)
        } else {
            trackShow(dialog)
            installDialogTouchListener(dialog)

            standardDialogs.add(dialog)
            dialog.setOnDismissListener { trackDismiss(dialog) }
        }
    }

    private fun installDialogTouchListener(dialog: Dialog) {
        val window: Window = dialog.window ?: return
        // add returns false for a window that is already wrapped, so showing it again does not
        // wrap the callback twice and report each touch twice.
        if (!touchTrackedWindows.add(window)) return
        val originalCallback = window.callback

        // Delegation forwards every other Window.Callback method to the original callback
        // unchanged.
        window.callback = object : Window.Callback by originalCallback {
            override fun dispatchTouchEvent(event: MotionEvent): Boolean {
                // track a copy of the event that uses the raw screen coordinates
                val newEvent = MotionEvent.obtain(
                    event.downTime, event.eventTime, event.action, event.rawX, event.rawY, 0
                )

                // The tracked event carries raw screen coordinates, while the original event keeps
                // its window-relative ones for the app.
                trackTouch(newEvent) // track it

                // the copy is no longer needed once it has been tracked
                newEvent.recycle()

                // the original event is passed on to the original callback, if there is one
                return originalCallback?.dispatchTouchEvent(event) ?: false
            }
        }
    }

    override fun setOnDismissListener(dialog: Dialog, listener: DialogInterface.OnDismissListener) {
        standardDialogs.add(dialog)
        // Dismissal is tracked before the app's listener runs.
        dialog.setOnDismissListener { trackDismiss(dialog); listener.onDismiss(it) }
    }

    /***** Native alert dialogs *****/

    override fun onAlertDialogShow(builder: AlertDialog.Builder, dialog: AlertDialog) {
        trackShow(dialog)
        installDialogTouchListener(dialog)
        if (!standardDialogs.contains(dialog)) {
            standardDialogs.add(dialog)
        }
        // A recorded builder already had its dismiss listener wrapped by
        // setAlertDialogOnDismissListener, so setting a listener here would replace the app's
        // listener.
        if (!nativeAlertDialogBuilders.contains(builder)) {
            dialog.setOnDismissListener { trackDismiss(dialog) }
        }
        nativeAlertDialogBuilders.add(builder)
    }

    override fun onAlertDialogCreate(builder: AlertDialog.Builder, dialog: AlertDialog) {
        if (!nativeAlertDialogBuilders.contains(builder)) {
            dialog.setOnDismissListener { trackDismiss(dialog) }
        }
        standardDialogs.add(dialog)
        installDialogTouchListener(dialog)
    }

    override fun setAlertDialogOnDismissListener(
        builder: AlertDialog.Builder,
        listener: DialogInterface.OnDismissListener
    ): AlertDialog.Builder {
        nativeAlertDialogBuilders.add(builder)
        return builder.setOnDismissListener {
            // The builder's listener receives a DialogInterface, and only a Dialog can be passed
            // to trackDismiss.
            if (it is Dialog) {
                trackDismiss(it)
            }
            listener.onDismiss(it)
        }
    }

}
