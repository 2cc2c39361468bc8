/*
 * Runs the main screen as four bottom-navigation tabs (home, buy, promotions, account), each a
 * fragment added once to one container and switched by hiding the current one and showing the
 * next. `activeFragment` records the tab now shown, and every switch goes through it, whether it
 * starts from the navigation listener, a deeplink, an intent extra or the plan-flow handlers.
 * Header titles arrive through the general-settings observer into `list`, indexed by tab position.
 * The change-plan and resume-plan handlers set flags before selecting the buy tab, and
 * `updateAPIBuyFragment` reads and clears them. The view models' results also drive the terms
 * dialog and the loader.
 */
package com.m1.mobile.features.dashboard

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.component.M1Dialog
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.general.GeneralObject
import com.m1.mobile.data.model.package_.BundleObject
import com.m1.mobile.data.model.package_.PackageObject
import com.m1.mobile.data.vm.Checker5GViewModel
import com.m1.mobile.data.vm.GeneralViewModel
import com.m1.mobile.databinding.ActivityDashboardBinding
import com.m1.mobile.deeplink.DeeplinkDestination
import com.m1.mobile.deeplink.PendingDeeplink
import com.m1.mobile.features.account.AccountFragment
import com.m1.mobile.features.buy.NewBuyFragment
import com.m1.mobile.features.home.HomeFragment
import com.m1.mobile.features.number.OnSwitchNumberListener
import com.m1.mobile.features.promotions.PromotionsFragment
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.Utils
import com.m1.mobile.utils.ext.goToNotificationsScreen
import com.m1.mobile.utils.ext.logAnalyticsEvent
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.visible
import org.koin.androidx.viewmodel.ext.android.viewModel

class DashboardAct : BaseActivity() {
    private val generalViewModel: GeneralViewModel by viewModel()
    private val checker5GViewModel: Checker5GViewModel by viewModel()
    lateinit var binding: ActivityDashboardBinding
    /**
     * Looks up an instance by tag first, so after a restore the fragment the manager already
     * re-added is reused and no second copy is made; the tags must match those used in
     * `setupMenuFragment`.
     */
    private val homeFragment: HomeFragment by lazy {
        fragmentManager.findFragmentByTag("home") as? HomeFragment
            ?: HomeFragment.newInstance()
    }
    private val buyFragment: NewBuyFragment by lazy {
        fragmentManager.findFragmentByTag("buy") as? NewBuyFragment
            ?: NewBuyFragment.newInstance()
    }
    private val promotionsFragment: PromotionsFragment by lazy {
        fragmentManager.findFragmentByTag("promotions") as? PromotionsFragment
            ?: PromotionsFragment.newInstance()
    }
    private val accountFragment: AccountFragment by lazy {
        fragmentManager.findFragmentByTag("account") as? AccountFragment
            ?: AccountFragment.newInstance()
    }
    /**
     * Always one of the four tab fragments; each switch hides this and shows the new one, so it
     * must be reassigned in the same step or the old tab stays visible.
     */
    private lateinit var activeFragment: Fragment
    private val fragmentManager: FragmentManager by lazy { supportFragmentManager }
    lateinit var btnBackStatistic: ImageView
    lateinit var navigationBottomView: BottomNavigationView
    /**
     * Header titles from general settings, read by tab position: 0 home, 1 buy, 2 promotions, 3
     * account.
     */
    val list = arrayListOf<GeneralObject>()
    /**
     * Set to true only when the terms check returns true; a false or null result leaves it false.
     */
    var tncDialogStatus = false
    private var m1TnCDialog: Dialog? = null
    /**
     * Set by `changePlanFlowHandler` and cleared by `updateAPIBuyFragment` once the buy tab has
     * acted on it.
     */
    private var isBundleChangePlan = false
    private var isResumePlan = false
    private var currentBundle: BundleObject? = null
    /**
     * Filled by `resumePlanFlowHandler` and later passed to the buy fragment on the online resume
     * path.
     */
    private val resumeUsageList = ArrayList<PackageObject>()
    private var is5gChecker = false
    val phoneNumber: TextView get() = binding.include.tvPhoneNumber

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val toolBar = binding.toolBar
        initActionBar(toolBar, "", ToolbarStyle.NOTIFICATION.toString()) {
            this@DashboardAct.goToNotificationsScreen()
        }
        // On a restore the fragment manager re-adds the saved fragments itself, so adding them
        // again would stack duplicates in the container.
        if (savedInstanceState == null) {
            setupMenuFragment()
        }
        // After a restore this names whichever tab was still shown; on a fresh start it is home.
        activeFragment = listOf<Fragment>(homeFragment, buyFragment, promotionsFragment, accountFragment)
            .firstOrNull { !it.isHidden } ?: homeFragment
        setUpNavigation()
        //init phone number component
        val tvPhoneNumber = binding.include.tvPhoneNumber
        initPhoneNumberUser(tvPhoneNumber)
        btnBackStatistic = binding.btnBack
        navigationBottomView = binding.navigation
        // Observers are registered before the general and terms requests fire, so their results
        // are handled here.
        initOnClickView()
        observeGeneral()
        generalViewModel.callGetGeneralSetting()
        generalViewModel.callCallGetTnc()
        refreshMenuConfig()
        // Runs after `setUpNavigation`, so changing the selected item goes through the listener
        // and does the fragment switch.
        handleIntentExtras()
    }

    private fun handleIntentExtras() {
        val menu = intent.getStringExtra("extraMenu")
        // Only the value "account" changes the tab; a missing or other value leaves the home tab
        // showing.
        if (menu != null && menu == "account") {
            binding.navigation.selectedItemId = R.id.accountFragment
        }
    }

    override fun onResume() {
        super.onResume()
        // Handle a pending deeplink when the Activity resumes
        PendingDeeplink.consume()?.let { navigateToDeeplink(it) }
    }

    private fun navigateToDeeplink(destination: DeeplinkDestination) {
        when (destination) {
            DeeplinkDestination.HOME -> binding.navigation.selectedItemId = R.id.homeFragment
            DeeplinkDestination.BUY -> binding.navigation.selectedItemId = R.id.buyFragment
            DeeplinkDestination.PROMOTIONS ->
                binding.navigation.selectedItemId = R.id.promotionsFragment
            DeeplinkDestination.ACCOUNT -> binding.navigation.selectedItemId = R.id.accountFragment
            // Opens the stored header URL in a webview when one is saved; with no URL it falls
            // back to the home tab.
            DeeplinkDestination.MINDY -> {
                val mindyUrl = M1Storage().getMindyHeaderUrl()
                if (!mindyUrl.isNullOrEmpty()) {
                    logAnalyticsEvent("mindy_header_android")
                    Utils.navigateToWebview(this, mindyUrl, true)
                } else {
                    binding.navigation.selectedItemId = R.id.homeFragment
                }
            }
        }
    }

    fun refreshMenuConfig() {
        checker5GViewModel.callGetMenuConfig()
    }

    private fun showUserTCDialog() {
        m1TnCDialog = M1Dialog.showUserTnCDialog(this) { generalViewModel.callPostTnC() }
        m1TnCDialog?.show()
    }

    private fun dismissUserTCDialog() {
        m1TnCDialog?.dismiss()
    }

    fun performPullToRefresh() {
        homeFragment.callAPI()
    }

    private fun setupMenuFragment() {
        // Home is added last and is the only fragment left shown, so it is the visible tab on a
        // fresh start.
        fragmentManager.beginTransaction()
            .add(R.id.nav_host_fragment, accountFragment, "account").hide(accountFragment)
            .add(R.id.nav_host_fragment, promotionsFragment, "promotions")
            .hide(promotionsFragment)
            .add(R.id.nav_host_fragment, buyFragment, "buy").hide(buyFragment)
            .add(R.id.nav_host_fragment, homeFragment, "home").commit()
    }

    private fun setUpNavigation() {
        // Returning true marks the tapped item as selected; an unknown id returns false and the
        // selection does not change.
        binding.navigation.setOnItemSelectedListener {
            when (it.itemId) {
                R.id.homeFragment -> {
                    fragmentManager.beginTransaction().hide(activeFragment).show(homeFragment)
                        .commit()
                    activeFragment = homeFragment
                    menuSelected(0)
                    homeFragment.updateSelectedNumber()
                    true
                }

                R.id.buyFragment -> {
                    menuBuySelected()
                    true
                }

                R.id.promotionsFragment -> {
                    fragmentManager.beginTransaction().hide(activeFragment)
                        .show(promotionsFragment).commit()
                    activeFragment = promotionsFragment
                    menuSelected(2)
                    promotionsFragment.updateSelectedNumber()
                    true
                }

                // Besides switching, this branch requests the menu config and rebuilds the account
                // order menu; the `menuConfig` observer runs `initOrderMenu` again once the config
                // arrives.
                R.id.accountFragment -> {
                    fragmentManager.beginTransaction().hide(activeFragment).show(accountFragment)
                        .commit()
                    activeFragment = accountFragment
                    refreshMenuConfig()
                    menuSelected(3)
                    accountFragment.updateSelectedNumber()
                    checker5GViewModel.callGetMenuConfig()
                    accountFragment.initOrderMenu()
                    accountFragment.updateMindyButton()
                    true
                }

                else -> false
            }
        }
    }

    /**
     * Shared by the buy branch of the listener; `updateAPIBuyFragment` then decides which plan
     * list to load from the pending flags.
     */
    fun menuBuySelected() {
        fragmentManager.beginTransaction().hide(activeFragment).show(buyFragment).commit()
        activeFragment = buyFragment
        menuSelected(1)
        buyFragment.updateSelectedNumber()
        updateAPIBuyFragment()
    }

    private fun observeGeneral() {
        // Only success is acted on; other statuses are ignored.
        checker5GViewModel.menuConfig.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    accountFragment.initOrderMenu()
                }

                else -> {
                }
            }
        }
        generalViewModel.generalObject.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // Replaces the whole title list, then applies the header of the tab now
                    // showing; for example, with promotions active, `setHeaderTitle(2)` runs.
                    it.data?.let { res ->
                        list.clear()
                        list.addAll(res)
                        // The header of the tab now showing is applied as soon as titles arrive.
                        setHeaderTitle(
                            when (activeFragment) {
                                buyFragment -> 1
                                promotionsFragment -> 2
                                accountFragment -> 3
                                else -> 0
                            }
                        )
                    }
                }

                Status.ERROR -> {
                    toast(it.message.toString())
                }

                else -> {}
            }
        }
        generalViewModel.getTncObject.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // A false result means the terms are not yet accepted and opens the dialog;
                    // accepting it posts through `callPostTnC`, and a successful save closes it
                    // below.
                    tncDialogStatus = it.data == true
                    if (it.data == false) {
                        showUserTCDialog()
                    }
                }

                Status.ERROR -> {

                }

                else -> {}
            }
        }
        generalViewModel.saveTncObject.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    dismissUserTCDialog()
                }

                Status.ERROR -> {
                    toast(it.message.toString())
                }

                else -> {}
            }
        }
        generalViewModel.generalLoader.observe(this) {
            if (it) showLoader() else hideLoader()
        }
    }

    //region buy
    fun changePlanFlowHandler(currentBundle: BundleObject?) {
        // The flag is set before the buy tab is selected, so the selection listener reaches
        // `updateAPIBuyFragment` with it already raised.
        this.currentBundle = currentBundle
        isBundleChangePlan = true
        binding.navigation.selectedItemId = R.id.buyFragment
        fragmentManager.beginTransaction().hide(activeFragment).show(buyFragment).commit()
        activeFragment = buyFragment
        menuSelected(1)
    }

    fun resumePlanFlowHandler(planList: List<PackageObject>?, is5gChecker: Boolean = false) {
        this.is5gChecker = is5gChecker
        resumeUsageList.clear()
        // A null list leaves `resumeUsageList` empty rather than keeping the previous entries.
        if (planList != null) {
            resumeUsageList.addAll(planList)
        }
        // Like the change-plan flag, this is raised before selecting buy so that the buy tab's
        // update sees it.
        isResumePlan = true
        binding.navigation.selectedItemId = R.id.buyFragment
        fragmentManager.beginTransaction().hide(activeFragment).show(buyFragment).commit()
        activeFragment = buyFragment
        menuSelected(1)
    }
    //endregion

    //region initListener
    private fun initOnClickView() {
        binding.include.linChooseNumber.onClick {
            // After the user switches number, the home data is fetched again through
            // `performPullToRefresh`.
            showBottomSheetChooseNumber(object : OnSwitchNumberListener {
                override fun afterNumberSwitch() {
                    performPullToRefresh()
                }
            })
        }
    }
    //endregion

    //region menuSelected

    private fun dismissBackButtonStatistic() {
        binding.btnBack.visible(false)
    }

    private fun setHeaderTitle(position: Int) {
        // A list with no entry at the position writes a blank title.
        if (position < list.size) {
            binding.tvTitle.setText(list[position]?.title.toString())
        } else {
            binding.tvTitle.setText("")
        }
        // The toolbar is cleared and hidden first; only the buy and promotions positions show it
        // again below.
        binding.include.root.visible(false)
        binding.toolBar.removeAllViews()
        binding.toolBar.visible(false)
        when (position) {
            0 -> {
                binding.tvTitle.setText("")
                // With an empty list, `list[0]` throws, and the empty catch leaves the home header
                // unchanged.
                try {
                    homeFragment.setTitle(list[0]?.title.toString())
                } catch (_: Exception) {
                }
            }

            3 -> {
                binding.tvTitle.setText("")
                try {
                    accountFragment.setTitle(list[3]?.title.toString())
                } catch (_: Exception) {
                }
            }

            else -> {
                binding.toolBar.visible(true)
                binding.include.root.visible(true)
                // Rebuilds the toolbar each time these tabs are shown, because the steps above
                // removed all its views.
                initActionBar(
                    binding.toolBar,
                    "",
                    ToolbarStyle.NOTIFICATION.toString()
                ) { goToNotificationsScreen() }
                // Setup Mindy button if available
                val mindyUrl = M1Storage().getMindyHeaderUrl()
                // The Mindy button shows only when a header URL is stored; the click handler
                // checks the URL again before opening it.
                supportActionBar?.customView?.findViewById<ImageView>(R.id.btnMindy)?.let { btn ->
                    btn.visible(!mindyUrl.isNullOrEmpty())
                    btn.setOnClickListener {
                        logAnalyticsEvent("mindy_header_android")
                        if (!mindyUrl.isNullOrEmpty()) {
                            Utils.navigateToWebview(this, mindyUrl, true)
                        }
                    }
                }
            }
        }
    }

    private fun menuSelected(position: Int) {
        // The title is set first, then any home statistic overlay and its back button are closed,
        // so a new tab never opens over the overlay.
        setHeaderTitle(position)
        dismissStatisticScreen()
        dismissBackButtonStatistic()
    }

    fun setTabLayoutBuyPosition(categoryId: Int?) {
        // Replaces the buy fragment's arguments on every call; a null category gives an empty
        // bundle, which drops any earlier id.
        val bundle = Bundle()
        categoryId?.let {
            bundle.putInt("selectedCategoryId", it)
        }
        buyFragment.arguments = bundle
    }

    private fun dismissStatisticScreen() {
        // The try guards access to the home fragment's binding, which may not exist yet; any
        // exception just skips the dismissal.
        try {
            if (homeFragment.binding.frameLayoutStatistic.visibility == View.VISIBLE) {
                homeFragment.dismissStatisticScreen()
            }
        } catch (_: Exception) {
        }
    }
    //endregion

    fun refreshMenuHome() {
        // Switches through the navigation listener and then requests fresh home data.
        binding.navigation.selectedItemId = R.id.homeFragment
        homeFragment.callAPI()
    }

    override fun onBackPressed() {
        try {
            // The first back press closes the home statistic overlay if it is showing; otherwise,
            // or if the check throws, normal back handling runs.
            if (homeFragment.binding.frameLayoutStatistic.visibility == View.VISIBLE) {
                homeFragment.dismissStatisticScreen()
            } else {
                super.onBackPressed()
            }
        } catch (e: Exception) {
            super.onBackPressed()
        }
    }

    fun updateAPIBuyFragment() {
        // The resume layout is hidden up front and shown again only on the offline resume path
        // below.
        buyFragment.hideResumePlanLayout()
        // Change plan is checked before resume plan, so if both flags are raised only change plan
        // runs and the resume flag waits for a later buy selection.
        when {
            isBundleChangePlan -> {
                buyFragment.manageListPlan(NewBuyFragment.CHANGE_PLAN)
                // The flag is cleared before the request, so a later plain buy selection loads the
                // normal plan list.
                isBundleChangePlan = false
                buyFragment.callAPIBundleChangePlan(currentBundle)
            }

            isResumePlan -> {
                buyFragment.manageListPlan(NewBuyFragment.RESUME_PLAN)
                isResumePlan = false
                // Offline customers get the resume layout and a category fetch that passes the 5G
                // flag; others see the stored usage list.
                if (homeFragment.isCustomerTypeOffline()) {
                    buyFragment.showResumePlanLayout()
                    buyFragment.callAPICategoryPackage(is5gChecker)
                } else {
                    buyFragment.refreshDataWithResumePlan(resumeUsageList)
                }
                // Reset so that a later resume request uses the 5G flag only if
                // `resumePlanFlowHandler` sets it again.
                is5gChecker = false
            }

            else -> {
                // With no pending flow, the plain buy list is loaded with the default category
                // request.
                buyFragment.manageListPlan(NewBuyFragment.BUY_PLAN)
                buyFragment.callAPICategoryPackage()
            }
        }
    }
}
