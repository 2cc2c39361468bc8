/*
 * Feeds a RecyclerView with a fixed list of digital documents and styles the rows so the list
 * reads as one rounded group. getItemViewType classes each position as the first, middle, last or
 * only row. onCreateViewHolder turns that class into a background drawable. onBindViewHolder fills
 * in the name, description, icon and accessibility text for each document type. A click arrives
 * from the holder as a position and is turned back into a document for onItemClick.
 */
package ixrerex.scanui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.ixrerex.commons.utils.dpToPx
import com.ixrerex.defaultui.R
import com.ixrerex.sdk.document.IxrerexDigitalDocument
import com.ixrerex.sdk.document.IxrerexDigitalDocumentType

internal class DocumentAdapter(
    private val documents: List<IxrerexDigitalDocument>,
    private val lifecycleOwner: LifecycleOwner,
    private val logoTarget: BitmapCache?,
    private val onItemClick: (IxrerexDigitalDocument) -> Unit
) : RecyclerView.Adapter<DocumentViewHolder>() {

    override fun getItemCount(): Int = documents.size
    /**
     * With three items, positions 0, 1 and 2 give -1, 0 and 1. A single item gives 2 instead of
     * -1, so the lone row is rounded at both ends.
     */
    override fun getItemViewType(position: Int): Int = when {
        itemCount == 1 -> 2
        position == 0 -> -1
        position == itemCount - 1 -> 1
        else -> 0
    }

    override fun onBindViewHolder(holder: DocumentViewHolder, position: Int) {
        val document = documents[position]
        val context = holder.itemView.context
        // These defaults stay as they are for MASTERCARD, while each of the other branches
        // overrides the name, the description or the icon.
        var name = document.title
        var desc = context.getString(R.string.ixrerex_idtype_di)
        var icon = R.drawable.ixrerex_ic_di
        val padding = dpToPx(4, context)

        when (document.type) {
            IxrerexDigitalDocumentType.TRUST_CHECK -> {
                holder.descView.visibility = View.GONE
                desc = ""
            }
            IxrerexDigitalDocumentType.MASTERCARD -> Unit
            IxrerexDigitalDocumentType.EIDAS -> {
                name = context.getString(R.string.ixrerex_european_did_login_header)
                desc = context.getString(R.string.ixrerex_eidas_login_header)
            }
            IxrerexDigitalDocumentType.DIGITAL_DRIVING_LICENSE_PDF -> {
                name = context.getString(R.string.ixrerex_idtype_brazil_cnh)
                icon = R.drawable.ixrerex_ic_di_driver_license
            }
        }

        holder.nameView.text = name
        holder.descView.text = desc
        holder.iconView.apply {
            setImageResource(icon)
            setPadding(padding, padding, padding, padding)
            // Only trust check rows load a remote logo, and only when both a URL and a bitmap
            // cache exist; otherwise the default icon set above stays.
            if (document.type == IxrerexDigitalDocumentType.TRUST_CHECK) {
                val req = document.logoUrl
                val target = logoTarget
                if (req != null && target != null) {
                    loadImageFromUrl(
                        this,
                        req,
                        lifecycleOwner,
                        target,
                        R.style.Ixrerex_ShapeAppearance_Logo_Secondary
                    )
                }
            }
        }

        holder.itemView.contentDescription =
            "${context.getString(R.string.ixrerex_select)} $name $desc ${context.getString(R.string.ixrerex_button)}"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ixrerex_fragment_document_selection_item, parent, false)
        val background = when (viewType) {
            -1 -> R.drawable.ixrerex_rounded_top_list_item
            1 -> R.drawable.ixrerex_rounded_bottom_list_item
            2 -> R.drawable.ixrerex_rounded_list_item_outlined
            else -> R.drawable.ixrerex_list_item_outlined
        }
        view.setBackgroundResource(background)
        // The holder reports a position, and the document is looked up in documents when the click
        // happens.
        return DocumentViewHolder(view) { position ->
            onItemClick(documents[position])
        }
    }
}
