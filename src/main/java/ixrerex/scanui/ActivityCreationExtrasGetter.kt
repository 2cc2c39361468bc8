/*
 * Supplies the activity's default view model creation extras, read anew on each invocation.
 */
package ixrerex.scanui

import androidx.lifecycle.viewmodel.CreationExtras
import com.ixrerex.defaultui.IxrerexActivity

private class ActivityCreationExtrasGetter(
    private val activity: IxrerexActivity,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras = activity.defaultViewModelCreationExtras
}
