/*
 * Hosts one fragment for a Singpass-based flow, chosen by the flow name stored in m1Storage. It
 * forwards the authorisation code from an opening deep link to that fragment. onCreate sets the
 * layout and adds the fragment only on a fresh start, then reads the link. On restore it returns
 * early, so neither step runs again. The two public title methods restyle the shared toolbar and
 * the number header for whatever screen is hosted.
 */
package com.m1.mobile.features.singpass

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.databinding.ActivityFragmentContainerBinding
import com.m1.mobile.features.cip.UpdateParticularsFragment
import com.m1.mobile.features.esim.UpgradeEsimFragment
import com.m1.mobile.features.number.OnSwitchNumberListener
import com.m1.mobile.features.registration.Aflow.RegistrationTypeFragment
import com.m1.mobile.features.registration.conversion.ConversionSingpassFragment
import com.m1.mobile.utils.ext.goToNotificationsScreen
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.visible
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SingpassAct : BaseActivity() {

    /**
     * Lazily inflated, so setContentView and both title methods work on the same binding.
     */
    val binding: ActivityFragmentContainerBinding by lazy { ActivityFragmentContainerBinding.inflate(layoutInflater) }

    /**
     * Each fragment is built once per activity, so the instance added to the container is the same
     * one that later receives the code.
     */
    private val upgradeEsimFragment: UpgradeEsimFragment by lazy { UpgradeEsimFragment() }
    private val registrationTypeFragment: RegistrationTypeFragment by lazy { RegistrationTypeFragment() }
    private val updateParticularFragment: UpdateParticularsFragment by lazy { UpdateParticularsFragment() }
    private val conversionSingpassFragment: ConversionSingpassFragment by lazy { ConversionSingpassFragment() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // After recreation the system restores the earlier fragment, so adding another would
        // duplicate it. A deep link already handled is also not handled twice.
        if (savedInstanceState != null) return
        this.addFragment(R.id.view_frame_layout, getChildFragment())

        handleURIFromDeeplink()
    }

    // The stored Singpass flow decides which fragment hosts the flow
    private fun getChildFragment(): Fragment = when (m1Storage.getSingpassFlow()) {
        "change_sim" -> upgradeEsimFragment
        "update-particulars" -> updateParticularFragment
        "conversion" -> conversionSingpassFragment

        else -> registrationTypeFragment
    }

    /**
     * Plain white toolbar, with both the banner and the number header hidden.
     */
    fun setTitle(title: String) {
        initActionBar(binding.toolBar, title, ToolbarStyle.WHITE.toString())
        binding.ivBanner.visible(false)
        binding.include.root.visible(false)
    }

    /**
     * Transparent toolbar whose action opens notifications, plus a header showing the user's
     * number. Tapping the header opens a bottom sheet to choose another number, and the label is
     * refreshed after a switch.
     */
    fun setTitleWithNumberSelection(title: String) {
        initActionBar(binding.toolBar, title, ToolbarStyle.TRANSPARENT_NOTIFICATION.toString()) { this.goToNotificationsScreen() }
        initPhoneNumberUser(binding.include.tvPhoneNumber)
        binding.include.linChooseNumber.onClick {
            showBottomSheetChooseNumber(object : OnSwitchNumberListener {
                override fun afterNumberSwitch() {
                    initPhoneNumberUser(binding.include.tvPhoneNumber)
                }
            })
        }

        binding.viewFrameLayout.setBackgroundResource(R.drawable.rounded_bottom_sheet_dialog)
    }

    // Passes the Singpass authorisation code from the deep link to the fragment of the current flow
    private fun handleURIFromDeeplink() {
        val myUri: Uri? = intent.data
        // Links without a "code" parameter, or with an empty one, are ignored.
        val getToken = myUri?.getQueryParameter("code")

        if (getToken.isNullOrEmpty()) return

        // Read again here, but it maps each name to the same lazy instance as getChildFragment.
        // The code therefore reaches the displayed fragment as long as the stored value is
        // unchanged.
        val singpassFlow = m1Storage.getSingpassFlow()
        lifecycleScope.launch {
            // The call runs 500 ms later within lifecycleScope, so it is cancelled if the activity
            // is destroyed first.
            delay(500)

            when (singpassFlow) {
                "change_sim" -> upgradeEsimFragment.callAPIPersonDataSingpass(getToken)
                "update-particulars" -> updateParticularFragment.callAPIPersonDataSingpass(getToken)
                "conversion" -> conversionSingpassFragment.callAPIPersonDataSingpass(getToken)

                else -> registrationTypeFragment.callAPIPersonDataSingpass(getToken)
            }
        }
    }
}
