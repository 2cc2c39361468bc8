/*
 * Plain value types carried with each recorded event, one per event kind; they hold no logic
 * beyond data-class equality and copying.
 */
package com.dynatrace.android.sessionreplay.tracking.model

/**
 * Size and window position of a tracked view, in pixels.
 */
data class ViewMetadata(
    val viewId: String,
    val viewWidth: Int,
    val viewHeight: Int,
    val positionX: Int,
    val positionY: Int,
)

/**
 * One point of a touch path; time is in epoch milliseconds.
 */
data class CheckpointMetadata(val time: Long, val x: Int, val y: Int)

/**
 * All checkpoints of one gesture path.
 */
data class GestureMetadata(val checkpoints: List<CheckpointMetadata>)

data class TouchMetadata(val duration: Long, val x: Int, val y: Int)

/**
 * Compose scroll events carry 0, 0.
 */
data class ScrollMetadata(val x: Int, val y: Int)

data class CustomMetadata(val customName: String)

data class WebViewMetadata(val url: String)

data class ResolutionMetadata(val orientation: Int)

data class FragmentMetadata(val name: String)

/**
 * Position and size are only given when the keyboard opens.
 */
data class KeyboardMetadata(
    val opened: Boolean,
    val startX: Int = 0,
    val startY: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
)

data class CompoundButtonMetadata(val action: Action) {
    enum class Action { ON, OFF, UNDEFINED }
}

/**
 * inputType is nullable on start and end alike; only the end carries inputDuration.
 */
data class InputStartMetadata(
    val inputModificationId: String,
    val inputName: String,
    val inputValue: String,
    val inputType: String?,
)

data class InputEndMetadata(
    val inputModificationId: String,
    val inputName: String,
    val inputType: String?,
    val inputDuration: Long,
    val inputValue: String,
)

/**
 * A keystroke carries only the id and value; its view and mask state travel as separate observer
 * arguments.
 */
data class KeystrokeMetadata(val inputModificationId: String, val inputValue: String)
