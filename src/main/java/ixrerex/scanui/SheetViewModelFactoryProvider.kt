/*
 * Returns the host activity's default view model factory, read again on each call. Invoking it
 * before the sheet is attached throws.
 */
package ixrerex.scanui

import androidx.lifecycle.ViewModelProvider
import com.ixrerex.defaultui.view.bottomsheet.digitaldoc.DigitalDocumentSelectionBottomSheet

internal class SheetViewModelFactoryProvider(
    private val sheet: DigitalDocumentSelectionBottomSheet
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return sheet.requireActivity().defaultViewModelProviderFactory
    }
}
