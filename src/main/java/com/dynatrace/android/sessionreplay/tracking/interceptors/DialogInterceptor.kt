/*
 * Receives the dialog calls that InterceptionApiImpl forwards. These are plain Dialog show and
 * dismiss-listener calls, and for AlertDialog the create and show steps plus the builder's dismiss
 * listener.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface

/**
 * Tracks dialogs being shown and dismissed; the listener setters install the app's listener.
 */
interface DialogInterceptor {
    fun onDialogShow(dialog: Dialog)

    fun setOnDismissListener(dialog: Dialog, listener: DialogInterface.OnDismissListener)

    fun onAlertDialogShow(builder: AlertDialog.Builder, dialog: AlertDialog)

    fun onAlertDialogCreate(builder: AlertDialog.Builder, dialog: AlertDialog)

    /**
     * Returns the builder so the app's chained calls continue on it.
     */
    fun setAlertDialogOnDismissListener(
        builder: AlertDialog.Builder,
        listener: DialogInterface.OnDismissListener
    ): AlertDialog.Builder
}
