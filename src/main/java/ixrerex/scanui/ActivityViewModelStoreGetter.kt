/*
 * Supplies the activity's view model store, read from the activity on each invocation.
 */
package ixrerex.scanui

import androidx.lifecycle.ViewModelStore
import com.ixrerex.defaultui.IxrerexActivity

private class ActivityViewModelStoreGetter(
    private val activity: IxrerexActivity,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
