/*
 * Runs the home tab of the dashboard: greeting, base plan usage, promotion and bundle carousels,
 * account prompts and a Stripe payment sheet. onViewCreated binds the views, click handlers and
 * adapters, registers observers on HomeViewModel and then calls callAPI. Pull-to-refresh and a
 * changed phone number call callAPI again. Results come back only through the observers, which
 * refill the lists behind the two adapters and allBundleList, which is handed to
 * StatisticFragment. A paymentIntent success stores the client secret and ephemeral key in fields,
 * then presents the sheet; its result callback shows a success dialog and reports the payment.
 */
package com.m1.mobile.features.home

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.R
import com.m1.mobile.base.BaseFragment
import com.m1.mobile.component.M1Dialog
import com.m1.mobile.constant.Status
import com.m1.mobile.data.model.package_.BundleObject
import com.m1.mobile.data.model.home.PromotionStatic
import com.m1.mobile.data.vm.GeneralViewModel
import com.m1.mobile.data.vm.HomeViewModel
import com.m1.mobile.data.vm.PaymentStripeViewModel
import com.m1.mobile.databinding.FragmentHomeBinding
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.features.number.OnSwitchNumberListener
import com.m1.mobile.features.payment.PaymentSuccessfulDialog
import com.m1.mobile.features.singpass.SingpassAct
import com.m1.mobile.features.statistic.StatisticFragment
import com.m1.mobile.listener.OnItemClickListener
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.DateUtils
import com.m1.mobile.utils.Utils
import com.m1.mobile.utils.ext.goToNotificationsScreen
import com.m1.mobile.utils.ext.initUsage
import com.m1.mobile.utils.ext.initUsageWithCircular
import com.m1.mobile.utils.ext.isStatisticShown
import com.m1.mobile.utils.ext.loadImage
import com.m1.mobile.utils.ext.logAnalyticsEvent
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.setTextViewHTML
import com.m1.mobile.utils.ext.showErrorWithBottomSheetDialog
import com.m1.mobile.utils.ext.showSimpleDialog
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.visible
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements OnItemClickListener so the promotion and bundle adapters, which receive this
 * fragment, can report taps to onClickItem.
 */
class HomeFragment : BaseFragment(), OnItemClickListener {


  lateinit var binding: FragmentHomeBinding
  private val generalViewModel: GeneralViewModel by viewModel()
  internal val homeViewModel: HomeViewModel by viewModel()
  private val paymentStripeViewModel: PaymentStripeViewModel by viewModel()
  /**
   * Assigned in onAttach and later cast to DashboardAct, so the host activity must be a
   * DashboardAct.
   */
  private lateinit var mContext: Context
  private lateinit var act: DashboardAct
  /**
   * Kept in a field because onViewCreated copies it into tvTitle, so a freshly created view still
   * shows the stored title.
   */
  private var title: String = ""
  private lateinit var staticPromotionAdapter: StaticPromotionAdapter
  /**
   * Nullable because the loading observer fills it with three null placeholder entries.
   */
  private val promotionStaticList = arrayListOf<PromotionStatic?>()
  /**
   * Holds every non-null bundle from allBundleObject; showStatisticScreen does nothing while this
   * is empty.
   */
  val allBundleList = arrayListOf<BundleObject>()
  private lateinit var bundleAdapter: BundleAdapter
  private val bundleList = arrayListOf<BundleObject?>()
  /**
   * Taken from the first value of the paymentIntent pair and passed inverted to
   * PaymentSuccessfulDialog.
   */
  private var isResumePlan = false

  private lateinit var paymentSheet: PaymentSheet
  /**
   * Filled by the paymentIntent observer just before presentPaymentSheet reads it.
   */
  private var paymentIntentClientSecret = ""
  private var ephemeralKey = ""
  private var productInformation = ""

  override fun onAttach(context: Context) {
    super.onAttach(context)
    mContext = context
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Inflates with the fragment's own layoutInflater and no parent, so the root is not attached
    // to container here.
    binding = FragmentHomeBinding.inflate(layoutInflater)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    act = (mContext as DashboardAct)
    // The order matters: act must be set before the click listeners use it, and the adapters must
    // exist before any observer calls notifyDataSetChanged on them.
    initView()
    initOnClickListener()
    initAdapter()
    observeHomeContent()
    callAPI()
    initSwipeRefresh()
    binding.tvTitle.text = title

    // Built during onViewCreated, because PaymentSheet registers its result handling with the
    // fragment and that has to happen before the fragment is started.
    paymentSheet = PaymentSheet(this@HomeFragment, ::onPaymentSheetResult)


  }


  private fun initSwipeRefresh() {
    binding.swipeRefresh.setOnRefreshListener {
      callAPI()
    }
  }

  fun callAPI() {
    val basePlanId = getString(R.string.basePlanID)
    // A refresh made while the statistic frame is visible passes true here.
    val isBasePlan = binding.frameLayoutStatistic.isStatisticShown()
    homeViewModel.callGetHomeDetails(
      isBasePlan,
      basePlanId,
      getString(R.string.graceBundleList)
    )
  }

  private fun initView() {
    binding.tvGreetings.text = Utils.getGreetingMessage()
    // Falls back to a null image when there are no stored page images or the list is empty.
    binding.ivBannerHome.loadImage(m1Storage.getPageImages()?.getOrNull(0)?.image)
    binding.tvPhoneNumber.initPhoneNumberUser()
  }

  private fun initOnClickListener() {
    binding.linBasicPlan.onClick {
      // Opens the statistics in base plan mode with bundle id "-1".
      showStatisticScreen(true, "-1")
    }
    act.btnBackStatistic.onClick {
      dismissStatisticScreen()
    }

    binding.btnNotifications.onClick {
      goToNotificationsScreen()
    }

    binding.btnMindy.onClick {
      logAnalyticsEvent("mindy_header_android")
        // Without a stored URL the tap only logs the event and does not navigate.
        val url1 = M1Storage().getMindyHeaderUrl() ?: return@onClick
        Utils.navigateToWebview(mContext, url1, true)
    }

    binding.linChooseNumber.onClick {
      // After a switch, updateSelectedNumber reloads only if the shown number changed.
      act.showBottomSheetChooseNumber(object : OnSwitchNumberListener {
        override fun afterNumberSwitch() {
          updateSelectedNumber()
        }
      })
    }
  }

  fun showStatisticScreen(isBasePlan: Boolean, bundleId: String?) {
    if (allBundleList.isEmpty()) return
    act.btnBackStatistic.visible(true)
    binding.frameLayoutStatistic.visible(true)
    // Each call adds a new StatisticFragment into the frame; dismissStatisticScreen only hides the
    // frame and back button.
    addFragment(R.id.frameLayoutStatistic,
      StatisticFragment.newInstance(allBundleList, isBasePlan, bundleId))
  }

  fun dismissStatisticScreen() {
    act.btnBackStatistic.visible(false)
    binding.frameLayoutStatistic.visible(false)
  }


  private fun navigateToMenuBuy(categoryId: Int?) {
    // The Buy tab position is set before the bottom navigation switches, so the Buy screen opens
    // on the given category.
    act.setTabLayoutBuyPosition(categoryId)
    act.binding.navigation.selectedItemId = R.id.buyFragment
  }

  private fun navigateToMenuPromotions() {
    act.binding.navigation.selectedItemId = R.id.promotionsFragment
  }

  companion object {
    fun newInstance() = HomeFragment()
  }

  private fun initAdapter() {
    staticPromotionAdapter = StaticPromotionAdapter(this, promotionStaticList)
    binding.rvStaticPromotion.setHasFixedSize(true)
    binding.rvStaticPromotion.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
    binding.rvStaticPromotion.adapter = staticPromotionAdapter


    bundleAdapter = BundleAdapter(this, bundleList)
    binding.rvStaticBundle.setHasFixedSize(true)
    binding.rvStaticBundle.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
    binding.rvStaticBundle.adapter = bundleAdapter

  }

  private fun observeHomeContent() {
    // While loading, both carousels show three null placeholders and the name shows "-"; when
    // loading ends, the refresh spinner stops.
    homeViewModel.homeLoader.observe(viewLifecycleOwner) { isLoading ->
      if (isLoading) {
        // Placeholder items shown while the content is loading
        promotionStaticList.run {
          clear()
          add(null)
          add(null)
          add(null)
        }
        staticPromotionAdapter.notifyDataSetChanged()

        bundleList.run {
          clear()
          add(null)
          add(null)
          add(null)
        }
        bundleAdapter.notifyDataSetChanged()

        binding.tvUserName.text = "-"
      } else {
        binding.swipeRefresh.isRefreshing = false
      }
    }
    // This loader drives the activity-wide loading indicator, unlike homeLoader above.
    homeViewModel.loader.observe(viewLifecycleOwner) { isLoading ->
      if (isLoading) act.showLoader() else act.hideLoader()
    }
    homeViewModel.mindyUrl.observe(viewLifecycleOwner) { data ->
      binding.btnMindy.visible(!data.isNullOrEmpty())
    }
    homeViewModel.nameUser.observe(viewLifecycleOwner) { data ->
      binding.tvUserName.text = "$data"
    }
    // The warning appears only when the flag is true and the status text is exactly "Grace"; Pay
    // requests the reactivation bundle.
    homeViewModel.graceUser.observe(viewLifecycleOwner) { data ->
      if (data.first == true && data.second == "Grace") {
        M1Dialog.showSimpleDialog(
          requireContext(),
          getString(R.string.labelUserGraceWarning),
          true,
          getString(R.string.labelPay)
        ) {
          homeViewModel.callGetReactivateBundle()
        }
      }
    }
    homeViewModel.popUpPassport.observe(viewLifecycleOwner) { data ->
      val actionType = data.first
      // An emission with no popup data is ignored, so the banner keeps its previous state.
      val globalPopUp = data.second ?: return@observe

      binding.linConversion.visible(globalPopUp.show_banner == true)
      setTextViewHTML(requireContext(), binding.tvPassportTitle, globalPopUp.banner_message?.title ?: "")
      setTextViewHTML(requireContext(), binding.tvPassportDesc, globalPopUp.banner_message?.content ?: "")
      binding.btnConversion.onClick { navigateToConversion() }

      // A suspended account gets only the logout sheet; the return stops the conversion sheet from
      // opening as well.
      if (actionType == "suspend") {
        childFragmentManager.showErrorWithBottomSheetDialog(
          globalPopUp.message?.title,
          globalPopUp.message?.content,
          getString(R.string.labelLogoutSpace),
          "logout",
          onCustomActionListener = HomeFragmentLoginActionListener(this)
        )
        return@observe
      }

      if (globalPopUp.is_show == true) {
        childFragmentManager.showErrorWithBottomSheetDialog(
          globalPopUp.message?.title,
          globalPopUp.message?.content,
          getString(R.string.labelUpdateToNRIC),
          "conversion",
          globalPopUp.nextAction,
          true,
          globalPopUp.secondaryTitleActionButton?.ifEmpty { getString(R.string.labelRemindMeLater) },
          globalPopUp.isSecondaryButtonShow == true,
          onCustomActionListener = HomeFragmentPassportActionListener(this)
        )
      }
    }
    // A false flag clears the stored resume-in-progress state, so navigateToMenuBuyResumePlan no
    // longer blocks.
    homeViewModel.resumePlan.observe(viewLifecycleOwner) { data ->
      if (data.first == false) {
        M1Storage().removeStateResumeProgress()
      }

      binding.linResumePlanV2.visible(data.first == true)
      // The click listener is reset on every emission, replacing the previous one.
      binding.btnBuyResumePlan.setOnClickListener {
        navigateToMenuBuyResumePlan()
      }
      // The resume plan dialog appears only once: the flag is saved as true before it is shown,
      // and only if act.tncDialogStatus is true.
      if (data.first == true && M1Storage().getStateResumePlanDialog() == false) {
        if (act.tncDialogStatus) {
          binding.vSpaceTop.visible(false)
          M1Storage().saveStateResumePlanDialog(true)
          M1Dialog.showResumePlanV2Dialog(requireContext()) {
            navigateToMenuBuyResumePlan()
          }.show()
        }

      }

    }
    homeViewModel.paymentIntent.observe(viewLifecycleOwner) {
      // Only ERROR and SUCCESS are handled; any other status is ignored.
      when (it.status) {
        Status.ERROR -> {
          showSimpleDialog(it.message.toString())
        }
        Status.SUCCESS -> {
          it.data?.let { result ->
            isResumePlan = result.first
            paymentIntentClientSecret = result.second?.client_secret.toString()
            ephemeralKey = result.second?.ephemeral_key.toString()
            presentPaymentSheet()
          }
        }
      }
    }

    homeViewModel.basePlan.observe(viewLifecycleOwner) { data ->
      initBasePlan(data)
    }

    // Nulls are dropped, so a result of [a, null, b] leaves allBundleList as [a, b].
    homeViewModel.allBundleObject.observe(viewLifecycleOwner) { result ->
      when (result.status) {
        Status.SUCCESS -> {
          result.data?.let {
            allBundleList.run {
              clear()
              addAll(it.filterNotNull())
            }
          }
        }
        Status.ERROR -> toast(result.message.toString())
      }
    }

    homeViewModel.bundleObject.observe(viewLifecycleOwner) { bundle ->
      bundle?.let {
        bundleList.run {
          clear()
          addAll(it)
        }

        // With no bundles the carousel hides, and the top spacer shows only when the resume plan
        // flag is false.
        if (bundleList.size != 0) {
          binding.vSpaceTop.visible(false)
          binding.rvStaticBundle.visible(true)
          bundleAdapter.notifyDataSetChanged()
        } else {
          binding.vSpaceTop.visible(homeViewModel.resumePlan.value?.first == false)
          binding.rvStaticBundle.visible(false)
        }
      }
    }

    homeViewModel.promotionStaticObject.observe(viewLifecycleOwner) { data ->
      data?.let {
        promotionStaticList.run {
          clear()
          addAll(data)
        }
        staticPromotionAdapter.notifyDataSetChanged()
      }
    }
    // The bottom spacer is shown only when the user has no bundle.
    homeViewModel.isUserHasBundle.observe(viewLifecycleOwner) { data ->
      binding.vSpaceBottom.visible(!data)
    }
  }

  fun navigateToConversion() {
    // Stores "conversion" as the Singpass flow, then opens SingpassAct.
    m1Storage.saveSingpassFlow("conversion")
    startActivity(Intent(requireActivity(), SingpassAct::class.java))
  }

  private fun navigateToMenuBuyResumePlan() {
    // While a resume is in progress, a toast is shown and the flow is not started again.
    if (M1Storage().getStateResumeProgress() == true) {
      toast(getString(R.string.labelStatusResume))
      return
    }
    // Passes the second value of the latest resumePlan pair, or null if none has been emitted.
    act.resumePlanFlowHandler(homeViewModel.resumePlan.value?.second)
  }

  fun isCustomerTypeOffline(): Boolean {
    // A null customer type counts as not offline.
    return homeViewModel.customerType.value == "offline"
  }

  private fun initBasePlan(bundle: BundleObject?) {
    // A null base plan hides the card and skips the usage rows.
    if (bundle == null) {
      binding.linBasicPlan.visible(false)
      return
    }
    binding.linBasicPlan.visible(true)

    val findUsages = homeViewModel.removeUnlimitedPlan(bundle.usages)

    binding.tvBundleName.text = bundle.`package`
    // valid_from must be non-null or this throws. If isPassedToday(valid_from) is true, the card
    // shows the "starting on" label with valid_from; otherwise it shows the reset label with
    // valid_until.
    binding.tvLabel.text =
      if (DateUtils.isPassedToday(bundle.valid_from!!)) mContext.getString(R.string.labelStartingOn) else mContext.getString(
        R.string.labelResetOnLabel)
    binding.tvDate.text = DateUtils.formatDateDDMMMYYYY(
      if (DateUtils.isPassedToday(bundle.valid_from!!)) bundle.valid_from else bundle.valid_until)

    // The first usage fills the circular gauge and the second and third fill plain rows; any more
    // are ignored. A list of two fills the gauge and the second row only.
    if (findUsages!!.size > 0) {
      findUsages[0]?.initUsageWithCircular(
        binding.tvUsedValue,
        binding.tvAssignedValue,
        binding.tvUnit,
        binding.circularProgress
      )
    }
    if (findUsages.size > 1) {
      findUsages[1]?.initUsage(
        binding.tvUsedValueSecond,
        binding.tvAssignedValueSecond,
        binding.tvUnitSecond
      )
    }
    if (findUsages.size > 2) {
      findUsages[2]?.initUsage(
        binding.tvUsedValueThird,
        binding.tvAssignedValueThird,
        binding.tvUnitThird
      )
    }

  }


  /**
   * Positions 0 and 1 open Buy at that promotion's category, where a placeholder null gives a null
   * category, and position 2 opens Promotions; other positions do nothing.
   */
  override fun onClickItem(position: Int) {
    when (position) {
      0 -> navigateToMenuBuy(promotionStaticList[position]?.category_id)
      1 -> navigateToMenuBuy(promotionStaticList[position]?.category_id)
      2 -> navigateToMenuPromotions()
    }
  }

  fun setTitle(title: String) {
    this.title = title
    binding.tvTitle.text = title
  }

  private fun presentPaymentSheet() {
    // Rebuilt on every presentation from the view model's customer id and the ephemeral key stored
    // by the paymentIntent observer.
    val configuration = PaymentSheet.Configuration(
      merchantDisplayName = "M1 Maxx",
      customer = PaymentSheet.CustomerConfiguration(
        id = homeViewModel.customerID,
        ephemeralKeySecret = ephemeralKey
      ),
      primaryButtonColor = ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.orange)),
      defaultBillingDetails = homeViewModel.getDefaultBillingDetails()
    )
    paymentSheet.presentWithPaymentIntent(
      paymentIntentClientSecret, configuration
    )
  }

  private fun onPaymentSheetResult(paymentSheetResult: PaymentSheetResult) {
    when (paymentSheetResult) {
      is PaymentSheetResult.Canceled -> {

      }
      is PaymentSheetResult.Failed -> {
        showSimpleDialog(paymentSheetResult.error.toString())
      }
      is PaymentSheetResult.Completed -> {
        // The callback given to the dialog asks DashboardAct to refresh the home menu.
        val dialog = PaymentSuccessfulDialog(productInformation, isResumePlan.not()) {
          (requireActivity() as DashboardAct).refreshMenuHome()
        }
        (mContext as DashboardAct).supportFragmentManager?.let { fragmentManager ->
          dialog.show(fragmentManager, "PaymentSuccessfulDialog")
        }
        // Sends the current reactivateBundleObject value, which may be null if none was loaded.
        paymentStripeViewModel.callPostPaymentSuccessful(homeViewModel.reactivateBundleObject.value)
      }
    }
  }

  fun updateSelectedNumber() {
    // Reloads only when the displayed number differs from the user's stored number, so picking the
    // same number does nothing.
    if (binding.tvPhoneNumber.isSameAsUserPhoneNumber().not()) {
      binding.tvPhoneNumber.initPhoneNumberUser()
      callAPI()
    }
  }

}
