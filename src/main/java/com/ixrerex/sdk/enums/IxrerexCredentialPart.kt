/*
 * Which part of a credential a scan step captures, from card sides to chip, face and digital.
 */
package com.ixrerex.sdk.enums

/**
 * The part of a credential a scan step captures; constants as ixrerex/core/CredentialPartSwitchMap.java
 * records them.
 */
enum class IxrerexCredentialPart {
    FRONT,
    BACK,
    MULTIPART,
    NFC,
    FACE,
    DOCUMENT,
    DIGITAL
}
