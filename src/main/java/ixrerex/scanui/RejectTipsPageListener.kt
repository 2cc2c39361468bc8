/*
 * Refills the reject screen's tips container each time the pager selects a page. The work is
 * deferred with view.post to a later UI-thread message.
 */
package ixrerex.scanui

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager2.widget.ViewPager2
import com.ixrerex.commons.log.Log
import com.ixrerex.defaultui.R
import com.ixrerex.defaultui.view.RejectFragment

internal class RejectTipsPageListener(private val fragment: RejectFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        // If the fragment has no view, the page change is ignored.
        fragment.view?.let { view ->
            view.post { populateTips(fragment, view, position) }
        }
    }

    companion object {
        private fun populateTips(fragment: RejectFragment, view: View, position: Int) {
            try {
                val context = fragment.context
                if (context == null) {
                    return  // Do nothing if fragment is not attached anymore
                }
                val container = view.findViewById<LinearLayoutCompat>(
                    R.id.reject_tips_item_container
                )
                val inflater = LayoutInflater.from(view.context)
                fragment.populateTipsContainer(container, inflater, position)
            } catch (e: Exception) {
                Log.printStackTrace(e)
            }
        }
    }
}
