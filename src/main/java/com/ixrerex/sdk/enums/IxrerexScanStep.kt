/*
 * Session steps the SDK reports, covering preparation, attaching, scan views, processing,
 * confirmation or rejection, retry and finishing.
 */
package com.ixrerex.sdk.enums

/**
 * Steps of a scan session as the SDK reports them; constants as ixrerex/core/CredentialPartSwitchMap.java
 * records them.
 */
enum class IxrerexScanStep {
    PREPARE,
    STARTED,
    ATTACH_ACTIVITY,
    ATTACH_FILE,
    DIGITAL_IDENTITY_VIEW,
    SCAN_VIEW,
    THIRD_PARTY_VERIFICATION,
    IMAGE_TAKEN,
    NEXT_PART,
    PROCESSING,
    CONFIRMATION_VIEW,
    REJECT_VIEW,
    RETRY,
    CAN_FINISH,
    ADDON_SCAN_PART
}
