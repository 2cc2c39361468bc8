/*
 * Gives the sheet the host activity's view model store, so the models it requests live in that
 * activity's scope.
 */
package ixrerex.scanui

import androidx.lifecycle.ViewModelStore
import com.ixrerex.defaultui.view.bottomsheet.digitaldoc.DigitalDocumentSelectionBottomSheet

internal class SheetViewModelStoreProvider(
    private val sheet: DigitalDocumentSelectionBottomSheet
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return sheet.requireActivity().viewModelStore
    }
}
