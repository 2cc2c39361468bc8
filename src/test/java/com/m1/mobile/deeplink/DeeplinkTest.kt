/*
 * Checks that Deeplink.parse maps app-scheme links and web links to their DeeplinkDestination, and
 * gives null for anything it does not recognise.
 */
package com.m1.mobile.deeplink

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeeplinkTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun appSchemeAndWebLinksRouteToTheirTabs() {
        assertEquals(DeeplinkDestination.ACCOUNT, Deeplink.parse(Uri.parse("maxxm1://accounts")))
        assertEquals(DeeplinkDestination.BUY, Deeplink.parse(Uri.parse("https://m1.example/app/buy")))
    }

    @Test
    fun unknownSlugAndForeignPathGiveNull() {
        // Slugs must match exactly (accounts works, account does not). Web links count only under
        // /app/. A null Uri gives null rather than throwing.
        assertNull(Deeplink.parse(Uri.parse("maxxm1://account")))
        assertNull(Deeplink.parse(Uri.parse("https://m1.example/web/buy")))
        assertNull(Deeplink.parse(null))
    }
}
