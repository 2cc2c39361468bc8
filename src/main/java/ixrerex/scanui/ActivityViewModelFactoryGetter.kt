/*
 * Supplies the activity's default view model provider factory, read at call time rather than at
 * construction.
 */
package ixrerex.scanui

import androidx.lifecycle.ViewModelProvider
import com.ixrerex.defaultui.IxrerexActivity

private class ActivityViewModelFactoryGetter(
    private val activity: IxrerexActivity,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
