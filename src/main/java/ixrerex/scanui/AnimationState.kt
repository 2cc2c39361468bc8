/*
 * Seven module-internal constants, with the three PHOTINUS_COLOR steps following SUCCESS.
 */
package ixrerex.scanui

/**
 * Steps of the face help animation, in the order it plays them; the colour steps only in its
 * premium form.
 */
internal enum class AnimationState {
    START,
    APPEAR,
    ALIGN,
    SUCCESS,
    PHOTINUS_COLOR_1,
    PHOTINUS_COLOR_2,
    PHOTINUS_COLOR_3
}
