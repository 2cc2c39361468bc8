package com.m1.mobile.data.mapper

import com.m1.mobile.constant.PortInPaid
import com.m1.mobile.data.model.portin.PortIn
import com.m1.mobile.data.model.portin.PortInResponse

/**
 * Every field is read with safe calls, so a response with null data or meta still yields a PortIn,
 * with isHasLatestPortin false and the other data fields null.
 */
fun PortInResponse.toPortIn(isLatestPortin: Boolean): PortIn {
    val data = this.data
    val meta = this.meta
    val appConfig = meta?.app_config
    return PortIn(
        phoneNumber = data?.phone_number,
        donorId = data?.donor_id,
        donorName = data?.donor_name,
        status = data?.status,
        message = data?.portin_message,
        statusColor = data?.status_color,
        createdAt = data?.created_at,
        donorType = if (data?.donor_type == PortInPaid.PREPAID.value) {
            // Only an exact PREPAID match maps to prepaid; a null, missing or unknown donor_type
            // falls through to POSTPAID.
            PortInPaid.PREPAID.value
        } else {
            PortInPaid.POSTPAID.value
        },
        postpaidEnabled = appConfig?.postpaid,
        prepaidEnabled = appConfig?.prepaid,
        isLatestPortin = isLatestPortin,
        isHasLatestPortin = data != null,
        isFailed = data?.is_failed
    )
}
