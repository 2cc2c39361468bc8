/*
 * Supplies the host activity's default view model creation extras for the sheet. requireActivity
 * throws if the sheet is not attached when this is invoked.
 */
package ixrerex.scanui

import androidx.lifecycle.viewmodel.CreationExtras
import com.ixrerex.defaultui.view.bottomsheet.digitaldoc.DigitalDocumentSelectionBottomSheet

internal class SheetCreationExtrasProvider(
    private val sheet: DigitalDocumentSelectionBottomSheet
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return sheet.requireActivity().defaultViewModelCreationExtras
    }
}
