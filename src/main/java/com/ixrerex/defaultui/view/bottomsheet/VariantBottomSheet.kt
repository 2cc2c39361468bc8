/*
 * Offers a choice between the plastic and the paper variant of the document type saved earlier
 * under "selectedDocumentType", then submits the result with the current country through the view
 * model. The base sheet builds the layout and calls the primary or secondary action. This subclass
 * only sets the texts, centres the title and builds the document.
 */
package com.ixrerex.defaultui.view.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.ixrerex.defaultui.R
import com.ixrerex.sdk.document.IxrerexDocumentType
import com.ixrerex.sdk.document.IxrerexDocumentVariant
import com.ixrerex.sdk.document.IxrerexPhysicalDocument
import ixrerex.scanui.BaseOptionBottomSheet

/**
 * Lets the user choose between the plastic and the paper variant of the selected document type.
 */
class VariantBottomSheet : BaseOptionBottomSheet<String>() {
    /**
     * Centres the title of the base layout; a layout without tv_title is returned unchanged.
     */
    override fun createLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        val rootView = super.createLayout(inflater, container)
        rootView.findViewById<AppCompatTextView>(R.id.tv_title)?.let {
            it.textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
        return rootView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The texts are set before delegating to the base onCreateView, which builds the view.
        setTitle(getString(R.string.ixrerex_idtype_format_title))
        setPrimaryActionButtonText(getString(R.string.ixrerex_idtype_format_option_plastic))
        setSecondaryActionButtonText(getString(R.string.ixrerex_idtype_format_option_other))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onPrimaryAction() {
        ixrerexViewModel.submitPhysicalDocument(
            ixrerexViewModel.currentCountry(),
            (ixrerexViewModel.savedState.get("selectedDocumentType") as IxrerexDocumentType?)?.let {
                IxrerexPhysicalDocument(it, IxrerexDocumentVariant.PLASTIC, emptyList())
            }
        )
    }

    override fun onSecondaryAction() {
        ixrerexViewModel.submitPhysicalDocument(
            ixrerexViewModel.currentCountry(),
            (ixrerexViewModel.savedState.get("selectedDocumentType") as IxrerexDocumentType?)?.let {
                IxrerexPhysicalDocument(it, IxrerexDocumentVariant.PAPER, emptyList())
            }
        )
    }
}
