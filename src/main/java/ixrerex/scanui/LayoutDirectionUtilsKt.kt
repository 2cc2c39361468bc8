/*
 * Reports whether the view's resource configuration uses right-to-left layout.
 */
package ixrerex.scanui

import android.view.View

internal fun isRightToLeft(view: View): Boolean {
    val layoutDirection = view.resources.configuration.layoutDirection
    return layoutDirection == View.LAYOUT_DIRECTION_RTL
}
