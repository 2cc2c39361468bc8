/*
 * Follows the browser side of a Singpass sign-in over OkHttp: it fetches the page the app opened,
 * takes the link for the chosen nric and reads where that link redirects. The result is wrapped as
 * a VIEW intent for SingpassAct.
 */
package com.m1.mobile.features.cip

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.m1.mobile.features.singpass.SingpassAct
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Shadows.shadowOf

/**
 * What a person does in the browser tab the app opened: picks [nric] on the Singpass stand-in's
 * page; the redirect comes back to SingpassAct as the host delivers a link (ACTION_VIEW).
 */
fun signInWithSingpass(nric: String): Intent {
    // nextStartedActivity consumes the tab's intent, so the app must have opened it before this
    // call, and only once.
    val tab = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
    // Redirects are off so the Location header can be read rather than followed.
    val http = OkHttpClient.Builder().followRedirects(false).build()
    val page = http.newCall(Request.Builder().url(tab.dataString!!).build()).execute().body.string()
    // Uses the first href ending in nric=<nric>; &amp; is unescaped because the link comes from
    // HTML, and !! fails if the page lacks it.
    val link = Regex("href=\"([^\"]*nric=$nric)\"").find(page)!!.groupValues[1].replace("&amp;", "&")
    val redirect = http.newCall(Request.Builder().url(tab.dataString!!.toHttpUrl().resolve(link)!!).build())
        .execute().header("Location")!!
    return Intent(ApplicationProvider.getApplicationContext(), SingpassAct::class.java)
        .setAction(Intent.ACTION_VIEW).setData(Uri.parse(redirect))
}
