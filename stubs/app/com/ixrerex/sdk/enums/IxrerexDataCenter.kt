// Stand-in for the identity-verification SDK's data-centre enum (com.ixrerex.sdk.enums), absent from
// the tree; constants and their order as ixrerex/core/DataCenterSwitchMap.java records them.
package com.ixrerex.sdk.enums

enum class IxrerexDataCenter {
    EU,
    US,
    SG
}
