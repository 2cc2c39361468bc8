package ixrerex.scanui

import android.view.View
import com.ixrerex.defaultui.IxrerexActivity

/**
 * Click listener that calls skipPart on the activity's view model.
 */
internal class ViewModelClickListener(
    private val activity: IxrerexActivity,
) : View.OnClickListener {
    /**
     * The clicked view is ignored; every click skips the current part.
     */
    override fun onClick(v: View) {
        activity.ixrerexViewModel.skipPart()
    }
}
