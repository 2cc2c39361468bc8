/*
 * Shows a searchable list of the countries and document types that the current ID credential
 * accepts, with a button that retakes the scan. createLayout inflates the layout and builds a flat
 * row list from the activity-scoped view model's credential. It passes that list to an adapter,
 * wires search filtering and accessibility, and then attaches the current scan part to a reject
 * handler to choose the button text. Each text change filters the adapter and, when touch
 * exploration is on, announces whether any rows remain. onDestroyView releases the view references
 * and the edit field's accessibility delegate.
 */
package com.ixrerex.defaultui.view

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.ixrerex.core.data.country.Country
import com.ixrerex.defaultui.R
import com.ixrerex.sdk.credentials.IxrerexIDCredential
import com.ixrerex.sdk.handler.IxrerexRejectHandler

import java.util.Collections

import ixrerex.scanui.IxrerexRetryViewModel
import ixrerex.scanui.announceSearchText
import ixrerex.scanui.isTouchExplorationActive
import ixrerex.scanui.setHeading

internal class SupportedDocumentsFragment : BaseFragment() {

    private var recyclerView: RecyclerView? = null
    private var rejectButton: MaterialButton? = null

    private val ixrerexViewModel by activityViewModels<IxrerexRetryViewModel>()

    private var searchView: SearchView? = null

    private var supportedDocumentsAdapter: SupportedDocumentsAdapter? = null

    private val rejectHandler = IxrerexRejectHandler()

    override fun createLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.ixrerex_fragment_supported_documents, container, false)
        recyclerView = view.findViewById(R.id.rv_supported_documents_list)

        rejectButton = view.findViewById<MaterialButton?>(R.id.btn_id_retry)?.apply {
            isVisible = true
            setOnClickListener { retakeImage() }
        }

        view.findViewById<AppCompatTextView?>(R.id.tv_country_selection_title)?.setHeading()
        searchView = view.findViewById(R.id.sv_search)

        // A credential that is not an IxrerexIDCredential becomes null here, which gives an empty
        // list and leaves the recycler without an adapter.
        val countryDocumentList = getCountryDocumentList(ixrerexViewModel.credential as? IxrerexIDCredential)
        recyclerView?.apply {
            initAdapter(this, countryDocumentList)
            decorateRecyclerView(this)
        }

        searchView?.let { initSearchView(it) }

        initRejectHandler()

        return view
    }

    private fun announceSearchAccessibility(searchView: SearchView, query: String) {
        // Nothing is announced unless touch exploration is active and the query is non-empty, so
        // clearing the field stays silent.
        if (!context.isTouchExplorationActive || query.isEmpty()) return

        // Posted, so the item count is read on a later pass of the main thread rather than inside
        // the text-change callback.
        searchView.post {
            // A missing adapter counts as zero items, so the no-results text is announced.
            val announceText = if ((supportedDocumentsAdapter?.itemCount ?: 0) > 0) {
                "${getString(R.string.ixrerex_search_completed_for_country)} $query"
            } else {
                getString(R.string.ixrerex_no_results_found)
            }
            searchView.announceSearchText(announceText)
        }
    }

    private fun decorateRecyclerView(recyclerView: RecyclerView) {
        FastScrollerDecorator(recyclerView)
    }

    /**
     * Creates a list of supported ID types and their corresponding countries, grouped by country.
     *
     * @param credential The IxrerexIDCredential instance to extract data from
     * @return An immutable list of SupportedDocumentsItem containing country and document type info
     */
    private fun getCountryDocumentList(credential: IxrerexIDCredential?): List<SupportedDocumentsItem> {
        // For each country, one row with idType 0 carries the country itself, followed by one row
        // per distinct document type. For example, a country with two ID cards and a passport
        // yields three rows: country, ID card, passport. A null credential or null
        // supportedCountries gives an empty list.
        return credential?.supportedCountries?.let { countries ->
            buildList {
                countries.forEach { isoCode ->
                    // Create country item
                    val countryItem = Country(isoCode, localize)
                    add(SupportedDocumentsItem(country = countryItem, idType = 0))

                    // Add document types for this country (unique only)
                    credential.getPhysicalDocumentsForCountry(isoCode)
                        .asSequence()
                        .distinctBy { it.type }
                        .forEach { document ->
                            add(
                                SupportedDocumentsItem(
                                    country = countryItem,
                                    idType = document.type.getStringID()
                                )
                            )
                        }
                }
            }.let { Collections.unmodifiableList(it) }
        }.orEmpty()
    }

    private fun initAdapter(
        recyclerView: RecyclerView,
        countryDocumentList: List<SupportedDocumentsItem>
    ) {
        // With an empty list the adapter stays null, so search filtering does nothing and
        // announcements report no results.
        if (countryDocumentList.isEmpty()) {
            return
        }
        // The adapter receives a mutable copy, because the list built by getCountryDocumentList is
        // unmodifiable.
        supportedDocumentsAdapter = SupportedDocumentsAdapter(countryDocumentList.toMutableList()).also {
            recyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = it
            }
        }
    }

    private fun initRejectHandler() {
        // When there is no current scan part, nothing is attached, and the text depends on
        // whatever parts the handler already holds.
        ixrerexViewModel.getCurrentScanPart()?.let(rejectHandler::attach)
        // Exactly one part selects the retake-one text; zero or several parts select the
        // retake-both text.
        if (rejectHandler.parts.size == 1) {
            rejectButton?.setText(R.string.ixrerex_error_button_retake_one)
        } else {
            rejectButton?.setText(R.string.ixrerex_error_button_retake_both)
        }
    }

    private fun initSearchView(searchView: SearchView) {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(text: String): Boolean {
                supportedDocumentsAdapter?.updateViewWithFiltering(text)
                announceSearchAccessibility(searchView, text)
                // Returning true marks the text change as handled.
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submit handling to the SearchView.
                return false
            }
        })

        searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            searchView.isSelected = hasFocus
            // Gaining focus expands the search field, and losing focus collapses it back to its
            // icon.
            searchView.isIconified = !hasFocus
        }

        // Set accessibility text for SearchView close button
        searchView.post {
            searchView.findViewById<ImageView?>(androidx.appcompat.R.id.search_close_btn)?.let {
                it.contentDescription = getString(R.string.ixrerex_clear_search)
            }
        }

        // This delegate makes accessibility services report the edit field as a SearchView with a
        // combined description instead of its own class and text.
        searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text).accessibilityDelegate =
            object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfo
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.className = SearchView::class.java.name
                    info.contentDescription =
                        "${getString(R.string.ixrerex_idtype_countrysearch_search)} ${getString(R.string.ixrerex_search_bar)}"
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // The hint is cleared on API 30 and later, so it is not read in addition
                        // to the description.
                        info.hintText = ""
                    }
                }
            }
    }

    /**
     * The reject handler retakes first, then the host callback, if one is set, is told to retake
     * the image.
     */
    private fun retakeImage() {
        rejectHandler.retake()
        callback?.retakeImage()
    }

    override fun onDestroyView() {
        rejectButton = null
        recyclerView = null
        // The delegate is an anonymous object that calls the fragment's getString, so it is
        // cleared to stop the edit field from referencing the fragment after its view is gone.
        searchView?.findViewById<EditText?>(androidx.appcompat.R.id.search_src_text)?.accessibilityDelegate =
            null
        searchView = null
        super.onDestroyView()
    }
}
