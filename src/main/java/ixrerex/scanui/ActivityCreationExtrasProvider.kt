package ixrerex.scanui

import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityCreationExtrasProvider(
  // The activity is looked up from the fragment only when invoked
  private val fragment: SheetFragment<*>
) : () -> CreationExtras {
  /**
   * requireActivity throws if the fragment is not attached when this is invoked.
   */
  override fun invoke(): CreationExtras =
    fragment.requireActivity().defaultViewModelCreationExtras
}
