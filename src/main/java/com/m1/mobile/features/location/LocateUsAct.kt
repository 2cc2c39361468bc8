/*
 * Infinite-scroll list of booth locations. The first page loads in onCreate, and
 * PaginationScrollListener asks for the next page when the user nears the end. Results are
 * appended to the shared list that the adapter holds, while page, isLoadingPage and
 * isLastPageLoaded keep requests to one at a time. Subclasses override navigateToLocationDetail
 * and read the tapped row through getList and getCurrentPosition.
 */
package com.m1.mobile.features.location

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.locate.BoothLocationObject
import com.m1.mobile.data.vm.BoothLocatorViewModel
import com.m1.mobile.databinding.ActivityLocateUsBinding
import com.m1.mobile.listener.OnItemClickListener
import com.m1.mobile.listener.PaginationScrollListener
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.visible
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Paged list of booths and retailers; a tapped row opens its detail. Subclasses change the
 * toolbar and where the detail goes.
 */
open class LocateUsAct : BaseActivity(), OnItemClickListener {

    lateinit var binding: ActivityLocateUsBinding
    private val boothLocatorViewModel: BoothLocatorViewModel by viewModel()
    /**
     * The adapter holds this same list object, so rows are added here and the adapter is then
     * notified.
     */
    private val list: ArrayList<BoothLocationObject?> = arrayListOf()
    private lateinit var locateUsAdapter: NewLocateUsAdapter
    private var currentPosition = 0
    private var page = 1
    private var isLoadingPage = false
    private var isLastPageLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLocateUsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActionBar(binding.toolBar, getString(R.string.labelLocateUs), ToolbarStyle.TRANSPARENT.toString())
        initPhoneNumberUser(binding.include.tvPhoneNumber)
        initAdapter()
        observeBoothLocator()
        // Every page uses the same arguments: blank search text and zero coordinates.
        boothLocatorViewModel.callGetBoothLocatorList(page, "", 0.0, 0.0)
    }

    private fun initAdapter() {
        val layoutManager = LinearLayoutManager(this)
        locateUsAdapter = NewLocateUsAdapter(this, list)
        binding.rvLocateUs.layoutManager = layoutManager
        binding.rvLocateUs.adapter = locateUsAdapter
        binding.rvLocateUs.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun loadMoreItems() {
                // Set before the request so the scroll listener stops asking for more until this
                // page answers.
                isLoadingPage = true
                locateUsAdapter.addLoader()
                // page is raised before the call, and an error lowers it again so the next scroll
                // retries the same page. Example: if page 3 fails, page goes back to 2 and the
                // next load asks for 3 again.
                boothLocatorViewModel.callGetBoothLocatorList(++page, "", 0.0, 0.0)
            }

            override fun isLastPage(): Boolean = isLastPageLoaded

            override fun isLoading(): Boolean = isLoadingPage
        })
    }

    private fun observeBoothLocator() {
        boothLocatorViewModel.boothLocatorLoader.observe(this) { isLoader ->
            // Only the first page shows the shimmer; later pages show the loader row.
            if (page == 1) {
                binding.rvLocateUs.visible(!isLoader)
                binding.shimmerLoader.visible(isLoader)
                if (isLoader) binding.shimmerLoader.startShimmer() else binding.shimmerLoader.stopShimmer()
            } else if (!isLoader && isLoadingPage) {
                // A failed page still takes its loader row away.
                isLoadingPage = false
                locateUsAdapter.removeLoader()
            }
        }
        boothLocatorViewModel.boothLocatorList.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    val items = it.data.orEmpty()
                    // An empty page marks the end, after which isLastPage stops further loads.
                    isLastPageLoaded = items.isEmpty()
                    list.addAll(items)
                    locateUsAdapter.notifyDataSetChanged()
                }
                Status.ERROR -> {
                    // Only later pages roll back; a failed first page leaves page at 1.
                    if (page > 1) {
                        page--
                        if (isLoadingPage) {
                            isLoadingPage = false
                            locateUsAdapter.removeLoader()
                        }
                    }
                    toast(it.message.toString())
                }
            }
        }
    }

    /**
     * The position is stored first, because navigateToLocationDetail and subclasses read it
     * through getCurrentPosition.
     */
    override fun onClickItem(position: Int) {
        currentPosition = position
        navigateToLocationDetail()
    }

    /**
     * Subclasses replace this to open a different detail. The booth is read from the tapped
     * position in the shared list.
     */
    open fun navigateToLocationDetail() {
        startActivity(Intent(this, LocationDetailAct::class.java).putExtra("booth", getList()[getCurrentPosition()]))
    }

    fun getList(): List<BoothLocationObject?> = list

    fun getCurrentPosition(): Int = currentPosition
}
