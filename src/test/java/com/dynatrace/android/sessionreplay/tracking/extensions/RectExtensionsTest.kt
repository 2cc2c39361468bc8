package com.dynatrace.android.sessionreplay.tracking.extensions

import android.graphics.Rect
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The session replay's region rule: what the rects over a view leave of it uncovered. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RectExtensionsTest {

    @Test
    fun onlyWhatNoneOfTheRectsCoversIsLeft() {
        val view = Rect(0, 0, 100, 100)
        assertEquals(setOf(Rect(50, 50, 100, 100)), view.difference(setOf(Rect(0, 0, 50, 100), Rect(0, 0, 100, 50))))
        assertEquals(emptySet<Rect>(), view.difference(setOf(Rect(0, 0, 100, 100), Rect(200, 200, 300, 300))))
    }
}
