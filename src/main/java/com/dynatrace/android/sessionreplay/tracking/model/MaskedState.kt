/*
 * Tells whether a view is masked and, if so, its mask color.
 */
package com.dynatrace.android.sessionreplay.tracking.model

sealed interface MaskedState {
    data object Unmasked : MaskedState
    data class Masked(val colorHex: String) : MaskedState
}
