/*
 * Shows the critical information summary page. onCreate builds the layout and toolbar, shows the
 * user's number and wires the number picker, then subscribes to GeneralViewModel before asking it
 * to fetch the page. The loader LiveData toggles the progress indicator. A successful page result
 * is stored in pageObject and rendered by initView, which turns the HTML content into text with
 * clickable links. Link taps are routed to Utils.navigateToWebview.
 */
package com.m1.mobile.features.tnc

import android.os.Bundle
import android.text.Spannable
import android.text.Spanned
import android.text.style.URLSpan
import android.text.util.Linkify
import androidx.lifecycle.Observer
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.general.PageObject
import com.m1.mobile.data.vm.GeneralViewModel
import com.m1.mobile.databinding.ActivityCriticalInformationBinding
import com.m1.mobile.features.number.OnSwitchNumberListener
import com.m1.mobile.utils.Utils
import com.m1.mobile.utils.ext.fromHtml
import com.m1.mobile.utils.ext.goToNotificationsScreen
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.toast
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import org.koin.androidx.viewmodel.ext.android.viewModel

class CriticalInformationAct : BaseActivity() {

    lateinit var binding: ActivityCriticalInformationBinding

    private val generalViewModel by viewModel<GeneralViewModel>()

    /**
     * Set only from a SUCCESS result that carries data, just before initView reads it, and it
     * stays null if the fetch fails.
     */
    private var pageObject: PageObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCriticalInformationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActionBar(binding.toolBar, getString(R.string.labelCriticalInformationSummary), ToolbarStyle.TRANSPARENT_NOTIFICATION.toString()) {
            goToNotificationsScreen()
        }
        initPhoneNumberUser(binding.include.tvPhoneNumber)
        initOnClickView()
        observeCriticalInformation()
        // The observers are registered above before the fetch starts, so this call's loader and
        // result updates reach the screen.
        generalViewModel.callGetCriticalInformationSummary()
    }

    private fun initOnClickView() {
        binding.include.linChooseNumber.onClick {
            showBottomSheetChooseNumber(object : OnSwitchNumberListener {
                override fun afterNumberSwitch() {
                    // Only the number label is refreshed after a switch, and the page already
                    // shown is not fetched again.
                    initPhoneNumberUser(binding.include.tvPhoneNumber)
                }
            })
        }
    }

    private fun observeCriticalInformation() {
        generalViewModel.generalLoader.observe(this, Observer {
            if (it) showLoader() else hideLoader()
        })
        generalViewModel.pageObject.observe(this, Observer {
            // Statuses other than SUCCESS and ERROR match no branch and leave the screen
            // unchanged, and a SUCCESS with null data is also ignored.
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let {
                        pageObject = it
                        initView()
                    }
                }
                Status.ERROR -> {
                    // If the error has no message, toString turns the null into the text "null".
                    toast(it.message.toString())
                }
            }
        })
    }

    private fun initView() {
        binding.tvTitle.text = pageObject?.title
        binding.tvContent.text = pageObject?.content.fromHtml()
        // Linkify runs after fromHtml has set the text, and it scans that rendered text for phone
        // numbers, emails, web links and map addresses. It drops the links the HTML already has,
        // so those are noted first and put back after it.
        val htmlLinks = (binding.tvContent.text as Spanned).let { text ->
            text.getSpans(0, text.length, URLSpan::class.java).map { Triple(it, text.getSpanStart(it), text.getSpanEnd(it)) }
        }
        Linkify.addLinks(binding.tvContent, Linkify.PHONE_NUMBERS or Linkify.EMAIL_ADDRESSES or Linkify.WEB_URLS or Linkify.MAP_ADDRESSES)
        (binding.tvContent.text as? Spannable)?.let { text ->
            htmlLinks.forEach { (span, start, end) -> text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }
        binding.tvContent.movementMethod = BetterLinkMovementMethod.newInstance().apply {
            setOnLinkClickListener { _, url ->
                Utils.navigateToWebview(this@CriticalInformationAct, url.toString())
                // Returning true marks the tap as handled, so the movement method does not open
                // the URL itself.
                true
            }
            // Long presses are consumed with no action, so they neither open a link nor fall
            // through to the default handling.
            setOnLinkLongClickListener { _, _ ->
                true
            }
        }
    }
}
