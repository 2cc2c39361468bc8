/*
 * When a port-in retry is clicked, starts PortInAct from the account fragment, building the intent
 * with the fragment's mContext.
 */
package com.m1.mobile.features.account

import android.content.Intent

import com.m1.mobile.features.portin.PortInAct
import com.m1.mobile.listener.OnCustomActionListener

class PortInCustomActionListener internal constructor(
    private val fragment: AccountFragment
) : OnCustomActionListener {
    override fun onRetryPortInClicked() = with(fragment) { startActivity(Intent(mContext, PortInAct::class.java)) }
}
