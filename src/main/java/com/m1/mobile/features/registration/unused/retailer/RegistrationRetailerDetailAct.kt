/*
 * Shows the inherited location detail screen with only the header changed. It replaces the
 * parent's toolbar with a transparent one titled for location detail and hides the included view.
 * All other content and behaviour come from the parent.
 */
package com.m1.mobile.features.registration.unused.retailer

import android.os.Bundle
import com.m1.mobile.R
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.features.location.LocationDetailAct
import com.m1.mobile.utils.ext.visible

class RegistrationRetailerDetailAct : LocationDetailAct() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.toolBar.removeAllViews()
        initActionBar(
            binding.toolBar,
            getString(R.string.labelLocationDetail),
            ToolbarStyle.TRANSPARENT.toString()
        )
        binding.include.root.visible(false)
    }
}
