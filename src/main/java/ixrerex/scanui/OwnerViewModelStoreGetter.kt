/*
 * Supplies the fragment's host activity view model store; requireActivity throws when unattached.
 */
package ixrerex.scanui

import androidx.lifecycle.ViewModelStore

private class OwnerViewModelStoreGetter(
    private val fragment: BaseFragment,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
