package com.dynatrace.android.sessionreplay.tracking.interceptors.impl

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ListPopupWindow
import android.widget.ListView
import android.widget.PopupMenu
import android.widget.PopupWindow
import com.dynatrace.android.sessionreplay.tracking.interceptors.PopupInterceptor

/**
 * Forwards show and dismiss callbacks to the tracking lambdas and hooks popup touches into
 * trackPopupEvent; the AppCompat variants only install touch listeners and report no show or
 * dismiss.
 */
internal class PopupInterceptorImpl(
    private val trackPopupWindowShow: (PopupWindow) -> Unit,
    private val trackPopupWindowDismiss: (PopupWindow) -> Unit,
    private val trackPopupMenuShow: (PopupMenu) -> Unit,
    private val trackPopupMenuDismiss: (PopupMenu) -> Unit,
    private val trackListPopupWindowShow: (ListPopupWindow) -> Unit,
    private val trackListPopupWindowDismiss: (ListPopupWindow) -> Unit,
    private val trackPopupEvent: (MotionEvent) -> Unit,
) : PopupInterceptor {

    private companion object {
        private const val METHOD_GET_POPUP = "getPopup"
        private const val METHOD_GET_LIST_VIEW = "getListView"
        private const val FIELD_M_POPUP = "mPopup"
        private const val FIELD_M_TOUCH_INTERCEPTOR = "mTouchInterceptor"
    }

    override fun onPopupWindowShow(popupWindow: PopupWindow) {
        trackPopupWindowShow(popupWindow)

        // The interceptor is posted rather than run inline, so it is installed on the main thread
        // after the current show call has returned.
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            installPopupWindowTouchListener(popupWindow)
        }
    }

    override fun onPopupWindowDismiss(popupWindow: PopupWindow) {
        trackPopupWindowDismiss(popupWindow)
    }

    override fun onPopupMenuShow(popupMenu: PopupMenu) {
        trackPopupMenuShow(popupMenu)
        installPopupMenuTouchListener(popupMenu)
    }

    override fun onPopupMenuDismiss(popupMenu: PopupMenu) {
        trackPopupMenuDismiss(popupMenu)
    }

    override fun onListPopupWindowShow(listPopupWindow: ListPopupWindow) {
        trackListPopupWindowShow(listPopupWindow)
        installListPopupWindowTouchListener(listPopupWindow)
    }

    override fun onListPopupWindowDismiss(listPopupWindow: ListPopupWindow) {
        trackListPopupWindowDismiss(listPopupWindow)
    }

    override fun onAppCompatPopupMenuShow(popupMenu: androidx.appcompat.widget.PopupMenu) {
        installAppCompatPopupMenuTouchListener(popupMenu)
    }

    override fun onAppCompatPopupMenuDismiss(popupMenu: androidx.appcompat.widget.PopupMenu) {
        // No specific cleanup needed for touch listeners
    }

    override fun onAppCompatListPopupWindowShow(listPopupWindow: androidx.appcompat.widget.ListPopupWindow) {
        installAppCompatListPopupWindowTouchListener(listPopupWindow)
    }

    override fun onAppCompatListPopupWindowDismiss(listPopupWindow: androidx.appcompat.widget.ListPopupWindow) {
        // No specific cleanup needed for touch listeners
    }

    private fun installPopupWindowTouchListener(popupWindow: PopupWindow) {
        // The touch interceptor the app set on this PopupWindow is read first so it is still called.
        val existingInterceptor =
            try {
                val interceptorField = PopupWindow::class.java.getDeclaredField(FIELD_M_TOUCH_INTERCEPTOR)
                interceptorField.isAccessible = true
                interceptorField.get(popupWindow) as? View.OnTouchListener
            } catch (e: Exception) {
                return
            }
        val touchListener =
            View.OnTouchListener { view, event ->
                trackPopupEvent(event)
                // Returning the app's result, or false when it has no interceptor, leaves the
                // event unconsumed unless the app consumes it, so the popup still handles the touch.
                existingInterceptor?.onTouch(view, event) ?: false
            }

        // Try to set touch interceptor safely
        try {
            // An interceptor installed by an earlier show is kept rather than wrapped again.
            if (existingInterceptor?.javaClass != touchListener.javaClass) {
                popupWindow.setTouchInterceptor(touchListener)
            }
        } catch (e: Exception) {
            // Silently fail - we don't want to break popup functionality
        }
    }

    private fun installPopupMenuTouchListener(popupMenu: PopupMenu) {
        // Post to the main thread before reflecting into the menu's popup
        Handler(Looper.getMainLooper()).post {
            // Any reflection failure (missing field or method, access denied, invocation error)
            // lands in the catch, and the menu is simply left untracked.
            try {
                // Try to access the underlying PopupWindow via reflection
                val popupField = popupMenu.javaClass.getDeclaredField(FIELD_M_POPUP)
                popupField.isAccessible = true
                val popupHelper = popupField.get(popupMenu)

                if (popupHelper != null) {
                    // getMethod only finds public methods, so getPopup must be public on the
                    // helper's runtime class.
                    val getPopupMethod = popupHelper.javaClass.getMethod(METHOD_GET_POPUP)
                    val popupWindow = getPopupMethod.invoke(popupHelper)

                    if (popupWindow != null) {
                        // Try to get the list view and set touch listener
                        val getListViewMethod = popupWindow.javaClass.getMethod(METHOD_GET_LIST_VIEW)
                        val listView = getListViewMethod.invoke(popupWindow)

                        // The is-check also covers a null result, and a non-View result installs
                        // nothing.
                        if (listView is View) {
                            // Unlike the other list paths there is no tag guard here, so every
                            // show sets a fresh listener, replacing whatever listener the list
                            // view had.
                            listView.setOnTouchListener { _, event ->
                                trackPopupEvent(event)
                                false // Return false to allow normal touch processing
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Silently fail - we don't want to break popup functionality
                // If reflection fails, we just won't capture touches in this popup
            }
        }
    }

    private fun installListPopupWindowTouchListener(listPopupWindow: ListPopupWindow) {
        // Try to access the underlying ListView for touch interception
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            try {
                val listView = listPopupWindow.listView
                if (listView != null) {
                    // Only set touch listener if it's not already set to avoid conflicts
                    val tagKey = "list_popup_touch_listener".hashCode()
                    // The tag marks a list view already hooked, so repeated shows reuse the
                    // existing listener instead of setting it again.
                    if (listView.getTag(tagKey) == null) {
                        listView.setOnTouchListener { _, event ->
                            trackPopupEvent(event)
                            false // Return false to allow normal touch processing
                        }
                        listView.setTag(tagKey, true)
                    }
                }
            } catch (e: Exception) {
                // Silently fail - we don't want to break popup functionality
            }
        }
    }

    private fun installAppCompatPopupMenuTouchListener(popupMenu: androidx.appcompat.widget.PopupMenu) {
        // Try to access the underlying ListPopupWindow via reflection
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            try {
                val popupField = popupMenu.javaClass.getDeclaredField(FIELD_M_POPUP)
                popupField.isAccessible = true
                val popupHelper = popupField.get(popupMenu)

                if (popupHelper != null) {
                    val getPopupMethod = popupHelper.javaClass.getMethod(METHOD_GET_POPUP)
                    val popupWindow = getPopupMethod.invoke(popupHelper)

                    if (popupWindow != null) {
                        val getListViewMethod = popupWindow.javaClass.getMethod(METHOD_GET_LIST_VIEW)
                        val listView = getListViewMethod.invoke(popupWindow)

                        if (listView is View) {
                            // This key differs from the other tag keys, so each popup kind keeps
                            // its own marker on a shared list view.
                            val tagKey = "appcompat_popup_menu_touch_listener".hashCode()
                            if (listView.getTag(tagKey) == null) {
                                listView.setOnTouchListener { _, event ->
                                    trackPopupEvent(event)
                                    false // Return false to allow normal touch processing
                                }
                                listView.setTag(tagKey, true)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Silently fail - we don't want to break popup functionality
            }
        }
    }

    private fun installAppCompatListPopupWindowTouchListener(listPopupWindow: androidx.appcompat.widget.ListPopupWindow) {
        // Try to access the underlying ListView for touch interception
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            try {
                val listView = listPopupWindow.listView
                if (listView != null) {
                    // Only set touch listener if it's not already set to avoid conflicts
                    val tagKey = "appcompat_list_popup_touch_listener".hashCode()
                    if (listView.getTag(tagKey) == null) {
                        listView.setOnTouchListener { _, event ->
                            trackPopupEvent(event)
                            false // Return false to allow normal touch processing
                        }
                        listView.setTag(tagKey, true)
                    }
                }
            } catch (e: Exception) {
                // Silently fail - we don't want to break popup functionality
            }
        }
    }
}
