/*
 * Keeps a tracked view and its window only through weak references, so a container does not keep
 * either one alive. Subclasses supply the masked areas and metadata.
 */
package com.dynatrace.android.sessionreplay.tracking.model

import android.view.View
import android.view.Window

import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.MaskedArea

import java.lang.ref.WeakReference

/**
 * Base class for tracked UI containers; holds weak references to a view and its window.
 */
abstract class UIContainer(view: View?, window: Window?) {
    /**
     * A null argument stays null instead of becoming an empty reference. Once the referent is
     * collected, the getter also returns null.
     */
    private var _view = view?.let { WeakReference(it) }
    private var _window = window?.let { WeakReference(it) }

    val containerView: View?
        get() = view

    val containerWindow: Window?
        get() = window

    abstract val maskedAreas: List<MaskedArea>
    abstract val metadata: ViewMetadata?

    internal var view: View?
        get() = _view?.get()
        set(value) {
            // Setting null clears the reference; any other value replaces it with a new weak
            // reference.
            _view = value?.let { WeakReference(it) }
        }

    internal var window: Window?
        get() = _window?.get()
        set(value) {
            _window = value?.let { WeakReference(it) }
        }
}
