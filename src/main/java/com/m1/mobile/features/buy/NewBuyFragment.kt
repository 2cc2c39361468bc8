/*
 * Shows the plans a user can buy, resume or switch to, and takes payment for the chosen one
 * through the Stripe PaymentSheet. Three RecyclerViews, one per mode, each read their own list of
 * UsageResponse rows; currentState decides which list is shown and which list the view model
 * observers and row clicks change. Category rows start without packages: a click records the row
 * in index and asks PackageViewModel for that category's packages, and the reply is written into
 * the row at index. Picking a package builds a confirmation message and a PaymentIntentRequest.
 * When PaymentStripeViewModel returns the intent, the sheet opens, and a completed payment shows a
 * success dialog and posts that stored request back.
 */
package com.m1.mobile.features.buy

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.m1.mobile.R
import com.m1.mobile.base.BaseFragment
import com.m1.mobile.component.M1Dialog
import com.m1.mobile.constant.PaymentType
import com.m1.mobile.constant.Status
import com.m1.mobile.data.model.package_.BundleObject
import com.m1.mobile.data.model.package_.CategoryPackageObject
import com.m1.mobile.data.model.package_.PackageObject
import com.m1.mobile.data.model.request.PaymentIntentRequest
import com.m1.mobile.data.model.usage.UsageResponse
import com.m1.mobile.data.vm.PackageViewModel
import com.m1.mobile.data.vm.PaymentStripeViewModel
import com.m1.mobile.databinding.FragmentBuyNewBinding
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.features.payment.NewPaymentSuccessfulDialog
import com.m1.mobile.listener.OnItemClickListener
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.DateUtils
import com.m1.mobile.utils.ext.Key
import com.m1.mobile.utils.ext.loadImage
import com.m1.mobile.utils.ext.replaceKey
import com.m1.mobile.utils.ext.showSimpleDialog
import com.m1.mobile.utils.ext.visible
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Each NewBuyAdapter is given this fragment as its first argument; the callbacks implemented here,
 * onClickItem, onBuyNowItem and onChangePlanItem, are where row taps and package actions are
 * handled.
 */
class NewBuyFragment : BaseFragment(), OnDataSelectedListener, OnItemClickListener {

    companion object {
        fun newInstance(): NewBuyFragment {
            return NewBuyFragment()
        }

        /**
         * Mode keys compared with currentState and with the state passed to manageListPlan; any
         * other string leaves all three lists hidden.
         */
        val CHANGE_PLAN = "changePlan"
        val RESUME_PLAN = "resumePlan"
        val BUY_PLAN = "buyPlan"
    }

    /**
     * Set in onCreateView; other methods reach it through safe calls, so steps that run without a
     * view do nothing instead of throwing.
     */
    private var binding: FragmentBuyNewBinding? = null

    override fun onSubscribeItem(position: Int) {
        super.onSubscribeItem(position)
    }

    /**
     * Kept from onAttach and used for adapters, layout managers and colors; showSuccessfulDialog
     * also casts it to DashboardAct to reach its fragment manager.
     */
    private lateinit var mContext: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentBuyNewBinding.inflate(layoutInflater)
        val v = binding!!.root
        return v
    }

    private val packageViewModel: PackageViewModel by viewModel()
    private lateinit var buyPlanAdapter: NewBuyAdapter
    private lateinit var resumePlanAdapter: NewBuyAdapter
    private lateinit var changePlanAdapter: NewBuyAdapter
    /**
     * Backing lists for the three adapters; observers and click handlers change these rows in
     * place, then notify the matching adapter by position.
     */
    val buyUsageList = ArrayList<UsageResponse>()
    val resumeUsageList = ArrayList<UsageResponse>()
    val changeUsageList = ArrayList<UsageResponse>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the second stored page image; getOrNull yields null when fewer than two images
        // exist, and loadImage receives that null.
        binding?.ivBannerBuy?.loadImage(
            this@NewBuyFragment.m1Storage.getPageImages()?.getOrNull(1)?.image
        )
        // LiveData observers only deliver once the view lifecycle is started, after this method
        // returns, so the adapters made by initAdapter below exist before any data reaches them.
        initObserve()
        observePaymentStripe()
        // Built during view creation so its result callback is registered before the fragment
        // starts; every sheet outcome goes to onPaymentSheetResult.
        paymentSheet = PaymentSheet(this) { paymentSheetResult ->
            onPaymentSheetResult(paymentSheetResult)
        }
        initAdapter()
        (requireActivity() as DashboardAct).updateAPIBuyFragment()
    }

    private var isRecurring = false
    private var currentState = BUY_PLAN

    /**
     * Hides all three lists, then shows the one for state. The stored currentState also decides
     * which list the packageList observer and onClickItem touch, so the mode should be set before
     * fetching for it.
     */
    fun manageListPlan(state: String) {
        currentState = state
        binding?.rvChangePlan?.visible(false)
        binding?.rvResumePlan?.visible(false)
        binding?.rvBuyPlan?.visible(false)

        if (state == CHANGE_PLAN) {
            binding?.rvChangePlan?.visible(true)
        } else if (state == RESUME_PLAN) {
            binding?.rvResumePlan?.visible(true)
        } else if (state == BUY_PLAN) {
            binding?.rvBuyPlan?.visible(true)
        }
    }

    /**
     * Fetches only while attached; index is reset to 0 so the first category's package reply lands
     * in row 0.
     */
    fun callAPICategoryPackage(is5gChecker: Boolean = false) {
        if (!isAdded) return
        index = 0
        packageViewModel.callGetCategoryPackageList(is5gChecker = is5gChecker)
    }

    private var bundleChangePlan: BundleObject? = null
    /**
     * Stores the user's current bundle, which onChangePlanItem later reads for the message and the
     * from_* ids, then fetches the plans it can change to; a null bundle sends the text null as
     * the id.
     */
    fun callAPIBundleChangePlan(currentBundle: BundleObject?) {
        if (!isAdded) return
        bundleChangePlan = currentBundle
        packageViewModel.callGetBundleListChangePlans(bundleChangePlan?.bundle_id.toString())
    }

    /**
     * Creates a fresh adapter for each list and attaches it with a vertical LinearLayoutManager.
     * The category observer calls this again after rebuilding a list, so every row is bound anew.
     */
    private fun initAdapter() {
        buyPlanAdapter = NewBuyAdapter(this@NewBuyFragment, mContext, buyUsageList)
        resumePlanAdapter = NewBuyAdapter(this@NewBuyFragment, mContext, resumeUsageList)
        changePlanAdapter = NewBuyAdapter(this@NewBuyFragment, mContext, changeUsageList)
        binding?.rvBuyPlan?.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(mContext)
            adapter = buyPlanAdapter
        }
        binding?.rvResumePlan?.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(mContext)
            adapter = resumePlanAdapter
        }
        binding?.rvChangePlan?.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(mContext)
            adapter = changePlanAdapter
        }
    }

    private fun initObserve() {
        binding?.progressBar?.visible(false)
        packageViewModel.packageCategoryList.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { listPackage ->
                        categoryPackageList.clear()
                        categoryPackageList.addAll(listPackage)

                        val tempList = categoryPackageList.map {
                            UsageResponse(
                                bundle_type = it?.name,
                                bundles = null
                            )
                        }
                        // In BUY_PLAN the new rows replace the buy list; in any other state they
                        // replace the resume list.
                        if (currentState == BUY_PLAN)
                            buyUsageList.apply {
                                clear()
                                addAll(tempList)
                            }
                        else
                            resumeUsageList.apply {
                                clear()
                                addAll(tempList)
                            }
                        initAdapter()

                        // Loads the first category's packages right away, except in CHANGE_PLAN.
                        // Its row then shows as expanded without a click.
                        if (categoryPackageList.isNotEmpty() && currentState != CHANGE_PLAN) {
                            index = 0
                            packageViewModel.callGetPackageList(categoryPackageList[0]?.id.toString())
                        }
                    }
                }

                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())
                }
            }
        }

        // Puts a package reply into the row at index in whichever list currentState selects; the
        // size check skips the update if that list is now shorter. Example: a tap on row 2 sets
        // index to 2, so the reply fills and opens row 2 and only that item is redrawn.
        packageViewModel.packageList.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { listBundle ->
                        if (currentState == BUY_PLAN) {
                            if (index < buyUsageList.size) {
                                buyUsageList[index]?.apply {
                                    isLoading = false
                                    bundles = listBundle
                                    isExpand = true
                                }
                                buyPlanAdapter.notifyItemChanged(index)
                            }
                        } else if (currentState == RESUME_PLAN) {
                            if (index < resumeUsageList.size) {
                                resumeUsageList[index]?.apply {
                                    isLoading = false
                                    bundles = listBundle
                                    isExpand = true
                                }
                                resumePlanAdapter.notifyItemChanged(index)
                            }
                        } else if (currentState == CHANGE_PLAN) {
                            if (index < changeUsageList.size) {
                                changeUsageList[index]?.apply {
                                    isLoading = false
                                    bundles = listBundle
                                    isExpand = true
                                }
                                changePlanAdapter.notifyItemChanged(index)
                            }
                        }
                    }
                }

                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())
                }
            }
        }

        // Replaces the change list with one open row holding every plan returned for
        // bundleChangePlan; because that row already has bundles, taps on it only toggle it and
        // never look up categoryPackageList, which is cleared here.
        packageViewModel.changePlanBundleList.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { listBundle ->
                        binding?.progressBar?.visible(false)
                        categoryPackageList.clear()
                        changeUsageList.clear()
                        changeUsageList.add(
                            UsageResponse(
                                getString(R.string.labelAutoRecurringPlans),
                                listBundle,
                                isExpand = true,
                                canChangePlan = true
                            )
                        )
                        // Clears cached view holders before the full rebind, so the new single row
                        // is bound from a fresh holder.
                        binding?.rvChangePlan?.recycledViewPool?.clear()
                        changePlanAdapter.notifyDataSetChanged()
                    }
                }

                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())
                }
            }
        }

        // A successful plan change shows the server's message and asks DashboardAct to refresh its
        // home menu.
        paymentStripeViewModel.changePlanResponse.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { message ->
                        showSimpleDialog(message)
                        (requireActivity() as DashboardAct).refreshMenuHome()
                    }
                }

                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())
                }
            }
        }
    }

    /**
     * Position of the row whose packages were last requested; onClickItem and the category
     * observer set it and the packageList observer reads it, so a newer request moves where the
     * next reply is written.
     */
    var index = 0

    /**
     * Starts a purchase or resume: picks the consent text, stores what the success dialog and the
     * post-payment call will need, then hands the purchase to showDialogStripe.
     */
    override fun onBuyNowItem(
        packageObject: PackageObject?,
        isAutoRenew: Boolean,
        isResumePlan: Boolean
    ) {
        val product_slug = packageObject?.product_slug
        val price = packageObject?.price
        val package_name = packageObject?.package_name
        val payment_type = if (isAutoRenew) PaymentType.SUBSCRIBE.value else PaymentType.ONE_TIME.value
        val hasRecurring = packageObject?.has_recurring
        // turn escaped "\n" sequences from the resource into real line breaks
        var message = if (isAutoRenew) getString(R.string.labelThirdPartyPermissionRecurring)
            .replace("\\n", "newLine")
            .replace("newLine", "\n")
        else getString(R.string.labelThirdPartyPermission)

        // An existing recurring plan overrides the first choice: HasRecurringEnabled when
        // auto-renew is on, HasRecurring otherwise; with has_recurring null or false the first
        // choice stays.
        if (hasRecurring == true) {
            message = getString(R.string.labelThirdPartyPermissionHasRecurring)

            if (isAutoRenew) {
                message =
                    getString(R.string.labelThirdPartyPermissionHasRecurringEnabled)
            }
        }

        // Fills the productName and productPrice keys; a null name or price is written as the text
        // null.
        message = message.replaceKey(Key("productName"), package_name.toString())
            .replaceKey(Key("productPrice"), price.toString())

        // Saved for showSuccessfulDialog, because the sheet result arrives later with no package
        // attached.
        productInformation = "${packageObject?.package_name} (${packageObject?.price})"
        productAmount = price
        successMessage = packageObject?.success_message_addon_text ?: ""
        defaultMessage = getString(R.string.labelAddOnPurchasedFor)
        isRecurring = false

        paymentStripeViewModel.showDialogStripe(
            mContext,
            product_slug,
            price,
            package_name,
            payment_type,
            message,
            hasRecurring,
            if (isResumePlan) "resume_subscription" else ""
        )
        // Kept so a completed sheet can post the purchase details. The dollar sign is stripped: a
        // price of $25.00 gives amount 25.00, and a null price gives the text null.
        paymentIntentForSuccessful = PaymentIntentRequest(
            amount = price?.replace("$", "").toString(),
            product = product_slug.toString(),
            payment_type = payment_type,
            description = if (isResumePlan) "resume_subscription" else "",
        )
    }

    /**
     * Asks the user to confirm a switch from bundleChangePlan to the chosen package;
     * bundleChangePlan must already be set by callAPIBundleChangePlan, or the oldPlan and date
     * placeholders receive null.
     */
    override fun onChangePlanItem(packageObject: PackageObject?, isAutoRenew: Boolean) {
        val package_name = packageObject?.package_name
        val price = packageObject?.price
        val product_slug = packageObject?.product_slug
        var message = getString(R.string.labelChangePlanMessage)
        message =
            message.replaceKey(Key("newPlan"), "$package_name")
                .replaceKey(Key("oldPlan"), bundleChangePlan?.`package`.toString())
                .replaceKey(Key("price"), "${packageObject?.price}")
                .replaceKey(
                    Key("date"),
                    DateUtils.formatDateDDMMMYYYY(bundleChangePlan?.valid_until.toString())
                )
        productInformation = "${packageObject?.package_name} (${packageObject?.price})"
        productAmount = price
        successMessage = packageObject?.success_message_addon_text ?: ""
        defaultMessage = getString(R.string.labelPlanPurchasedFor)
        isRecurring = true
        M1Dialog.showSelectPlanDialog(
            requireContext(),
            message,
            packageObject?.is_online_package
        ) {
            // Runs only when the user confirms: requests a payment intent marked change_plan with
            // the old and new bundle ids, after which the paymentIntent observer opens the sheet.
            val amount = price?.replace("$", "").toString()
            val planId = bundleChangePlan?.bundle_id.toString()
            val newPlanId = packageObject?.id.toString()
            val bundleId = bundleChangePlan?.bundle_assign_id.toString()
            val validUntil = bundleChangePlan?.valid_until.toString()
            paymentStripeViewModel.callRequestPaymentIntent(
                amount = amount,
                productSlug = product_slug,
                paymentType = "",
                description = "change_plan",
                fromBundleId = planId,
                toBundleId = newPlanId,
                fromBundleAssignId = bundleId,
                fromValidUntil = validUntil
            )
        }.show()
        // Built as the dialog opens, before any confirmation, with the same values as the intent
        // request, so the post-payment call reports the same switch.
        paymentIntentForSuccessful = PaymentIntentRequest(
            amount = price?.replace("$", "").toString(),
            product = product_slug.toString(),
            payment_type = "",
            description = "change_plan",
            from_bundle_id = bundleChangePlan?.bundle_id.toString(),
            to_bundle_id = packageObject?.id.toString(),
            from_bundle_assign_id = bundleChangePlan?.bundle_assign_id.toString(),
            from_valid_until = bundleChangePlan?.valid_until.toString()
        )
    }

    /**
     * Request posted after a completed payment; the paymentIntent observer adds the stripe_id to
     * it.
     */
    private var paymentIntentForSuccessful: PaymentIntentRequest? = null
    private val paymentStripeViewModel: PaymentStripeViewModel by viewModel()
    private lateinit var paymentSheet: PaymentSheet
    /**
     * Client secret and ephemeral key from the latest payment intent, read by presentPaymentSheet.
     */
    private var paymentIntentClientSecret = ""
    private var ephemeralKey = ""

    /**
     * Copied into the success dialog; set each time a package is chosen, so a later choice
     * replaces them.
     */
    private var productInformation = ""
    private var successMessage = ""
    private var defaultMessage = ""
    private var productAmount: String? = ""

    private fun observePaymentStripe() {
        // Mirrors the view model's loading flag onto DashboardAct's loader.
        paymentStripeViewModel.paymentLoader.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) (activity as DashboardAct).showLoader()
            else (activity as DashboardAct).hideLoader()
        }

        // A returned intent stores its secret and key and opens the sheet at once; the stripe_id
        // is attached to the pending request before the user can finish paying, so the
        // post-payment call carries it.
        paymentStripeViewModel.paymentIntent.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        paymentIntentClientSecret = data.client_secret.toString()
                        ephemeralKey = data.ephemeral_key.toString()
                        presentPaymentSheet()

                        // save stripe
                        data.stripe_id?.let { stripeId ->
                            paymentIntentForSuccessful?.stripe_id = stripeId
                        }
                    }
                }

                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())
                }
            }
        }
    }

    private fun presentPaymentSheet() {
        // Opens the sheet for the stored intent, passing the view model's customer id with the
        // ephemeral key, the orange color for the pay button and prefilled billing details.
        paymentSheet.presentWithPaymentIntent(
            paymentIntentClientSecret, PaymentSheet.Configuration(
                merchantDisplayName = "M1 Maxx",
                customer = PaymentSheet.CustomerConfiguration(
                    id = this.paymentStripeViewModel.customerID,
                    ephemeralKeySecret = ephemeralKey
                ),
                primaryButtonColor = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        mContext,
                        R.color.orange
                    )
                ),
                defaultBillingDetails = this@NewBuyFragment.paymentStripeViewModel.getDefaultBillingDetails(),
            )
        )
    }


    /**
     * A cancel does nothing; a failure shows the error text; a completion shows the success
     * dialog, posts the stored request and, for a resume purchase, saves the resume-in-progress
     * flag in storage.
     */
    private fun onPaymentSheetResult(paymentSheetResult: PaymentSheetResult) {
        when (paymentSheetResult) {
            is PaymentSheetResult.Canceled -> {}
            is PaymentSheetResult.Failed -> {
                showSimpleDialog(paymentSheetResult.error.toString())
            }

            is PaymentSheetResult.Completed -> {
                showSuccessfulDialog()

                // Payment successful
                paymentStripeViewModel.callPostPaymentSuccessful(paymentIntentForSuccessful)

                if (paymentIntentForSuccessful?.description == "resume_subscription") {
                    M1Storage().saveStateResumeProgress(true)
                }
            }
        }
    }

    private fun showSuccessfulDialog() {
        val newPaymentSuccessfulDialog = NewPaymentSuccessfulDialog(
            successMessage = successMessage,
            defaultMessage,
            productAmount = productAmount, onCloseButtonClickedListener = {
                (requireActivity() as DashboardAct).refreshMenuHome()
            }
        )
        // Back presses and outside taps do not dismiss it; its close callback refreshes the home
        // menu.
        newPaymentSuccessfulDialog.isCancelable = false
        newPaymentSuccessfulDialog.show(
            (mContext as DashboardAct).supportFragmentManager,
            "NewPaymentSuccessfulDialog"
        )
    }

    /**
     * Calls initPhoneNumberUser with the activity's phoneNumber only when isSameAsUserPhoneNumber
     * returns false for that number.
     */
    fun updateSelectedNumber() {
        if (!isSameAsUserPhoneNumber((requireActivity() as DashboardAct).phoneNumber)) {
            initPhoneNumberUser((requireActivity() as DashboardAct).phoneNumber)
        }
    }

    /**
     * A row that already has bundles only toggles open or closed, with no fetch. Otherwise it
     * shows loading, index takes its position and its category's packages are requested; this
     * relies on row positions matching categoryPackageList, which the category observer builds
     * from the same list.
     */
    override fun onClickItem(position: Int) {
        if (currentState == BUY_PLAN) {
            if (buyUsageList[position]?.bundles != null) {
                buyUsageList[position]?.isExpand =
                    !(buyUsageList[position]?.isExpand ?: false)
                buyPlanAdapter.notifyItemChanged(position)
                return
            }

            buyUsageList[position]?.isLoading = true
            buyPlanAdapter.notifyItemChanged(position)
        } else if (currentState == RESUME_PLAN) {
            if (resumeUsageList[position]?.bundles != null) {
                resumeUsageList[position]?.isExpand =
                    !(resumeUsageList[position]?.isExpand ?: false)
                resumePlanAdapter.notifyItemChanged(position)
                return
            }

            resumeUsageList[position]?.isLoading = true
            resumePlanAdapter.notifyItemChanged(position)
        } else if (currentState == CHANGE_PLAN) {
            if (changeUsageList[position]?.bundles != null) {
                changeUsageList[position]?.isExpand =
                    !(changeUsageList[position]?.isExpand ?: false)
                changePlanAdapter.notifyItemChanged(position)
                return
            }

            changeUsageList[position]?.isLoading = true
            changePlanAdapter.notifyItemChanged(position)
        }

        index = position
        packageViewModel.callGetPackageList(categoryPackageList[position]?.id.toString())
    }

    /**
     * Categories in the same order as the rows built from them; emptied when a single-row change
     * or resume list replaces those rows.
     */
    val categoryPackageList = ArrayList<CategoryPackageObject>()

    /**
     * Replaces the resume list with one row that already holds the given packages. It never
     * fetches, and it starts open, as its header (the only way to open it) is hidden.
     */
    fun refreshDataWithResumePlan(list: ArrayList<PackageObject>) {
        // getString and the binding need an attached fragment, so nothing happens before attach.
        if (!isAdded) return
        showResumePlanLayout()

        binding?.progressBar?.visible(false)
        categoryPackageList.clear()
        resumeUsageList.clear()
        resumeUsageList.add(
            UsageResponse(
                getString(R.string.labelChooseYourMaxxPlan),
                list,
                isExpand = true,
                canChangePlan = true,
                isResumePlan = true
            )
        )
        // Clears cached view holders before the full rebind, as the change-plan observer does.
        binding?.rvResumePlan?.recycledViewPool?.clear()
        resumePlanAdapter.notifyDataSetChanged()
    }

    fun hideResumePlanLayout() {
        binding?.layoutResumePlan?.visible(false)
    }

    fun showResumePlanLayout() {
        binding?.layoutResumePlan?.visible(true)
    }
}
