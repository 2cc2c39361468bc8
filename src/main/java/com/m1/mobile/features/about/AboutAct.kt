/*
 * Shows an about page fetched through GeneralViewModel. onCreate builds the view, attaches
 * observers and then requests the page, and pull-to-refresh repeats the same request. The loader
 * LiveData shows or hides progress and stops the refresh spinner. The page LiveData stores the
 * returned PageObject and fills in the title and content, or shows the error message in a toast.
 * The number chooser in the included header opens a bottom sheet and rewrites the shown phone
 * number after a switch.
 */
package com.m1.mobile.features.about

import android.os.Bundle
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.general.PageObject
import com.m1.mobile.data.vm.GeneralViewModel
import com.m1.mobile.databinding.ActivityAboutBinding
import com.m1.mobile.features.number.OnSwitchNumberListener
import com.m1.mobile.utils.ext.goToComingSoonScreen
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.toast
import org.koin.androidx.viewmodel.ext.android.viewModel

class AboutAct : BaseActivity() {

    lateinit var binding: ActivityAboutBinding
    private val generalViewModel: GeneralViewModel by viewModel()
    private var pageObject: PageObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActionBar(
            binding.toolBar,
            getString(R.string.labelAbout),
            ToolbarStyle.TRANSPARENT_NOTIFICATION.toString()
        ) {
            goToComingSoonScreen()
        }
        initPhoneNumberUser(binding.include.tvPhoneNumber)
        initOnClickView()
        // Observers are attached before the first request, so its loader changes and page result
        // reach them.
        observeAboutUs()
        generalViewModel.callGetAboutUs()
        initSwipeRefresh()
    }

    private fun initSwipeRefresh() {
        binding.swipeRefresh.setOnRefreshListener {
            generalViewModel.callGetAboutUs()
        }
    }

    private fun initOnClickView() {
        // Consumes toolbar clicks without any action
        binding.toolBar.setOnClickListener {
        }
        binding.include.linChooseNumber.onClick {
            showBottomSheetChooseNumber(object : OnSwitchNumberListener {
                override fun afterNumberSwitch() {
                    // The header number is read only when set, so it must be re-read after a
                    // switch.
                    initPhoneNumberUser(binding.include.tvPhoneNumber)
                }
            })
        }
    }

    private fun observeAboutUs() {
        generalViewModel.generalLoader.observe(this) {
            if (it)
                showLoader()
            else {
                hideLoader()
                // The spinner stops only when loading ends, which covers both success and error.
                binding.swipeRefresh.isRefreshing = false
            }
        }
        generalViewModel.pageObject.observe(this) {
            // Statuses other than SUCCESS and ERROR fall through with no action.
            when (it.status) {
                Status.SUCCESS -> {
                    // A success with null data keeps the previous page on screen.
                    it.data?.let { pageObject ->
                        this.pageObject = pageObject
                        initView()
                    }
                }
                Status.ERROR -> {
                    toast(it.message.toString())
                }
            }
        }
    }

    private fun initView() {
        binding.tvTitle.text = pageObject?.title
        binding.tvContent.text = pageObject?.content
    }
}
