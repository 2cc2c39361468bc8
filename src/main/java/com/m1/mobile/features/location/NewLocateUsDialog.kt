/*
 * Shows a bottom sheet that lists booth locations, loads them page by page from a view model, and
 * opens a detail dialog when a row is tapped. After the view is created, the click hooks, adapter
 * and observers are set up, then page 1 is requested. A scroll listener raises offset and asks for
 * the next page. Two observers react to each response: one toggles list visibility or a footer
 * loader row, the other replaces or appends list data. offset, isLoading and isEnd are shared by
 * the scroll listener and both observers.
 */
package com.m1.mobile.features.location

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.m1.mobile.component.M1Dialog
import com.m1.mobile.constant.Status
import com.m1.mobile.data.model.locate.BoothLocationObject
import com.m1.mobile.data.vm.BoothLocatorViewModel
import com.m1.mobile.databinding.BottomSheetListLocationBinding
import com.m1.mobile.listener.OnItemClickListener
import com.m1.mobile.listener.PaginationScrollListener
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.visible
import org.koin.androidx.viewmodel.ext.android.viewModel

class NewLocateUsDialog : BottomSheetDialogFragment() , OnItemClickListener {

    /**
     * Set in onAttach. Both the adapter and the detail dialog use it.
     */
    lateinit var mContext: Context
    private lateinit var binding: BottomSheetListLocationBinding
    private val boothLocatorViewModel: BoothLocatorViewModel by viewModel()
    val list: ArrayList<BoothLocationObject?> = arrayListOf()
    /**
     * Page number sent with each request. A value of 1 is how both observers tell the first page
     * apart from later ones.
     */
    var offset: Int = 1
    var isLoading: Boolean = false
    var isLastPage: Boolean = false
    /**
     * Set once a successful response carries an empty page. After that, loadMoreItems stops asking
     * for more pages.
     */
    var isEnd: Boolean = false
    private lateinit var locateUsAdapter: NewLocateUsAdapter
    /**
     * Running count of loaded items, used to scroll to the loader row. For example, after 20 items
     * the loader observer scrolls to position 21.
     */
    var totalData = 0
    var currentPosition = 0


    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.window?.apply {
            // Removes the dim flag so the content behind the sheet is not darkened.
            this.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetListLocationBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initOnClickListener()
        initAdapter()
        observeBoothLocator()
        // Same request as getMoreItems, sent here with offset still 1.
        boothLocatorViewModel.callGetBoothLocatorList(offset, "", 103.8528, 1.2855)
    }

    private fun initOnClickListener() {
    }
    private fun observeBoothLocator() {
        boothLocatorViewModel.boothLocatorLoader.observe(this, { isLoading ->
            if (offset == 1) {
                binding.rvLocation.visible(!isLoading)
            } else {
                if (isLoading) {
                    locateUsAdapter.addLoader()
                    binding.rvLocation.smoothScrollToPosition(totalData + 1)
                } else {
                    locateUsAdapter.removeLoader()
                    // Only this branch resets isLoading. The scroll listener therefore stays
                    // blocked until a later page finishes loading.
                    this@NewLocateUsDialog.isLoading = false
                }
            }
        })
        boothLocatorViewModel.boothLocatorList.observe(this, { it ->
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let {
                        if (it.isEmpty()) {
                            isEnd = true
                        } else {
                            // The first page replaces the list contents and rebuilds the adapter.
                            // Later pages are appended to the existing list.
                            if (offset == 1) {
                                list.clear()
                                list.addAll(it)
                                initAdapter()
                                totalData += it.size
                            } else {
                                addData(it as ArrayList<BoothLocationObject>)
                                totalData += it.size
                            }
                        }
                    }
                }
                Status.ERROR -> {
                    // Stepping back after a failed later page makes the next scroll request that
                    // same page again. Because of the check, offset never drops below 1.
                    if (offset > 1) offset--
                    toast(it.message.toString())
                }
            }
        })
    }


    private fun initAdapter() {
        // The adapter is given this same list instance. That is why addData only needs addAll plus
        // notifyDataSetChanged to show new rows.
        locateUsAdapter = NewLocateUsAdapter(mContext, list, this)
        val linearLayoutManager = LinearLayoutManager(mContext)
        binding.rvLocation.apply {
            setHasFixedSize(true)
            layoutManager = linearLayoutManager
            adapter = locateUsAdapter
        }
        binding.rvLocation.addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {
            override fun isLastPage(): Boolean {
                return isLastPage
            }
            override fun isLoading(): Boolean {
                return isLoading
            }
            override fun loadMoreItems() {
                if (isEnd) {
                    return
                }
                // Marks a request as in flight before offset moves on, so isLoading() blocks
                // duplicate page requests.
                isLoading = true
                offset += 1
                getMoreItems()
            }
        })
    }

    private fun addData(list: ArrayList<BoothLocationObject>) {
        this.list.addAll(list)
        locateUsAdapter.notifyDataSetChanged()
    }

    fun getMoreItems() {
        boothLocatorViewModel.callGetBoothLocatorList(offset, "", 103.8528, 1.2855)
    }

    override fun onClickItem(position: Int) {
        // The tapped position is used directly as an index into list.
        M1Dialog.showLocationDetailDialog(mContext, list[position]).show()
    }

    companion object {
        const val TAG = "NewLocateUsDialog"
    }
}
