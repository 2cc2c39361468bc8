/*
 * Supplies shared behavior for the app's activities: a ViewPump- and Restring-wrapped delegate and
 * context, edge-to-edge insets applied after every setContentView, a root check in onCreate, a
 * custom action bar, a cached loading dialog, and error bottom sheets whose default buttons
 * restart into login or the dashboard. A port-in session watch runs between onResume and onPause.
 * watchPortInSession cancels any old timer, checks PortInSession, and either shows the expiry
 * sheet at once or starts a countdown for the remaining time. The expiry sheet clears the session,
 * and its button relaunches login in a fresh task carrying the SIM type.
 */
package com.m1.mobile.base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.ViewPumpAppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dynatrace.android.internal.api.InstrumentorApi
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.m1.mobile.R
import com.m1.mobile.component.M1Dialog
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.base.MetaResponse
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.features.auth.login.LoginAct
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.features.number.ChooseNumberDialog
import com.m1.mobile.features.number.OnSwitchNumberListener
import com.m1.mobile.features.portin.PortInSession
import com.m1.mobile.features.registration.Aflow.RegistrationScanDocument
import com.m1.mobile.listener.OnCustomActionListener
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.Utils
import com.m1.mobile.utils.ext.SYSTEM_BAR_INSET_TYPES
import com.m1.mobile.utils.ext.applySystemBarsPadding
import com.m1.mobile.utils.ext.maskedPhoneNumber
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.showErrorWithBottomSheetDialog
import com.m1.mobile.utils.ext.visible
import dev.b3nedikt.restring.Restring
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import org.koin.android.ext.android.get

open class BaseActivity : AppCompatActivity() {

    /**
     * Resolved from Koin while the activity object is being constructed, before onCreate;
     * subclasses read stored login and phone data through it.
     */
    protected val m1Storage: M1Storage = get()
    /**
     * Cached by obtainLoadingDialog and reused by showLoader and hideLoader, so one dialog
     * instance serves the whole activity.
     */
    private var loadingDialog: Dialog? = null
    /**
     * Non-null only between watchPortInSession starting a countdown and cancelPortInSessionTimer
     * clearing it.
     */
    private var portInSessionTimer: CountDownTimer? = null
    /**
     * Set once the expiry sheet is shown and never reset, so an activity instance shows that sheet
     * at most once, even if both the timer and onResume reach it.
     */
    private var isPortInSessionExpiredDialogShown = false

    /**
     * Built lazily on the first getDelegate call, wrapping the default delegate so that inflated
     * views go through ViewPump and contexts are wrapped by Restring.
     */
    private val appCompatDelegate: AppCompatDelegate by lazy {
        ViewPumpAppCompatDelegate(
            baseDelegate = super.getDelegate(),
            baseContext = this,
            wrapContext = { Restring.wrapContext(it) }
        )
    }

    /**
     * Every AppCompat call that asks for the delegate gets the wrapped one, so the default
     * delegate is reached only through it.
     */
    override fun getDelegate(): AppCompatDelegate {
        return appCompatDelegate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When Utils.isRooted reports true, the activity ends and its task is removed from
        // recents.
        if (Utils.isRooted(this)) {
            finishAndRemoveTask()
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the port-in countdown from the session's current remaining time each time the
        // screen returns to the foreground.
        watchPortInSession()
    }

    override fun onPause() {
        super.onPause()
        // Stops the countdown while the activity is not in the foreground; onResume starts a new
        // one from PortInSession.remainingMillis.
        cancelPortInSessionTimer()
    }

    /**
     * Each setContentView overload applies insets right after the view tree exists, because
     * applyEdgeToEdgeInsets looks up the new content root.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        applyEdgeToEdgeInsets()
    }

    override fun setContentView(view: android.view.View?) {
        super.setContentView(view)
        applyEdgeToEdgeInsets()
    }

    override fun setContentView(view: android.view.View?, params: android.view.ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        applyEdgeToEdgeInsets()
    }

    /**
     * Applies edge-to-edge system bar insets to the content root view.
     * Override [fitsStatusBar] or [fitsIme] to customise behavior per screen.
     *
     * When [fitsStatusBar] is true, also adds a colored scrim behind the status bar
     * for visual distinction between status bar and content area.
     */
    private fun applyEdgeToEdgeInsets() {
        // Returns quietly when there is no content view or no root child yet.
        val contentView = findViewById<ViewGroup>(android.R.id.content) ?: return
        val rootView = contentView.getChildAt(0) ?: return
        // Padding goes on the first child of the content frame, which is the layout the screen
        // set; top padding follows fitsStatusBar and keyboard padding follows fitsIme.
        rootView.applySystemBarsPadding(
            top = fitsStatusBar(),
            ime = fitsIme()
        )
        if (fitsStatusBar()) {
            addStatusBarScrim(contentView)
        }
    }

    /**
     * Adds a colored view behind the status bar.
     * For split-pane layouts, override [statusBarScrimColor] to use a different color.
     */
    private fun addStatusBarScrim(container: ViewGroup) {
        // The id check keeps repeated setContentView calls from stacking more than one scrim in
        // the same content frame.
        if (container.findViewById<android.view.View>(R.id.statusBarScrim) != null) return

        // The scrim starts with height 0 at the top of the frame; because it is added after the
        // content root, it draws over the root's top edge.
        val scrim = View(this).apply {
            id = R.id.statusBarScrim
            setBackgroundColor(ContextCompat.getColor(context, statusBarScrimColor()))
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.TOP
            )
        }
        container.addView(scrim)

        // The height is taken from each insets dispatch: for example, a top system bar inset of 72
        // px makes the scrim 72 px tall, matching the top padding given to the root. The insets
        // are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(scrim) { view, windowInsets ->
            val statusBarHeight = windowInsets.getInsets(SYSTEM_BAR_INSET_TYPES).top
            view.layoutParams = view.layoutParams.apply { height = statusBarHeight }
            windowInsets
        }
    }

    /**
     * Override to customize the status bar scrim color (defaults to [R.color.orange]).
     */
    @ColorRes
    protected open fun statusBarScrimColor(): Int = R.color.orange

    /**
     * Override to return false for full-screen / immersive screens where content
     * should extend behind the status bar.
     */
    protected open fun fitsStatusBar(): Boolean = true

    /**
     * Override to return true for screens where the soft keyboard should push
     * the layout up instead of overlaying it.
     */
    protected open fun fitsIme(): Boolean = false

    /**
     * True only when the launching intent carries RegistrationParamData under its class simple
     * name with isFromPortIn set; a missing intent or extra gives false.
     */
    protected open fun shouldEnforcePortInSession(): Boolean {
        return intent
            ?.getParcelableExtra<RegistrationParamData>(RegistrationParamData::class.simpleName)
            ?.isFromPortIn == true
    }

    /**
     * Any running timer is cancelled first, so repeated calls never leave two countdowns alive.
     */
    protected fun watchPortInSession() {
        cancelPortInSessionTimer()

        // Does nothing unless this screen enforces the session and PortInSession is active; an
        // already expired session shows the sheet immediately instead of starting a timer.
        if (!shouldEnforcePortInSession() || !PortInSession.isActive()) return
        if (PortInSession.isExpired()) {
            showPortInSessionExpiredDialog()
            return
        }

        // Counts down PortInSession.remainingMillis(); the one-second ticks do nothing and only
        // onFinish matters. For example, 90000 ms left on resume shows the expiry sheet 90 s later
        // if the activity stays resumed.
        portInSessionTimer = object : CountDownTimer(PortInSession.remainingMillis(), 1000) {
            override fun onTick(millisUntilFinished: Long) = Unit

            override fun onFinish() {
                showPortInSessionExpiredDialog()
            }
        }.start()
    }

    /**
     * Also works when no timer exists; clearing the field lets watchPortInSession start fresh.
     */
    private fun cancelPortInSessionTimer() {
        portInSessionTimer?.cancel()
        portInSessionTimer = null
    }

    private fun showPortInSessionExpiredDialog() {
        // Skips when the activity is finishing or the sheet was already shown.
        if (isFinishing || isPortInSessionExpiredDialogShown) return

        isPortInSessionExpiredDialogShown = true
        // The SIM type is read before PortInSession.clear() so it can still be passed to the login
        // screen.
        val isESim = PortInSession.isESim()
        PortInSession.clear()
        // The sheet is not cancelable; its button action is tagged "port_in_expired", and the
        // listener below handles onPortInSessionExpiredClicked.
        supportFragmentManager.showErrorWithBottomSheetDialog(
            title = getString(R.string.labelPortInSessionExpiredTitle),
            message = getString(R.string.labelPortInSessionExpiredDesc),
            buttonText = getString(R.string.labelOkay),
            nextAction = "port_in_expired",
            cancelable = false,
            onCustomActionListener = object : OnCustomActionListener {
                override fun onPortInSessionExpiredClicked() {
                    // Starts login in a new task and clears the old one, passing the SIM type and
                    // the port-in marker extra.
                    startActivity(
                        Intent(this@BaseActivity, LoginAct::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("simType", isESim)
                            .putExtra("portIn", "portIn")
                    )
                }
            }
        )
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the incoming context for ViewPump before it becomes the base context; this is the
        // context-side counterpart of the delegate wrapping in getDelegate.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    /**
     * Installs toolbar as the action bar with only the custom view shown. style picks the layout
     * and the notification button behavior, and cb receives clicks on the notification button.
     */
    fun initActionBar(
        toolbar: Toolbar,
        title: String = "",
        style: String = "",
        cb: (View) -> Unit = {}
    ) {
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            setDisplayShowCustomEnabled(true)
            setCustomView(
                when (style) {
                    ToolbarStyle.WHITE.toString() -> {
                        R.layout.action_bar_white
                    }

                    ToolbarStyle.TRANSPARENT.toString(),
                    ToolbarStyle.TRANSPARENT_NOTIFICATION.toString(),
                    ToolbarStyle.NOTIFICATION.toString(),
                        -> {
                        R.layout.action_bar_transparent
                    }

                    else -> {
                        R.layout.action_bar_white
                    }
                }
            )
        }
        // Both layouts need btn_back and tv_title, since the lookups are used without null checks.
        val btnBack = supportActionBar!!.customView.findViewById<ImageView>(R.id.btn_back)
        val tvTitle = supportActionBar!!.customView.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
        // The back arrow routes through the back dispatcher, so registered back callbacks handle
        // it just as they handle a system back.
        btnBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        when (style) {
            // NOTIFICATION hides the back arrow and shows the notification button.
            // TRANSPARENT_NOTIFICATION shows the button but leaves the back arrow visible. Other
            // styles leave the button as the layout defines it.
            ToolbarStyle.NOTIFICATION.toString() -> {
                val btnNotifications = supportActionBar!!.customView.findViewById<ImageView>(R.id.btnNotifications)
                btnNotifications.visible(true)
                btnBack.visible(false)
                tvTitle.visible(true)

                btnNotifications.onClick {
                    cb(it)
                }
            }

            ToolbarStyle.TRANSPARENT_NOTIFICATION.toString() -> {
                val btnNotifications = supportActionBar!!.customView.findViewById<ImageView>(R.id.btnNotifications)
                btnNotifications.visible(true)
                btnNotifications.onClick {
                    cb(it)
                }
            }
        }
    }

    /**
     * Shows the bottom sheet for choosing a number.
     */
    fun showBottomSheetChooseNumber(listener: OnSwitchNumberListener) {
        // Any exception from creating or showing the sheet is printed and swallowed, so the caller
        // gets no signal when nothing appears.
        try {
            ChooseNumberDialog.newInstance(listener)
                .show(supportFragmentManager, "CustomBottomSheetDialogFragment")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the stored phone number masked; as a member extension it is callable only where this
     * activity is in scope.
     */
    fun TextView.initPhoneNumberUser() {
        text = m1Storage.getPhoneNumber().maskedPhoneNumber()
    }

    /**
     * JvmName is needed because this wrapper and the extension above both compile to
     * initPhoneNumberUser(TextView).
     */
    @JvmName("initPhoneNumberUserOf")
    fun initPhoneNumberUser(textView: TextView) = textView.initPhoneNumberUser()

    /**
     * Compares the view text with the masked stored number, so it matches text set by
     * initPhoneNumberUser.
     */
    fun TextView.isSameAsUserPhoneNumber(): Boolean {
        val phoneNumber = m1Storage.getPhoneNumber()
        return this.text.toString() == phoneNumber.maskedPhoneNumber()
    }

    fun showLoader() {
        // Skips when finishing; hiding first means a repeated call re-shows the same cached dialog
        // rather than stacking on a visible one.
        if (isFinishing) return

        hideLoader()
        // Monitoring is notified before the dialog shows; a null result means creation failed, and
        // nothing is shown.
        obtainLoadingDialog()?.let { dialog ->
            InstrumentorApi.onDialogShow(dialog)
            dialog.show()
        }
    }

    fun hideLoader() {
        if (isFinishing) return

        // Dismisses only a cached dialog that is showing; the instance stays cached for the next
        // showLoader.
        loadingDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    /**
     * Creates the dialog on first use. A RuntimeException is recorded to Crashlytics and yields
     * null, leaving the cache empty so the next call tries again.
     */
    private fun obtainLoadingDialog(): Dialog? {
        if (loadingDialog != null) {
            return loadingDialog
        }

        return try {
            M1Dialog.getLoadingDialog(this).also { loadingDialog = it }
        } catch (e: RuntimeException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
    }

    /**
     * Clears the back stack and replaces the container with [fragment].
     */
    protected fun addFragment(frameContainer: Int, fragment: Fragment) {
        // Each pass asks the manager to pop every back stack entry. Pops run asynchronously, so
        // the replace below commits after them, and the container then holds the new fragment
        // tagged by its class simple name.
        for (i in 0..supportFragmentManager.backStackEntryCount) {
            supportFragmentManager.popBackStack(
                null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
        supportFragmentManager
            .beginTransaction()
            .replace(frameContainer, fragment, fragment.javaClass.simpleName)
            .commit()
    }

    /**
     * Returns the platform ANDROID_ID setting as a string.
     */
    fun getUserDeviceId() =
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

    protected fun disableScreenshot() {
        // FLAG_SECURE blocks screenshots and screen recording of this activity's window only.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * When onCustomActionListener is null, the default listener below handles the sheet's buttons.
     * Message, button texts and next action come straight from meta, so a null meta passes null
     * for each of them; isEsim affects only onPortInInsteadClicked.
     */
    fun showErrorBottomSheetDialog(
        meta: MetaResponse?,
        isEsim: Boolean? = false,
        onCustomActionListener: OnCustomActionListener? = null
    ) {
        onCustomActionListener.let { listener ->
            supportFragmentManager.showErrorWithBottomSheetDialog(
                message = meta?.message,
                buttonText = meta?.title_action_button,
                nextAction = meta?.next_action,
                secondButtonText = meta?.secondary_button_title_action_button,
                isSecondButtonShow = meta?.secondary_button_show == true,
                onCustomActionListener = listener ?: object : OnCustomActionListener {
                    override fun onBackToHomeClicked() {
                        // Without a stored login response the user goes to login, otherwise to the
                        // dashboard; both clear the task.
                        if (m1Storage.getLoginResponse() == null) {
                            startActivity(Intent(this@BaseActivity, LoginAct::class.java)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
                        } else {
                            startActivity(Intent(this@BaseActivity, DashboardAct::class.java)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                    }

                    override fun onPortInInsteadClicked() {
                        startActivity(Intent(this@BaseActivity, LoginAct::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("simType", isEsim)
                            .putExtra("portIn", "portIn"))
                    }

                    override fun onBackToIdTypesClicked() {
                        // Closes the screen only when this activity is a RegistrationScanDocument;
                        // elsewhere the button does nothing.
                        if (this@BaseActivity is RegistrationScanDocument) {
                            this@BaseActivity.finish()
                        }
                    }

                    override fun onMenuAccountClicked() {
                        // Opens the dashboard in a fresh task, with the account menu requested
                        // through extraMenu.
                        startActivity(Intent(this@BaseActivity, DashboardAct::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("extraMenu", "account"))
                    }
                }
            )
        }
    }

    fun showErrorBottomSheetDialog(
        errorMessage: String
    ) {
        // Wraps a bare message in a MetaResponse, so the sheet uses the default listener with
        // isEsim false and takes no button texts or next action from meta.
        val response = MetaResponse()
        response.message = errorMessage
        showErrorBottomSheetDialog(response)
    }
}
