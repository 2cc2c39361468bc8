/*
 * Shows the result screen after an ID lookup: document icon and name, branding block, legal
 * statement and a terms-of-use link, all taken from the activity-scoped IxrerexRetryViewModel.
 * Each setup step safely casts the credential itself, so a credential that is not an
 * IxrerexIDCredential leaves those views as inflated. The two buttons record the user's answer on
 * the legal statement and then hand control back to the view model, which picks the next step.
 * Terms of use come from savedState under "termsOfUse", read once to fill the view and again on
 * each tap.
 */
package com.ixrerex.defaultui.view

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import com.google.android.material.button.MaterialButton
import com.ixrerex.defaultui.R
import com.ixrerex.sdk.credentials.IxrerexIDCredential
import com.ixrerex.sdk.document.IxrerexDocumentType
import com.ixrerex.sdk.termsofuse.IxrerexTermsOfUse
import ixrerex.scanui.IxrerexRetryViewModel
import ixrerex.scanui.setHeading

/**
 * Handles screen shown after successful ID lookup
 */
internal class IDFoundFragment : BaseFragment() {

    /**
     * Builds the screen from the shared view model; each setup step reads the credential itself
     * and leaves its views in the layout defaults when the credential is not a IxrerexIDCredential.
     */
    override fun createLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.ixrerex_fragment_id_found, container, false)

        val title = view.findViewById<AppCompatTextView>(R.id.title)
        // findViewById returns null when the layout has no R.id.title, so the heading is only
        // applied when that view exists.
        if (title != null) {
            title.setHeading()
        }

        setupDocumentType(view)
        setupBranding(view)
        setupLegalStatement(view)
        setUpButtonListeners(view)
        initTermsOfUse(view)
        return view
    }

    /**
     * Adds documentType String and Image to the layout
     */
    private fun setupDocumentType(view: View) {
        (ixrerexViewModel.ixrerexCredential as? IxrerexIDCredential)?.let {
            // A missing lookup result or document type leaves the let early, keeping the icon and
            // title from the layout.
            val documentType = it.lookupResult?.documentType ?: return@let
            val idLogo = view.findViewById<AppCompatImageView>(R.id.id_logo)
            idLogo.setImageResource(documentType.getIconForDocumentType())
            val idTitle = view.findViewById<AppCompatTextView>(R.id.id_title)
            val localizedName = documentType.getLocalizedName(requireContext())
            idTitle.text = localizedName
            // The same localized name doubles as the image's content description, so screen
            // readers announce the document type.
            idLogo.contentDescription = localizedName
        }
    }

    /**
     * Checks if branding is enabled
     */
    private fun setupBranding(view: View) {
        (ixrerexViewModel.ixrerexCredential as? IxrerexIDCredential)?.let { idCredential ->
            val isEnabled = idCredential.brandingEnabled

            val content = view.findViewById<View>(R.id.branding_container)
            // GONE rather than INVISIBLE, so a disabled branding block takes no space.
            content.visibility = if (isEnabled) View.VISIBLE else View.GONE
        }
    }

    /**
     * Any null along the chain (other credential type, no lookup result, no statement, no text)
     * leaves the text view untouched; the safe call also tolerates a layout without that view.
     */
    private fun setupLegalStatement(view: View) {
        (ixrerexViewModel.ixrerexCredential as? IxrerexIDCredential)?.lookupResult?.legalStatement?.text?.let { text ->
            view.findViewById<AppCompatTextView>(R.id.legal_statement_text)?.text = text
        }
    }

    /**
     * Adds on click listener to buttons
     */
    private fun setUpButtonListeners(view: View) {
        view.findViewById<MaterialButton>(R.id.btn_continue).setOnClickListener {
            // Continue has two exclusive exits: with a legal statement it records consent and
            // calls onLegalConsented, otherwise it proceeds with stepSkipped = true.
            var legalConsented = false
            (ixrerexViewModel.ixrerexCredential as? IxrerexIDCredential)?.let { idCredential ->
                idCredential.lookupResult?.legalStatement?.let { legalStatement ->
                    idCredential.userConsented(legalStatement, true)
                    ixrerexViewModel.onLegalConsented()
                    legalConsented = true
                }
            }
            if (!legalConsented) {
                ixrerexViewModel.proceed(stepSkipped = true)
            }
        }
        // Manual scan records a refusal only when a legal statement exists, but always proceeds
        // with stepSkipped = true.
        view.findViewById<MaterialButton>(R.id.btn_scan_id_manually).setOnClickListener {
            (ixrerexViewModel.ixrerexCredential as? IxrerexIDCredential)?.let { idCredential ->
                idCredential.lookupResult?.legalStatement?.let { legalStatement ->
                    idCredential.userConsented(legalStatement, false)
                }
            }
            ixrerexViewModel.proceed(stepSkipped = true)
        }
    }

    private fun initTermsOfUse(view: View) {
        val termsOfUseView = view.findViewById<AppCompatTextView>(R.id.termsOfUse)
        // The cast is nullable, so a missing key hides the view.
        val termsOfUse = ixrerexViewModel.savedState["termsOfUse"] as IxrerexTermsOfUse?
        if (termsOfUse != null) {
            termsOfUseView.text = termsOfUse.text
            termsOfUseView.visibility = View.VISIBLE
        } else {
            termsOfUseView.visibility = View.GONE
        }
        termsOfUseView.setOnClickListener {
            // Read again at tap time instead of reusing the earlier value, so the link follows
            // savedState as it is then; a missing entry or null url makes the tap do nothing.
            val idTermsOfUse = ixrerexViewModel.savedState["termsOfUse"] as IxrerexTermsOfUse?
            val url = idTermsOfUse?.url
            if (url != null) {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(browserIntent)
            }
        }
    }

    /**
     * The when must stay exhaustive: adding a IxrerexDocumentType value without a branch fails
     * compilation.
     */
    private fun IxrerexDocumentType.getIconForDocumentType() = when (this) {
        IxrerexDocumentType.DRIVING_LICENSE -> R.drawable.ixrerex_ic_driver_license
        IxrerexDocumentType.ID_CARD -> R.drawable.ixrerex_ic_id_card
        IxrerexDocumentType.PASSPORT -> R.drawable.ixrerex_ic_passport
        IxrerexDocumentType.VISA -> R.drawable.ixrerex_ic_visa
    }

    /**
     * activityViewModels shares one instance with the host activity, so the credential and
     * savedState set by other screens are visible here; it resolves lazily on first use in
     * createLayout.
     */
    internal val ixrerexViewModel by activityViewModels<IxrerexRetryViewModel>()

}
