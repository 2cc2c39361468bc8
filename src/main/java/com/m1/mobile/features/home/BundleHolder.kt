/*
 * Fills a bundle card's header with its name, a label plus one date, and the view-plan button. The
 * BundleBenefit holders call it from bind, so it runs each time a recycled card is bound.
 */
package com.m1.mobile.features.home

import android.widget.Button
import android.widget.TextView
import com.m1.mobile.M1Application
import com.m1.mobile.R
import com.m1.mobile.data.model.package_.BundleObject
import com.m1.mobile.utils.DateUtils
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.visible

fun BundleObject.initBundle(
    tvBundleName: TextView,
    tvLabel: TextView,
    tvDate: TextView,
    btnViewPlan: Button,
    fragment: HomeFragment
) {
    tvBundleName.text = this.`package`
    // Both views are reset to shown on every bind, because the auto-renew branch may hide them and
    // a recycled view would keep that state.
    tvLabel.visible(true)
    tvDate.visible(true)

    // Label and date: start date, auto-renew date, or expiry date
    if (DateUtils.isPassedToday(this.valid_from!!)) {
        // valid_from must be non-null. This start-date case is tested first, so it wins over
        // auto-renew and expiry.
        tvLabel.text =
            M1Application.applicationContext().getString(R.string.labelStartingOn)
        tvDate.text = DateUtils.formatDateDDMMMYYYY(this.valid_from)
    } else if (this.is_auto_renew == true) {
        // A null is_auto_renew counts as false. When valid_until is empty, the label and date are
        // hidden, but the date text is still set.
        tvLabel.visible(!this.valid_until.isNullOrEmpty())
        tvDate.visible(!this.valid_until.isNullOrEmpty())
        tvLabel.text =
            M1Application.applicationContext()
                .getString(R.string.labelAutoRenewOnLabel)
        tvDate.text =
            DateUtils.formatDateDDMMMYYYY(this.valid_until)
    } else {
        tvLabel.text =
            M1Application.applicationContext().getString(R.string.labelExpiresOn)
        if (this.is_multimonth == true) {
            tvDate.text = DateUtils.formatDateDDMMMYYYY(this.expires_on)
        } else {
            tvDate.text = DateUtils.formatDateDDMMMYYYY(this.valid_until)
        }
    }
    // The listener is set on every bind and captures this bundle's bundle_assign_id.
    btnViewPlan.onClick {
        fragment.showStatisticScreen(
            false,
            this.bundle_assign_id
        )
    }
}
