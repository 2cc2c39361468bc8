/*
 * Adapter that shows a list of supported-document rows of two kinds, country headers and document
 * entries, and narrows them with a text filter. The full list passed in is kept as the source, and
 * a separate working copy is what the RecyclerView reads for count, view type and binding.
 * updateViewWithFiltering rebuilds that copy from the source through filterCountries and then
 * redraws everything.
 */
package com.ixrerex.defaultui.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.ixrerex.defaultui.R

class SupportedDocumentsAdapter(private val countryDocumentList: MutableList<SupportedDocumentsItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A separate copy, so clearing it during filtering never empties the source list that
     * filterCountries reads from.
     */
    private var filteredList: MutableList<SupportedDocumentsItem> = countryDocumentList.toMutableList()

    private fun createCountryViewHolder(parent: ViewGroup): CountryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ixrerex_fragment_supported_documents_item_country, parent, false)
        return CountryViewHolder(view)
    }

    private fun createDocumentViewHolder(parent: ViewGroup): DocumentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ixrerex_fragment_supported_documents_item_document, parent, false)
        return DocumentViewHolder(view)
    }

    /**
     * Items of both view types are tested by their country, so a document row stays whenever its
     * country matches. Example: the query "an" keeps a row whose country name is "France".
     */
    internal fun filterCountries(filterText: String, countryList: List<SupportedDocumentsItem>): List<SupportedDocumentsItem> {
        val query = filterText.trim()
        if (query.isEmpty()) {
            // The source list itself is returned, not a copy; the caller only copies from it.
            return countryList
        }

        val filteredList = ArrayList<SupportedDocumentsItem>()

        for (countryItem in countryList) {
            if (countryItem.country.name.contains(filterText, ignoreCase = true) ||
                countryItem.country.isoCode.contains(filterText, ignoreCase = true)
            ) {
                filteredList.add(countryItem)
            }
        }

        return filteredList
    }

    override fun getItemCount(): Int = filteredList.size

    /**
     * A type of 1 marks a country row and 2 marks a document row; onCreateViewHolder and
     * onBindViewHolder depend on these values.
     */
    override fun getItemViewType(position: Int): Int {
        return filteredList[position].viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = filteredList[position]
        // If the holder kind and the item's view type disagree, neither branch runs and the row is
        // left unbound.
        when {
            holder is CountryViewHolder && item.viewType == 1 -> {
                val countryViewHolder: CountryViewHolder? = holder as? CountryViewHolder
                countryViewHolder?.let {
                    //hide first top divider from the country document list
                    it.divider.visibility = if (position == 0) View.GONE else View.VISIBLE
                    it.tvCountry.text = item.country.name
                }
            }

            holder is DocumentViewHolder && item.viewType == 2 -> {
                val documentViewHolder: DocumentViewHolder? = holder as? DocumentViewHolder
                documentViewHolder?.let {
                    documentViewHolder.tvDocument?.text = item.document
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than 1 gets a document holder.
        return if (viewType == 1) {
            createCountryViewHolder(parent)
        } else {
            createDocumentViewHolder(parent)
        }
    }

    fun updateViewWithFiltering(filterText: String) {
        // Clearing first makes the working list hold exactly the new matches, with no leftovers
        // from an earlier query.
        filteredList.clear()
        filteredList.addAll(filterCountries(filterText, countryDocumentList))
        notifyDataSetChanged()
    }

    /**
     * ViewHolder for country
     */
    class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val divider: View = itemView.findViewById(R.id.divider)
        val tvCountry: AppCompatTextView = itemView.findViewById(R.id.tv_country)
        val background: View = itemView.findViewById(R.id.holder_bg)
    }

    /**
     * ViewHolder for document
     */
    class DocumentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDocument: AppCompatTextView = itemView.findViewById(R.id.tv_document)
        val background: View = itemView.findViewById(R.id.holder_bg)
    }
}
