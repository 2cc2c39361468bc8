/*
 * Torch state, on or off, that a processor requests.
 */
package com.ixrerex.sdk.enums

/**
 * Torch state a processor asks the camera for.
 */
enum class IxrerexFlashState {
    ON,
    OFF
}
