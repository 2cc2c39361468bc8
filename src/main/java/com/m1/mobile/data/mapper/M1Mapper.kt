package com.m1.mobile.data.mapper

import com.m1.mobile.constant.PortInPaid
import com.m1.mobile.data.model.portin.PortIn
import com.m1.mobile.data.model.portin.PortInResponse

/**
 * Every field is read with safe calls, so a response with null data or meta still yields a PortIn,
 * with isDataExist false and the other data fields null.
 */
fun PortInResponse.toPortIn(isLatestPortin: Boolean): PortIn {
    val data = this.data
    val meta = this.meta
    val appConfig = meta?.app_config
    return PortIn(
        phoneNumber = data?.phone_number,
        donorId = data?.donor_id,
        bilerName = data?.donor_name,
        status = data?.status,
        portinMessage = data?.portin_message,
        statusColor = data?.status_color,
        createAt = data?.created_at,
        donorPaid = if (data?.donor_type == PortInPaid.PREPAID.value) {
            // Only an exact PREPAID match maps to prepaid; a null, missing or unknown donor_type
            // falls through to POSTPAID.
            PortInPaid.PREPAID.value
        } else {
            PortInPaid.POSTPAID.value
        },
        requestPostpaid = appConfig?.postpaid,
        requestPrepaid = appConfig?.prepaid,
        latestPortin = isLatestPortin,
        isDataExist = data != null,
        isFailed = data?.is_failed
    )
}
