/*
 * Reuses the inherited locate-us screen as a retailer list. After the parent's setup, it rebuilds
 * the toolbar as a transparent one with a retailer title. It also hides the included view and
 * shows an OK button that leads to login. Picking a location opens the registration detail screen
 * instead of the parent's own detail screen.
 */
package com.m1.mobile.features.registration.unused.retailer

import android.content.Intent
import android.os.Bundle
import com.m1.mobile.R
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.features.location.LocateUsAct
import com.m1.mobile.utils.ext.navigateToLoginScreen
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.visible

class RegistrationRetailerAct : LocateUsAct() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears whatever the parent's onCreate put in the toolbar before it is set up again.
        binding.toolBar.removeAllViews()
        initActionBar(
            binding.toolBar,
            getString(R.string.labelVisitOurRetailer),
            ToolbarStyle.TRANSPARENT.toString()
        )
        binding.include.root.visible(false)
        binding.btnOk.visible(true)
        binding.btnOk.onClick { this.navigateToLoginScreen() }
    }

    override fun navigateToLocationDetail() {
        // Sends the parent's list item at the current position as the "booth" extra, so that
        // position must be inside the list.
        startActivity(Intent(this, RegistrationRetailerDetailAct::class.java).putExtra("booth", getList()[getCurrentPosition()]))
    }
}
