/*
 * Runs an animated three-step 5G readiness check on device, SIM card and plan, and then shows a
 * success, failure or API-error layout. Each step shows a spinning icon on its row and, after a
 * coroutine delay, calls a view model. The LiveData observers registered in observeAPIResponse
 * record each outcome in a boolean flag and start the next step, so the order is device, then SIM,
 * then home details, then summary, then processCompleted. Any ERROR status sets isAPIError and
 * jumps straight to processCompleted. The host activity must implement OnCheck5GProcessListener,
 * which supplies screen-size, phone-detail and navigation callbacks.
 */
package com.m1.mobile.features.check5g

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.m1.mobile.R
import com.m1.mobile.base.BaseFragment
import com.m1.mobile.constant.Status
import com.m1.mobile.data.model.checker5g.Compatible5GObject
import com.m1.mobile.data.model.package_.BundleObject
import com.m1.mobile.data.model.package_.PackageObject
import com.m1.mobile.data.vm.Checker5GViewModel
import com.m1.mobile.data.vm.HomeViewModel
import com.m1.mobile.databinding.FragmentProcessing5gBinding
import com.m1.mobile.features.esim.SimManagementAct
import com.m1.mobile.utils.*
import com.m1.mobile.utils.ext.visible
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class Process5GFragment : BaseFragment() {

    private lateinit var binding: FragmentProcessing5gBinding
    /**
     * Assigned in onAttach by casting the host context, so a host that does not implement the
     * interface fails with a ClassCastException at attach time.
     */
    private lateinit var onCheck5GProcessListener: OnCheck5GProcessListener
    /**
     * Kept from onAttach and used for colour lookups and for the webview navigation in
     * processCompleted.
     */
    private lateinit var mContext: Context

    // ViewModel
    private val checker5GViewModel: Checker5GViewModel by viewModel()
    private val homeViewModel: HomeViewModel by viewModel()

    /**
     * The three support flags start false and are only ever set to true in this class;
     * processCompleted and showLayoutCheckingFailed read them in combination.
     */
    private var is5GDeviceSupported = false
    private var is5GSimCardSupported = false
    private var is5GPlanSupported = false

    /**
     * Set by the ERROR branch of any observer; processCompleted checks it before every other flag.
     */
    private var isAPIError = false
    /**
     * Both are filled by the resumePlan observer and read only by the primary button in the
     * plan-failed layout.
     */
    private var isResumePlan = false
    private var packageObjectList: ArrayList<PackageObject>? = null

    /**
     * Holds the last non-5G bundle met while iterating the bundle list, so later entries overwrite
     * earlier ones.
     */
    private var bundleNot5G: BundleObject? = null

    companion object {

        /**
         * Passed as the last argument of callGetHomeDetails in the plan step.
         */
        const val CHECKER_5G = "5g_checker"

        fun newInstance(): Process5GFragment {
            return Process5GFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
        onCheck5GProcessListener = context as OnCheck5GProcessListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated through the binding's single-argument inflate, so the root is not attached to
        // container here; the fragment returns it for the framework to attach.
        binding = FragmentProcessing5gBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Views and click listeners are set up before the observers are registered, and the observers
     * are registered before the first request is scheduled, so the device response always has a
     * listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initOnClickListener()
        playAnimation()
        observeAPIResponse()
        startProcessCheckDevice()
    }

    private fun initView() {
        // On small screens the five spacer views are hidden to make the layout fit.
        if (onCheck5GProcessListener.isSmallScreenDevice()) {
            binding.vAdditionalSpace1.visible(false)
            binding.vAdditionalSpace2.visible(false)
            binding.vAdditionalSpace3.visible(false)
            binding.vAdditionalSpace4.visible(false)
            binding.vAdditionalSpace5.visible(false)
        }
        // Inserts the stored phone number into the readiness title through String.format.
        binding.tvCheck5GMessage.text =
            String.format(getString(R.string.label5GCheckingReadinessTitle), m1Storage.getPhoneNumber())
    }

    /**
     * Waiting state: the row title turns gray and the description becomes INVISIBLE rather than
     * GONE, so the row keeps its height.
     */
    private fun setProcessNotStarted(
        ivProcess5G: ImageView,
        tvProcess5G: TextView,
        tvProcess5GDesc: TextView,
    ) {
        ivProcess5G.setImageResource(R.drawable.ic_waiting)
        tvProcess5G.setTextColor(ContextCompat.getColor(mContext, R.color.gray3))
        tvProcess5GDesc.visibility = View.INVISIBLE
    }

    private fun setProcessStarting(
        ivProcess5G: ImageView,
        tvProcess5G: TextView,
        tvProcess5GDesc: TextView,
        processDesc: String,
        objectAnimator: ObjectAnimator
    ) {
        startRotation(objectAnimator)
        setViewProcess(R.drawable.ic_prossess, ivProcess5G, tvProcess5G, tvProcess5GDesc, processDesc)
    }

    private fun setProcessSuccessful(
        ivProcess5G: ImageView,
        tvProcess5G: TextView,
        tvProcess5GDesc: TextView,
        processDesc: String,
        objectAnimator: ObjectAnimator
    ) {
        stopRotation(objectAnimator)
        setViewProcess(R.drawable.ic_checked, ivProcess5G, tvProcess5G, tvProcess5GDesc, processDesc)
    }

    private fun setProcessFailed(
        ivProcess5G: ImageView,
        tvProcess5G: TextView,
        tvProcess5GDesc: TextView,
        processDesc: String,
        objectAnimator: ObjectAnimator
    ) {
        stopRotation(objectAnimator)
        setViewProcess(R.drawable.ic_failed, ivProcess5G, tvProcess5G, tvProcess5GDesc, processDesc)
    }

    /**
     * Shared by the starting, successful and failed states. Rotation is reset to 0 because a
     * stopped animator can leave the icon at any angle.
     */
    private fun setViewProcess(
        resId: Int,
        ivProcess5G: ImageView,
        tvProcess5G: TextView,
        tvProcess5GDesc: TextView,
        processDesc: String
    ) {
        ivProcess5G.rotation = 0f
        ivProcess5G.setImageResource(resId)
        tvProcess5G.setTextColor(ContextCompat.getColor(mContext, R.color.darkBlack))
        tvProcess5GDesc.visibility = View.VISIBLE
        tvProcess5GDesc.text = processDesc
    }

    /**
     * First step. The SIM and plan rows are reset to waiting. After 3000 ms the device check is
     * sent with the manufacturer lowercased and the model unchanged, for example "Samsung" becomes
     * "samsung".
     */
    private fun startProcessCheckDevice() {
        setProcessStarting(
            binding.ivCheckDevice,
            binding.tvCheckDevice,
            binding.tvCheckDeviceDesc,
            getString(R.string.label5GCheckCompatibleDeviceLoading),
            rotateAnimatorCheckDevice
        )

        setProcessNotStarted(
            binding.ivCheckSIM,
            binding.tvCheckSIM,
            binding.tvCheckSIMDesc
        )

        setProcessNotStarted(
            binding.ivCheckPlan,
            binding.tvCheckPlan,
            binding.tvCheckPlanDesc
        )

        binding.ivProcess5G.setImageResource(R.drawable.ic_check_device_5g)

        // lifecycleScope follows the fragment lifecycle, so the delayed call is dropped if the
        // fragment is destroyed during the delay.
        lifecycleScope.launch {
            delay(3000)
            checker5GViewModel.callCheckDevice(Build.MANUFACTURER.lowercase(), Build.MODEL)
        }
    }

    /**
     * Started from the device observer's SUCCESS branch whatever the device result was. The SIM
     * call waits 3000 ms.
     */
    private fun startProcessCheckSIM() {
        setProcessStarting(
            binding.ivCheckSIM,
            binding.tvCheckSIM,
            binding.tvCheckSIMDesc,
            getString(R.string.label5GCheckSIMCardLoading),
            rotateAnimatorCheckSIM
        )
        lifecycleScope.launch {
            delay(3000)
            checker5GViewModel.callCheckSIM()
        }

        // Exit runs before enter: the dummy views slide the previous image and bars out while the
        // real views slide in with the SIM image.
        doExitTranslationProgressBarAndImage()
        doEnterTranslationProgressBarAndImage(R.drawable.ic_check_sim_5g)
    }

    /**
     * Third step. After 2000 ms it requests home details with the base plan ID and grace bundle
     * list resources, and its result arrives through allBundleObject.
     */
    private fun startProcessCheckPlan() {
        setProcessStarting(
            binding.ivCheckPlan,
            binding.tvCheckPlan,
            binding.tvCheckPlanDesc,
            getString(R.string.label5GCheckPlanLoading),
            rotateAnimatorCheckPlan
        )

        lifecycleScope.launch {
            delay(2000)
            homeViewModel.callGetHomeDetails(
                false,
                getString(R.string.basePlanID),
                getString(R.string.graceBundleList),
                CHECKER_5G
            )
        }

        doExitTranslationProgressBarAndImage()
        doEnterTranslationProgressBarAndImage(R.drawable.ic_check_plan_5g)
    }

    /**
     * The argument is null on every ERROR path and carries the summary data on the success path.
     */
    private fun processCompleted(compatible5GObject: Compatible5GObject? = null) {
        if (isAPIError) {
            hideDummyView()
            showLayoutAPIError()
        } else {
            // The eSIM upgrade button appears only when the device passes and the SIM fails; for
            // example device true, SIM false and plan true shows it together with the failed
            // layout.
            if (is5GDeviceSupported && !is5GSimCardSupported) {
                binding.btnUpgradeESIM.visible(true)
            }
            // This listener opens the summary's redirection URL when one exists.
            // showLayoutCheckingFailed can replace it, and showLayoutCheckingSuccessful overwrites
            // the label set just below.
            binding.btnPrimary.setOnClickListener {
                compatible5GObject?.redirection_url?.let {
                    Utils.navigateToWebview(mContext, it)
                }
            }
            binding.btnPrimary.text = compatible5GObject?.button_label.toString()

            // Success needs all three flags. The final image is entered without progress bars, so
            // the enter animation only hides the real bars afterwards.
            if (is5GDeviceSupported && is5GSimCardSupported && is5GPlanSupported) {
                showLayoutCheckingSuccessful()
                lifecycleScope.launch {
                    doExitTranslationProgressBarAndImage()
                    doEnterTranslationProgressBarAndImage(
                        R.drawable.ic_all_okay_5g,
                        isWithProgressBar = false
                    )
                }
            } else {
                hideDummyView()
                showLayoutCheckingFailed()
            }
        }
    }

    /**
     * Leaves only the real centre image visible and hides both progress bar pairs and the dummy
     * image, freezing a static picture for the result layout.
     */
    private fun hideDummyView() {
        binding.ivProcess5G.visibility = View.VISIBLE
        binding.progressBarLeft.visibility = View.INVISIBLE
        binding.progressBarRight.visibility = View.INVISIBLE
        binding.ivProcess5GDummy.visibility = View.INVISIBLE
        binding.progressBarLeftDummy.visibility = View.INVISIBLE
        binding.progressBarRightDummy.visibility = View.INVISIBLE
    }

    /**
     * The description slides up by 30 on small screens and by 70 otherwise.
     */
    private fun showLayoutCheckingSuccessful() {
        binding.btnPrimary.text = getString(R.string.label5GHowToCheck)
        binding.btnPrimary.visibility = View.VISIBLE
        binding.btnTryAgain.visibility = View.VISIBLE
        binding.tvCheck5GTitle.visibility = View.VISIBLE
        binding.tvCheck5GDesc.visibility = View.VISIBLE
        binding.tvCheck5GMessage.visibility = View.INVISIBLE
        fadeIn(binding.tvCheck5GDesc)

        translationUp(binding.tvCheck5GDesc,
            if (onCheck5GProcessListener.isSmallScreenDevice())
                -30f else -70f
        )
    }

    /**
     * The click handler is overridden only when device and SIM both pass and the plan fails.
     * isResumePlan then chooses between the resume-plan and change-plan navigation.
     */
    private fun showLayoutCheckingFailed() {
        binding.ivProcess5G.setImageResource(R.drawable.ic_check_failed_5g)
        binding.tvCheck5GTitle.text = getString(R.string.label5GCheckFailed)
        binding.tvCheck5GTitle.visibility = View.VISIBLE
        binding.tvCheck5GMessage.visibility = View.INVISIBLE
        binding.btnTryAgain.visibility = View.VISIBLE
        binding.btnPrimary.visibility = View.VISIBLE

        // In every other failing combination the button keeps the redirection listener set in
        // processCompleted.
        if (is5GDeviceSupported && is5GSimCardSupported && !is5GPlanSupported) {
            binding.btnPrimary.setOnClickListener {
                if (isResumePlan) {
                    onCheck5GProcessListener.navigateToResumePlan(packageObjectList)
                } else {
                    onCheck5GProcessListener.navigateToChangePlan(bundleNot5G)
                }
            }
        }
    }

    /**
     * All three rows are forced to the failed state, whatever earlier steps reported. This also
     * stops every row spinner, including those of steps that never started.
     */
    private fun showLayoutAPIError() {
        binding.ivProcess5G.setImageResource(R.drawable.ic_check_failed_5g)
        binding.tvCheck5GTitle.text = getString(R.string.label5GAPIFailed)
        binding.tvCheck5GTitle.visibility = View.VISIBLE
        binding.tvCheck5GMessage.visibility = View.INVISIBLE

        setProcessFailed(
            binding.ivCheckDevice,
            binding.tvCheckDevice,
            binding.tvCheckDeviceDesc,
            getString(R.string.label5GCheckCompatibleDeviceFailed),
            rotateAnimatorCheckDevice
        )

        setProcessFailed(
            binding.ivCheckSIM,
            binding.tvCheckSIM,
            binding.tvCheckSIMDesc,
            getString(R.string.label5GCheckSIMCardFailed),
            rotateAnimatorCheckSIM
        )

        setProcessFailed(
            binding.ivCheckPlan,
            binding.tvCheckPlan,
            binding.tvCheckPlanDesc,
            getString(R.string.label5GCheckPlanFailed),
            rotateAnimatorCheckPlan
        )

        // On an API error the primary button becomes a back action that calls startProcess5G on
        // the host.
        binding.btnPrimary.text = getString(R.string.back)
        binding.btnPrimary.visibility = View.VISIBLE
        binding.btnPrimary.setOnClickListener {
            onCheck5GProcessListener.startProcess5G()
        }
    }

    /**
     * Try again asks the host to continue. The eSIM button opens SimManagementAct and finishes the
     * current activity, so the user does not come back to this screen.
     */
    private fun initOnClickListener() {
        binding.btnTryAgain.setOnClickListener {
            onCheck5GProcessListener.continueProcess5G()
        }

        binding.btnUpgradeESIM.setOnClickListener {
            startActivity(Intent(requireContext(), SimManagementAct::class.java))
            requireActivity().finish()
        }
    }

    /**
     * Entrance sequence in a coroutine, 50 ms after the view is created. The first enter passes
     * isCheckSIM = true, so the left bar starts filling immediately. The message and the step list
     * then slide and fade in.
     */
    private fun playAnimation() {
        lifecycleScope.launch {
            delay(50)
            doEnterTranslationProgressBarAndImage(R.drawable.ic_check_device_5g, true)
            fadeIn(binding.ivProcess5G)
            fadeIn(binding.progressBarLeft)
            fadeIn(binding.progressBarRight)
            binding.tvCheck5GMessage.visibility = View.VISIBLE
            translateView(binding.tvCheck5GMessage,
                binding.pointText4Start,
                binding.pointText4End,
                true
            )
            fadeIn(binding.tvCheck5GMessage)
            translationUp(binding.tvCheck5GMessage, -120f)
            binding.layoutProcess5G.visibility = View.VISIBLE
            translateView(binding.layoutProcess5G,
                binding.pointText5Start,
                binding.pointText5End,
                true
            )
            fadeIn(binding.layoutProcess5G)
        }
    }

    /**
     * Slides the real image and, optionally, both bars into place. Without isCheckSIM the left bar
     * waits 450 ms and then animates with 500. About 1000 ms in, the dummies are reset to their
     * start points with duration 100. After another 200 ms the real views are swapped for dummies
     * with the same image, left bar full and right bar empty, ready for the next exit slide.
     */
    private fun doEnterTranslationProgressBarAndImage(resId: Int, isCheckSIM: Boolean = false, isWithProgressBar: Boolean = true) {
        // Set Image 5G
        binding.ivProcess5G.setImageResource(resId)
        binding.ivProcess5G.visibility = View.VISIBLE
        translateView(binding.ivProcess5G, binding.pointText1Start, binding.pointText1End, true)

        if (isWithProgressBar) {
            binding.progressBarLeft.visibility = View.VISIBLE
            translateView(binding.progressBarLeft, binding.pointText2Start, binding.pointText2End, true)

            binding.progressBarRight.visibility = View.VISIBLE
            translateView(binding.progressBarRight, binding.pointText3Start, binding.pointText3End, true)
        }

        if (isWithProgressBar) {
            if (isCheckSIM) {
                animateProgressBar(binding.progressBarLeft)
            } else {
                lifecycleScope.launch {
                    delay(450)
                    animateProgressBar(binding.progressBarLeft, 500)
                }
            }
        }

        lifecycleScope.launch {
            delay(1000)
            //Reset position dummy
            binding.ivProcess5GDummy.visibility = View.INVISIBLE
            binding.progressBarLeftDummy.visibility = View.INVISIBLE
            binding.progressBarRightDummy.visibility = View.INVISIBLE

            translateView(binding.ivProcess5GDummy,
                binding.pointText1Start,
                binding.pointText1End,
                true,
                100
            )
            if (isWithProgressBar) {
                translateView(binding.progressBarLeftDummy,
                    binding.pointText2Start,
                    binding.pointText2End,
                    true,
                    100
                )
                translateView(binding.progressBarRightDummy,
                    binding.pointText3Start,
                    binding.pointText3End,
                    true,
                    100
                )
            }
            delay(200)
            // The swap only makes sense when bars were shown. The final success image stays on the
            // real view, and only its bars are hidden.
            if (isWithProgressBar) {
                binding.ivProcess5G.visibility = View.INVISIBLE
                binding.progressBarLeft.visibility = View.INVISIBLE
                binding.progressBarRight.visibility = View.INVISIBLE
                binding.ivProcess5GDummy.setImageResource(resId)
                binding.ivProcess5GDummy.visibility = View.VISIBLE
                binding.progressBarLeftDummy.visibility = View.VISIBLE
                binding.progressBarRightDummy.visibility = View.VISIBLE
                binding.progressBarLeftDummy.progress = 100
                binding.progressBarRightDummy.progress = 0
            } else {
                binding.progressBarLeft.visibility = View.INVISIBLE
                binding.progressBarRight.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Makes the dummies visible and slides them back out with translateViewDecrease. The left
     * dummy is emptied and the right one is animated with 500. The real left bar is reset to 0 so
     * the next enter can fill it again.
     */
    private fun doExitTranslationProgressBarAndImage() {
        binding.ivProcess5GDummy.visibility = View.VISIBLE
        translateViewDecrease(binding.ivProcess5GDummy,
            binding.pointText1Start,
            binding.pointText1End,
            true
        )

        binding.progressBarLeftDummy.visibility = View.VISIBLE
        translateViewDecrease(binding.progressBarLeftDummy,
            binding.pointText2Start,
            binding.pointText2End,
            true
        )
        binding.progressBarRightDummy.visibility = View.VISIBLE
        translateViewDecrease(binding.progressBarRightDummy,
            binding.pointText3Start,
            binding.pointText3End,
            true
        )
        binding.progressBarLeftDummy.progress = 0
        animateProgressBar(binding.progressBarRightDummy, 500)
        binding.progressBarLeft.progress = 0
    }

    /**
     * Each animator is built on first use and bound to that row's icon "rotation" property from 0
     * to 360. binding is lateinit, so the first access must come after onCreateView.
     */
    private val rotateAnimatorCheckDevice: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(binding.ivCheckDevice, "rotation", 0f, 360f)
    }

    private val rotateAnimatorCheckSIM: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(binding.ivCheckSIM, "rotation", 0f, 360f)
    }

    private val rotateAnimatorCheckPlan: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(binding.ivCheckPlan, "rotation", 0f, 360f)
    }

    /**
     * Called only from the bundle observer once is5GPlanSupported is settled, and it sends all
     * three flags.
     */
    private fun checkSummary() {
        checker5GViewModel.callCheckSummary(
            is5GDeviceSupported,
            is5GSimCardSupported,
            is5GPlanSupported
        )
    }

    /**
     * Statuses other than SUCCESS and ERROR fall through these when blocks with no action.
     */
    private fun observeAPIResponse() {
        checker5GViewModel.isDeviceSupported.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    // A null result is treated like false, so the device row fails and
                    // is5GDeviceSupported stays false.
                    if (it.data == true) {
                        val desc = String.format(
                            getString(R.string.label5GCheckCompatibleDeviceSupported),
                            onCheck5GProcessListener.getPhoneDetail()
                        )

                        is5GDeviceSupported = true
                        setProcessSuccessful(
                            binding.ivCheckDevice,
                            binding.tvCheckDevice,
                            binding.tvCheckDeviceDesc,
                            desc,
                            rotateAnimatorCheckDevice
                        )
                    } else {
                        val desc = String.format(
                            getString(R.string.label5GCheckCompatibleDeviceNotSupported),
                            onCheck5GProcessListener.getPhoneDetail()
                        )

                        setProcessFailed(
                            binding.ivCheckDevice,
                            binding.tvCheckDevice,
                            binding.tvCheckDeviceDesc,
                            desc,
                            rotateAnimatorCheckDevice
                        )
                    }

                    // The SIM step starts after both success and failure, so a device that is not
                    // supported still gets the remaining checks.
                    startProcessCheckSIM()
                }
                Status.ERROR -> {
                    isAPIError = true
                    processCompleted()
                }
            }
        }

        checker5GViewModel.isSIMSupported.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    if (it.data == true) {
                        is5GSimCardSupported = true
                        setProcessSuccessful(
                            binding.ivCheckSIM,
                            binding.tvCheckSIM,
                            binding.tvCheckSIMDesc,
                            getString(R.string.label5GCheckSIMCardSupported),
                            rotateAnimatorCheckSIM
                        )
                    } else {
                        setProcessFailed(
                            binding.ivCheckSIM,
                            binding.tvCheckSIM,
                            binding.tvCheckSIMDesc,
                            getString(R.string.label5GCheckSIMCardNotSupported),
                            rotateAnimatorCheckSIM
                        )
                    }

                    // The plan step likewise follows both SIM outcomes.
                    startProcessCheckPlan()
                }
                Status.ERROR -> {
                    isAPIError = true
                    processCompleted()
                }
            }
        }

        homeViewModel.allBundleObject.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    // Any single 5G bundle makes the plan supported. For example, bundles [A
                    // non-5G, B 5G, C non-5G] give is5GPlanSupported = true and bundleNot5G = C. A
                    // null list leaves both unchanged, and the summary is still requested.
                    val bundleObjectList = homeViewModel.getBundleWithoutBasePlan(
                        it.data,
                        getString(R.string.basePlanID)
                    )
                    bundleObjectList?.forEach { bundle ->
                        if (bundle?.is_5g_bundle == true) {
                            is5GPlanSupported = true
                        } else {
                            bundleNot5G = bundle
                        }
                    }

                    checkSummary()
                }
                Status.ERROR -> {
                    isAPIError = true
                    processCompleted()
                }
            }
        }

        // Receives a pair. A null first element ignores the update; otherwise the second element
        // is cast to an ArrayList of PackageObject.
        homeViewModel.resumePlan.observe(viewLifecycleOwner) {
            it.first?.let { isResume ->
                isResumePlan = isResume
                packageObjectList = it.second as ArrayList<PackageObject>?
            }
        }

        // The plan row takes its result from the local flag, not from the summary data. The
        // summary data only feeds the button label and redirection URL in processCompleted.
        checker5GViewModel.check5GSummary.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    if (is5GPlanSupported) {
                        setProcessSuccessful(
                            binding.ivCheckPlan,
                            binding.tvCheckPlan,
                            binding.tvCheckPlanDesc,
                            getString(R.string.label5GCheckPlanSupported),
                            rotateAnimatorCheckPlan
                        )
                    } else {
                        setProcessFailed(
                            binding.ivCheckPlan,
                            binding.tvCheckPlan,
                            binding.tvCheckPlanDesc,
                            getString(R.string.label5GCheckPlanNotSupported),
                            rotateAnimatorCheckPlan
                        )
                    }

                    processCompleted(it.data)
                }
                // A summary error discards the collected flags and shows the API-error layout
                // instead.
                Status.ERROR -> {
                    isAPIError = true
                    processCompleted()
                }
            }
        }
    }
}
