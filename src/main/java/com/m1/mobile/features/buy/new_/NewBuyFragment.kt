/*
 * Shows the buy screen: a list of package categories whose rows load their packages on demand, a
 * change-plan mode that replaces the list with a single row of plans, and checkout through
 * Stripe's payment sheet. Category and package replies arrive through PackageViewModel LiveData
 * observed in initObserve. Package fetches run one at a time through requestedRow and waitingRows,
 * so each reply is written into the row that asked for it. Buying or changing a plan goes through
 * PaymentStripeViewModel: its payment intent reply stores the client secret and ephemeral key that
 * presentPaymentSheet reads, and a completed sheet opens the success dialog with
 * productInformation.
 */
package com.m1.mobile.features.buy.new_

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
import com.m1.mobile.data.model.usage.UsageResponse
import com.m1.mobile.data.vm.PackageViewModel
import com.m1.mobile.data.vm.PaymentStripeViewModel
import com.m1.mobile.databinding.FragmentBuyNewBinding
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.features.payment.PaymentSuccessfulDialog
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
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Receives row taps, buy taps and change-plan taps back from NewBuyAdapter through the two
 * listener interfaces, and drives the view models from them.
 */
class NewBuyFragment : BaseFragment(), OnDataSelectedListener, OnItemClickListener {

    /**
     * Set in onAttach, which runs before onViewCreated, so initAdapter and presentPaymentSheet can
     * read it.
     */
    private lateinit var mContext: Context
    private lateinit var buyAdapter: NewBuyAdapter

    private lateinit var binding: FragmentBuyNewBinding
    /**
     * Resolved from Koin when the fragment is constructed, not when its view is created.
     */
    private val m1Storage = getKoin().get<M1Storage>()

    private val packageViewModel: PackageViewModel by viewModel()
    /**
     * One row per category, in the same order as categoryPackageList, so a row index also indexes
     * that list. In change-plan mode it holds a single row instead.
     */
    val usageList = ArrayList<UsageResponse>()
    val categoryPackageList = arrayListOf<CategoryPackageObject?>()
    private lateinit var paymentSheet: PaymentSheet
    private val paymentStripeViewModel: PaymentStripeViewModel by viewModel()
    /**
     * Filled by the paymentIntent observer and read by presentPaymentSheet, so the sheet is only
     * shown after both this and ephemeralKey are set.
     */
    private var paymentIntentClientSecret = ""
    private var ephemeralKey = ""
    var index = 0
    // Row of the package request in flight: -1 when none, -2 when its rows were rebuilt since.
    private var requestedRow = -1
    /**
     * Rows asked for while another package request is in flight, served first-in first-out by
     * requestNextPackages.
     */
    private val waitingRows = ArrayDeque<Int>()
    /**
     * Kept from callAPIBundleChangePlan so onChangePlanItem can fill in the old plan, its expiry
     * date and its ids.
     */
    private var bundleChangePlan: BundleObject? = null
    /**
     * Name and price of the last package picked for buying or changing, shown by the success
     * dialog after a completed payment.
     */
    private var productInformation = ""

    companion object {
        fun newInstance() = NewBuyFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBuyNewBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getOrNull passes null to loadImage when there are fewer than two page images, rather
        // than throwing.
        binding.ivBannerBuy.loadImage(m1Storage.getPageImages()?.getOrNull(1)?.image)
        initObserve()
        observePaymentStripe()

        // Stripe's PaymentSheet registers for an activity result, so it has to be built here,
        // before the fragment is started, and not when a payment begins.
        paymentSheet = PaymentSheet(this, ::onPaymentSheetResult)
        initAdapter()

        (requireActivity() as DashboardAct).updateAPIBuyFragment()
    }

    /**
     * The reply lands in the packageCategoryList observer, which rebuilds the rows and fetches row
     * 0.
     */
    fun callAPICategoryPackage() {
        index = 0
        packageViewModel.callGetCategoryPackageList()
    }

    /**
     * A null bundle makes the requested id the text "null".
     */
    fun callAPIBundleChangePlan(currentBundle: BundleObject?) {
        bundleChangePlan = currentBundle
        packageViewModel.callGetBundleListChangePlans("${bundleChangePlan?.bundle_id}")
    }

    private fun initAdapter() {
        buyAdapter = NewBuyAdapter(this, mContext, usageList)
        // Fixed size and no nested scrolling let the list sit inside the screen's own scrolling
        // layout without resizing itself on row changes.
        binding.rvBuy.setHasFixedSize(true)
        binding.rvBuy.isNestedScrollingEnabled = false
        binding.rvBuy.layoutManager = LinearLayoutManager(mContext)
        binding.rvBuy.adapter = buyAdapter
    }

    private fun initObserve() {
        binding.progressBar.visible(false)
        packageViewModel.packageCategoryList.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    val data = it.data
                    if (data != null) {
                        // Every row starts with bundles null, so the first tap on it triggers a
                        // fetch in onClickItem.
                        usageList.clear()
                        categoryPackageList.clear()
                        categoryPackageList.addAll(data)
                        usageList.clear()
                        for (category in categoryPackageList) {
                            usageList.add(UsageResponse(bundleType = category?.name, bundles = null))
                        }
                        // Clears queued rows from the old list before the new rows are requested,
                        // so no old index is fetched against the new category order.
                        dropPendingPackages()
                        if (categoryPackageList.isNotEmpty()) {
                            index = 0
                            // Row 0 is queued behind any stale request still in flight. For
                            // example, with row 2 in flight and row 4 waiting, row 4 is dropped,
                            // requestedRow becomes -2 and row 0 waits; when row 2's reply comes it
                            // is skipped and row 0 is requested next.
                            requestPackages(0)
                        }
                    }
                }
                Status.LOADING -> {
                }
                Status.ERROR -> {
                    showSimpleDialog(this, "${it.message}")
                }
            }
        }
        packageViewModel.packageList.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    val data = it.data
                    // A negative requestedRow (-2 after a rebuild) means this reply is stale and
                    // nothing is written.
                    if (data != null && requestedRow >= 0) {
                        // Package requests are sent one at a time, so requestedRow says which row
                        // the reply belongs to. A reply to a request made before the rows were
                        // rebuilt is dropped.
                        usageList[requestedRow].isLoading = false
                        usageList[requestedRow].bundles = data
                        usageList[requestedRow].isExpand = true
                        buyAdapter.notifyItemChanged(requestedRow)
                    }
                    // Runs whatever the reply held, so the queue keeps moving even when data is
                    // null or the reply was dropped.
                    requestNextPackages()
                }
                Status.LOADING -> {
                }
                Status.ERROR -> {
                    // Moves on to the next waiting row before the dialog, so one failed category
                    // does not hold up the rest.
                    requestNextPackages()
                    showSimpleDialog(this, "${it.message}")
                }
            }
        }
        packageViewModel.changePlanBundleList.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    val data = it.data
                    if (data != null) {
                        binding.progressBar.visible(false)
                        // The single change-plan row already carries its bundles, so onClickItem
                        // only toggles it and never indexes the emptied categoryPackageList.
                        categoryPackageList.clear()
                        dropPendingPackages()
                        usageList.clear()
                        usageList.add(
                            UsageResponse(
                                bundleType = getString(R.string.labelAutoRecurringPlans),
                                bundles = data,
                                isExpand = true,
                                isChangePlan = true
                            )
                        )
                        // Discards cached row views built for the category rows before the list is
                        // redrawn as one change-plan row.
                        binding.rvBuy.recycledViewPool.clear()
                        buyAdapter.notifyDataSetChanged()
                    }
                }
                Status.LOADING -> {
                }
                Status.ERROR -> {
                    showSimpleDialog(this, "${it.message}")
                }
            }
        }
        paymentStripeViewModel.changePlanResponse.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    val data = it.data
                    if (data != null) {
                        showSimpleDialog(this, data)
                        (requireActivity() as DashboardAct).refreshMenuHome()
                    }
                }
                Status.LOADING -> {
                }
                Status.ERROR -> {
                    showSimpleDialog(this, "${it.message}")
                }
            }
        }
    }

    /**
     * Picks the consent text by two flags: the plain text by default, the recurring text when
     * auto-renew is on, and the has-recurring texts whenever the package already has a recurring
     * plan. For example, isAutoRenew true with has_recurring true ends on
     * labelThirdPartyPermissionHasRecurringEnabled, which skips the newline conversion.
     */
    override fun onBuyNowItem(packageObject: PackageObject?, isAutoRenew: Boolean) {
        val productSlug = packageObject?.product_slug
        val priceProduct = packageObject?.price
        val productName = packageObject?.package_name
        val finalProductName =
            if (isAutoRenew) PaymentType.SUBSCRIBE.value else PaymentType.ONE_TIME.value
        val hasRecurring = packageObject?.has_recurring
        var messageThirdPartyPermission = getString(R.string.labelThirdPartyPermission)
        if (isAutoRenew) {
            messageThirdPartyPermission =
                getString(R.string.labelThirdPartyPermissionRecurring).replace("\\n", "newLine")
                    .replace("newLine", "\n")
        }
        if (hasRecurring == true) {
            messageThirdPartyPermission =
                getString(R.string.labelThirdPartyPermissionHasRecurring)
            if (isAutoRenew) {
                messageThirdPartyPermission =
                    getString(R.string.labelThirdPartyPermissionHasRecurringEnabled)
            }
        }
        // A null name or price is written into the text as "null", because toString is called on
        // the nullable value.
        val messageThirdPartyPermissionKey =
            replaceKey(messageThirdPartyPermission, Key("productName"), productName.toString())
        val messageThirdPartyPermissionKey2 = replaceKey(
            messageThirdPartyPermissionKey,
            Key("productPrice"),
            priceProduct.toString()
        )
        productInformation = "${packageObject?.package_name} (${packageObject?.price})"
        // The dialog and its payment request are handled in the view model; a payment intent reply
        // then reaches the paymentIntent observer.
        paymentStripeViewModel.showDialogStripe(
            mContext,
            productSlug,
            priceProduct,
            productName,
            finalProductName,
            messageThirdPartyPermissionKey2,
            hasRecurring
        )
    }

    /**
     * Builds the confirmation text by filling newPlan, oldPlan, price and date into
     * labelChangePlanMessage one key at a time, then sends the payment request only when the user
     * confirms the dialog.
     */
    override fun onChangePlanItem(packageObject: PackageObject?, isAutoRenew: Boolean) {

        val newProductName = packageObject?.package_name
        val newPriceProduct = packageObject?.price
        val newProductSlug = packageObject?.product_slug
        val messageChangePlan = replaceKey(
            getString(R.string.labelChangePlanMessage),
            Key("newPlan"),
            newProductName.toString()
        )
        val messageChangePlanKeyValue =
            replaceKey(
                messageChangePlan,
                Key("oldPlan"),
                "${bundleChangePlan?.`package`}"
            )
        val messageChangePlanKeyValuePrice =
            replaceKey(
                messageChangePlanKeyValue,
                Key("price"),
                packageObject?.price.toString()
            )
        val messageChangePlanKeyValueDate =
            replaceKey(
                messageChangePlanKeyValuePrice,
                Key("date"),
                "${DateUtils.formatDateDDMMMYYYY("${bundleChangePlan?.valid_until}")}"
            )
        productInformation = "${packageObject?.package_name} (${packageObject?.price})"
        M1Dialog.showSelectPlanDialog(
            requireContext(),
            messageChangePlanKeyValueDate
        ) {
            paymentStripeViewModel.callRequestPaymentIntent(
                priceProduct = "${newPriceProduct?.replace("$", "")}",
                productSlug = "${newProductSlug}",
                packageID = "",
                "change_plan",
                "${bundleChangePlan?.bundle_id}",
                "${packageObject?.id}",
                "${bundleChangePlan?.bundle_assign_id}",
                "${bundleChangePlan?.valid_until}"
            )
        }.show()
    }

    private fun observePaymentStripe() {
        paymentStripeViewModel.paymentLoader.observe(viewLifecycleOwner) {
            // Shows or hides the dashboard's loader while a payment request runs.
            if (it) {
                (activity as DashboardAct).showLoader()
            } else {
                (activity as DashboardAct).hideLoader()
            }
        }
        paymentStripeViewModel.paymentIntent.observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    resource.data?.let { paymentIntentsStripeObject ->
                        paymentIntentClientSecret = "${paymentIntentsStripeObject.client_secret}"
                        ephemeralKey = "${paymentIntentsStripeObject.ephemeral_key}"
                        // Display Stripe's payment sheet once the payment intent has been created
                        presentPaymentSheet()
                    }
                }
                Status.LOADING -> {

                }
                Status.ERROR -> {
                    showSimpleDialog(this, "${resource.message}")
                }
            }
        }
    }

    private fun presentPaymentSheet() {
        // Ties the sheet to the Stripe customer using the ephemeral key from the latest payment
        // intent reply.
        val customerConfig =
            PaymentSheet.CustomerConfiguration(
                id = paymentStripeViewModel.getCustomerID(),
                ephemeralKeySecret = ephemeralKey
            )
        // Payment UI configuration
        val appearance = PaymentSheet.Configuration(
            // Merchant display name
            merchantDisplayName = "M1 Maxx",

            // Customer configuration
            customer = customerConfig,
            primaryButtonColor = ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.orange)),
            defaultBillingDetails = paymentStripeViewModel.getDefaultBillingDetails()
        )

        // The outcome comes back through onPaymentSheetResult, the callback given when
        // paymentSheet was built.
        paymentSheet.presentWithPaymentIntent(paymentIntentClientSecret, appearance)
    }

    /**
     * Cancelling does nothing; a failure shows the error text, and a completed payment opens the
     * success dialog.
     */
    private fun onPaymentSheetResult(paymentSheetResult: PaymentSheetResult) {
        when (paymentSheetResult) {
            is PaymentSheetResult.Canceled -> {
            }
            is PaymentSheetResult.Failed -> {
                showSimpleDialog(this, paymentSheetResult.error.toString())
            }
            is PaymentSheetResult.Completed -> {
                showSuccessfulDialog()
            }
        }
    }

    private fun showSuccessfulDialog() {
        // The dashboard's home menu is refreshed from the dialog's callback.
        val paymentSuccessfulDialog =
            PaymentSuccessfulDialog(productInformation) {
                (requireActivity() as DashboardAct).refreshMenuHome()
            }
        // Not cancelable, so the user has to go through the dialog's own action to leave it.
        paymentSuccessfulDialog.isCancelable = false
        (mContext as DashboardAct).supportFragmentManager.let {
            paymentSuccessfulDialog.show(
                it,
                "PaymentSuccessfulDialog"
            )
        }
    }

    /**
     * Reloads the buy data through the dashboard only when the dashboard's phone number differs
     * from the one already in use.
     */
    fun updateSelectedNumber() {
        val dashboardAct = requireActivity() as DashboardAct
        if (!isSameAsUserPhoneNumber(dashboardAct.phoneNumber)) {
            initPhoneNumberUser(dashboardAct.phoneNumber)
            (requireActivity() as DashboardAct).updateAPIBuyFragment()
        }
    }

    /**
     * Called when a row is tapped. A row with bundles loaded just flips isExpand; a row without
     * bundles shows its loader and is fetched.
     */
    override fun onClickItem(position: Int) {
        // packages of this category are already loaded: toggle expansion
        if (usageList[position].bundles != null) {
            usageList[position].isExpand = !usageList[position].isExpand
            buyAdapter.notifyItemChanged(position)
        } else { // packages of this category not loaded yet: fetch them
            usageList[position].isLoading = true
            buyAdapter.notifyItemChanged(position)
            // The request is queued behind any one in flight, so the packageList observer writes
            // the reply into this row. A tap on the row still in flight sends it again, as a
            // request that got no reply (no connection) would hold up every later row.
            if (requestedRow == position) requestedRow = -1
            requestPackages(position)
        }
    }

    /**
     * Sends the request at once only when requestedRow is -1. Otherwise (a row in flight, or -2
     * for a stale request) the row is queued, so at most one package request is outstanding at a
     * time.
     */
    private fun requestPackages(position: Int) {
        if (requestedRow != -1) {
            waitingRows.addLast(position)
            return
        }
        requestedRow = position
        index = position
        packageViewModel.callGetPackageList("${categoryPackageList[position]?.id}")
    }

    /**
     * Called after every package reply, success or error. It frees the slot and sends the oldest
     * queued row, if any.
     */
    private fun requestNextPackages() {
        requestedRow = -1
        waitingRows.removeFirstOrNull()?.let { requestPackages(it) }
    }

    /**
     * Keeps requestedRow non-negative-free but still busy (-2), so the stale reply is skipped yet
     * still frees the slot through requestNextPackages.
     */
    private fun dropPendingPackages() {
        waitingRows.clear()
        if (requestedRow != -1) requestedRow = -2
    }

    /**
     * Runs the default body that OnDataSelectedListener provides for this member.
     */
    override fun onSubscribeItem(position: Int) {
        super<OnDataSelectedListener>.onSubscribeItem(position)
    }
}
