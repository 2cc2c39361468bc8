package ixrerex.scanui

import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryProvider(
  // The activity is looked up from the fragment only when invoked
  private val fragment: SheetFragment<*>
) : () -> ViewModelProvider.Factory {
  /**
   * requireActivity throws if the fragment is not attached when this is invoked.
   */
  override fun invoke(): ViewModelProvider.Factory =
    fragment.requireActivity().defaultViewModelProviderFactory
}
