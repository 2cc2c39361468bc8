package com.m1.mobile.features.auth.splash

import android.content.Intent
import android.os.Bundle
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.data.vm.GeneralViewModel
import com.m1.mobile.data.vm.WordingViewModel
import com.m1.mobile.databinding.ActivitySplashBinding
import com.m1.mobile.deeplink.Deeplink
import com.m1.mobile.deeplink.PendingDeeplink
import com.m1.mobile.features.auth.login.LoginAct
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.utils.ext.toast
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The launcher. It loads the server wording (which Restring then applies), the page images, a guest
 * token and the general settings, keeps a deep link for the dashboard, then opens DashboardAct
 * when a login is stored, else LoginAct. When the settings ask for an update, the update dialog
 * shows instead and the app goes no further; when they fail otherwise, the message shows and the
 * app goes on, as the dashboard asks for the settings again.
 */
class SplashAct : BaseActivity() {

    private lateinit var binding: ActivitySplashBinding
    private val wordingViewModel by viewModel<WordingViewModel>()
    private val generalViewModel by viewModel<GeneralViewModel>()
    private var wordingLoaded = false
    private var settingsLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        PendingDeeplink.set(Deeplink.parse(intent.data))

        // the view model applies the wording through Utils.restringResource; the screens that
        // follow read it, so they wait until the request is over (answered or failed)
        wordingViewModel.wordingLoader.observe(this) {
            if (!it) {
                wordingLoaded = true
                next()
            }
        }
        generalViewModel.generalObject.observe(this) {
            if (it.status == Status.SUCCESS) {
                settingsLoaded = true
                next()
            } else {
                // "update-version" shows the update dialog; a "back-to-home" message and the empty
                // one of a 401 (which opens the login itself) lead on from there; any other message
                // is shown as is, and the app goes on
                val message = it.message.toString()
                toast(message)
                if (message.isNotEmpty() && message != "update-version" && !message.contains("back-to-home")) {
                    settingsLoaded = true
                    next()
                }
            }
        }
        if (m1Storage.getLoginResponse() == null) generalViewModel.callGetGenerateToken()
        wordingViewModel.callGetM1Wording()
        generalViewModel.callGetPageImages()
        generalViewModel.callGetGeneralSetting()
    }

    private fun next() {
        if (!wordingLoaded || !settingsLoaded || isFinishing) return
        val target = if (m1Storage.getLoginResponse() != null) DashboardAct::class.java else LoginAct::class.java
        startActivity(Intent(this, target))
        finish()
    }
}
