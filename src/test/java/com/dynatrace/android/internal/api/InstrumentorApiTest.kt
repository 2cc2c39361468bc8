/*
 * Checks under Robolectric that InstrumentorApi's two setters end with the app's own RadioGroup
 * listener and WebViewClient in effect on the view.
 */
package com.dynatrace.android.internal.api

import android.app.Application
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The app hands its only RadioGroup listener and WebViewClient to InstrumentorApi; with the
 * tracking layer not initialised they must still be installed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InstrumentorApiTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun radioGroupCheckedChangeReachesTheAppListener() {
        val group = RadioGroup(context)
        // Explicit ids make the reported checkedId predictable, because the group tracks its
        // buttons by id.
        val yes = RadioButton(context).apply { id = 1 }
        val no = RadioButton(context).apply { id = 2 }
        group.addView(yes)
        group.addView(no)
        val checked = mutableListOf<Int>()

        InstrumentorApi.setOnCheckedChangedListener(group) { _, checkedId -> checked += checkedId }
        no.isChecked = true
        // Checking yes unchecks no inside the group, yet the listener fires once per new
        // selection: first 2, then 1, hence listOf(2, 1).
        yes.isChecked = true

        assertEquals(listOf(2, 1), checked)
    }

    @Test
    fun webViewGetsTheAppClient() {
        val webView = WebView(context)
        val client = object : WebViewClient() {}

        InstrumentorApi.setWebViewClient(webView, client)

        // assertSame requires the very client object passed in to be installed, not a wrapper
        // around it.
        assertSame(client, webView.webViewClient)
    }
}
