/*
 * Each popup class has its own show and dismiss pair. The AppCompat classes get separate methods
 * because they do not extend the platform ones. InterceptionApiImpl forwards only the platform
 * calls.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors

import android.widget.ListPopupWindow
import android.widget.PopupMenu
import android.widget.PopupWindow

/**
 * Told when popups of the platform and of AppCompat are shown and dismissed.
 */
interface PopupInterceptor {
    fun onPopupWindowShow(popupWindow: PopupWindow)

    fun onPopupWindowDismiss(popupWindow: PopupWindow)

    fun onPopupMenuShow(popupMenu: PopupMenu)

    fun onPopupMenuDismiss(popupMenu: PopupMenu)

    fun onListPopupWindowShow(listPopupWindow: ListPopupWindow)

    fun onListPopupWindowDismiss(listPopupWindow: ListPopupWindow)

    /**
     * Full names are used because the AppCompat simple names match the imported platform classes.
     */
    fun onAppCompatPopupMenuShow(popupMenu: androidx.appcompat.widget.PopupMenu)

    fun onAppCompatPopupMenuDismiss(popupMenu: androidx.appcompat.widget.PopupMenu)

    fun onAppCompatListPopupWindowShow(listPopupWindow: androidx.appcompat.widget.ListPopupWindow)

    fun onAppCompatListPopupWindowDismiss(listPopupWindow: androidx.appcompat.widget.ListPopupWindow)
}
