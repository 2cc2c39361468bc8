/*
 * Shows the animated landing screen for the 5G check. It hides its text and buttons, then three
 * coroutines on the lifecycle scope reveal them in a staggered sequence, while three effect icons
 * are placed relative to the screen centre using getScreenDimensions. The host activity must
 * implement OnCheck5GProcessListener: it is captured in onAttach, decides small-screen spacing,
 * and handles the check tap. The FAQ button opens a URL held in m1Storage.
 */
package com.m1.mobile.features.check5g

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.m1.mobile.base.BaseFragment
import com.m1.mobile.databinding.FragmentLanding5gBinding
import com.m1.mobile.utils.animateFromDegree
import com.m1.mobile.utils.fadeIn
import com.m1.mobile.utils.translateView
import com.m1.mobile.utils.translationUp
import com.m1.mobile.utils.zoomIn
import com.m1.mobile.utils.Utils
import com.m1.mobile.utils.ext.visible
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Landing5GFragment : BaseFragment() {
    private lateinit var binding: FragmentLanding5gBinding
    private lateinit var onCheck5GProcessListener: OnCheck5GProcessListener
    private lateinit var mContext: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // Throws ClassCastException if the host does not implement the listener. This must run
        // before onViewCreated, because initView and the click handlers call the listener.
        onCheck5GProcessListener = context as OnCheck5GProcessListener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The binding is created again each time the view is created, and passes no parent
        // container.
        binding = FragmentLanding5gBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initOnClickListener()
        playAnimation()
    }

    private fun initView() {
        // Only small screens swap the spacers; otherwise the layout's own visibility stays as it
        // is.
        if (onCheck5GProcessListener.isSmallScreenDevice()) {
            binding.vAdditionalSpace1.visible(false)
            binding.vAdditionalSpace2.visible(true)
        }
    }

    private fun initOnClickListener() {
        binding.btnTapToCheck.setOnClickListener {
            onCheck5GProcessListener.checkNumber5G()
        }

        binding.btnSeeFaq.setOnClickListener {
            // If the checker data or its FAQ URL is null, tapping does nothing.
            m1Storage.get5GChecker()?.default_faq_url?.let { it1 ->
                Utils.navigateToWebview(
                    mContext, it1
                )
            }
        }
    }

    private fun playAnimation() {
        // Hidden before the coroutines start so they do not show at full size before their
        // animations. tvAreYou and the effect icons are not hidden here, so their starting
        // visibility comes from the layout.
        binding.tvReady.visibility = View.INVISIBLE
        binding.tvLanding5GDesc.visibility = View.INVISIBLE
        binding.btnTapToCheck.visibility = View.INVISIBLE
        binding.btnSeeFaq.visibility = View.INVISIBLE
        // The three launches run concurrently. Here the description appears 400 ms after zoomIn
        // returns, and both buttons appear 200 ms after that.
        lifecycleScope.launch {
            zoomIn(binding.ivLanding5G)
            delay(400)
            binding.tvLanding5GDesc.visibility = View.VISIBLE
            fadeIn(binding.tvLanding5GDesc)
            translationUp(binding.tvLanding5GDesc)

            delay(200)
            binding.btnTapToCheck.visibility = View.VISIBLE
            fadeIn(binding.btnTapToCheck)
            translationUp(binding.btnTapToCheck)

            binding.btnSeeFaq.visibility = View.VISIBLE
            fadeIn(binding.btnSeeFaq)
            translationUp(binding.btnSeeFaq)
        }

        // After 50 ms, each text slides from its start point view to its end point view over 500
        // ms.
        lifecycleScope.launch {
            delay(50)
            binding.tvReady.visibility = View.VISIBLE
            translateView(binding.tvReady, binding.pointText2Start, binding.pointText2End, duration = 500L)

            binding.tvAreYou.visibility = View.VISIBLE
            translateView(binding.tvAreYou, binding.pointText1Start, binding.pointText1End, duration = 500L)

            binding.ivEffectSmall.visibility = View.VISIBLE
            binding.ivEffectMedium.visibility = View.VISIBLE
            binding.ivEffectLarge.visibility = View.VISIBLE
        }

        lifecycleScope.launch {
            delay(500)
            zoomIn(binding.tvReady, 0.7f, 0.7f, 1f, 500L)
            zoomIn(binding.tvAreYou, 0.7f, 0.7f, 0f, 500L)
        }

        val (width, height) = getScreenDimensions(mContext)
        val animLargeIconTopMargin = 500f
        val minMarginTopAnimMedium = 400f
        val minMarginLeftAnimSmall = 200f
        val maxMarginLeftAnimSmall = 100f

        // Landscape screens shift the effect icons by extra offsets
        val animMediumIconMarginTop = if (width.toFloat() >= height.toFloat()) {
            minMarginTopAnimMedium
        } else 0f

        val animLargeIconMarginLeft = if (width.toFloat() >= height.toFloat()) {
            minMarginLeftAnimSmall
        } else 0f

        // Worked positions for 1080x2340: small (540, 1010), medium (640, 1570), large (840, 500).
        // For 2340x1080: small (1170, 780), medium (1270, 540), large (1670, 900).
        animateFromDegree(
            binding.ivEffectSmall,
            (width / 2).toFloat(),
            (height / 2).toFloat() - (160f - animMediumIconMarginTop),
            (width / 2).toFloat(),
            270f
        )
        animateFromDegree(
            binding.ivEffectMedium,
            (width / 2).toFloat() + maxMarginLeftAnimSmall,
            (height / 2).toFloat() + (minMarginTopAnimMedium - animMediumIconMarginTop),
            (width / 2).toFloat(),
            120f
        )
        animateFromDegree(
            binding.ivEffectLarge,
            (width / 2).toFloat() + (300f + animLargeIconMarginLeft),
            animMediumIconMarginTop + animLargeIconTopMargin,
            (width / 2).toFloat(),
            30f
        )
    }

    companion object {
        fun newInstance(): Landing5GFragment {
            return Landing5GFragment()
        }
    }
}

/**
 * Width and height of the display in pixels.
 */
private fun getScreenDimensions(context: Context): Pair<Int, Int> =
    context.resources.displayMetrics.let { Pair(it.widthPixels, it.heightPixels) }
