/*
 * Helpers that drive the app under Robolectric against a local backend replacement. BackendRule
 * starts the backend before a test, retrying while the port is busy, and can fill M1Storage as a
 * verified login would, using a token the backend issued. The rest imitate a person and the
 * waiting a person does. Each wait pumps the main looper through settle until the app shows a
 * dialog or starts a screen, and only then is the result checked. Taps first advance the looper
 * clock, so the app's one-click-a-second handler accepts them.
 */
package com.m1.mobile.testing

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.m1.mobile.data.model.checker5g.Checker5G
import com.m1.mobile.data.model.login.LoginObject
import com.m1.mobile.data.model.login.NumberObject
import com.m1.mobile.storage.M1Storage
import m1backend.Backend
import m1backend.loginObject
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Runs the backend replacement on the app's loopback port for one test; stops Koin after it. */
class BackendRule : ExternalResource() {
    /**
     * Set only when before succeeds; logIn and after read it.
     */
    lateinit var backend: Backend

    override fun before() {
        // Another test run on this machine may hold the port for a moment: wait until it is free.
        val end = System.currentTimeMillis() + 120_000
        while (true) {
            try {
                // Any exception other than a bind failure escapes at once and fails the test.
                backend = Backend().start()
                return
            } catch (e: java.net.BindException) {
                // Once the two-minute deadline has passed, the last bind failure is rethrown.
                if (System.currentTimeMillis() > end) throw e
                // Retries every 200 ms, so about 600 attempts fit in the two minutes.
                Thread.sleep(200)
            }
        }
    }

    override fun after() {
        backend.stop()
        stopKoin()
    }

    /** What a verified OTP leaves in storage for [msisdn], with a token the backend knows. */
    fun logIn(msisdn: String): LoginObject {
        // The backend builds the login JSON from its subscriber record and a fresh token. The !!
        // fails the test when the backend has no subscriber for msisdn.
        val login = Gson().fromJson(backend.loginObject(backend.subscriber(msisdn)!!, backend.newToken(msisdn)), LoginObject::class.java)
        val storage = M1Storage()
        storage.savePhoneNumber(msisdn)
        storage.saveLoginResponse(login)
        // The number list holds only this msisdn, with the same token as the login.
        storage.saveUserNumbers(listOf(NumberObject(msisdn, login.api_token, true)))
        // The 5G checker carries the login's account menu, as the login flow would store it.
        storage.save5GChecker(Checker5G().apply { accountMenuList = login.account_menu })
        return login
    }
}

/** Runs the main looper while the app waits on the network: 10 s, or until [until] holds (at most 30 s); gives whether it holds. */
fun settle(until: (() -> Boolean)? = null): Boolean {
    // Without until, done is always false, so the loop runs the whole 10 s.
    val done = until ?: { false }
    // The deadline is 0 when the condition already holds (the loop is skipped), 10 s with no
    // condition and 30 s with one. For example, settle { x } with x staying false waits 30 s and
    // returns false.
    val end = System.currentTimeMillis() + if (done()) 0 else if (until == null) 10_000 else 30_000
    while (System.currentTimeMillis() < end && !done()) {
        shadowOf(Looper.getMainLooper()).idle()
        // The real sleep gives network and other background threads time to answer between looper
        // runs.
        Thread.sleep(20)
    }
    // One last idle runs whatever was posted since the previous pass, before the final check.
    shadowOf(Looper.getMainLooper()).idle()
    return done()
}

/** A person's tap: the app's click handler takes one click a second, so a second passes first. */
fun View.tap() {
    // Advances the paused main looper's clock by a second, so the throttled click handler accepts
    // this click.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    performClick()
    // Runs what the click posted.
    shadowOf(Looper.getMainLooper()).idle()
}

/** The texts a person sees on a screen or dialog. */
fun View.texts(): List<String> {
    val out = ArrayList<String>()
    fun walk(v: View) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(this)
    return out
}

fun Activity.texts() = window.decorView.texts()
/**
 * The !! throws when the dialog has no window.
 */
fun Dialog.texts() = window!!.decorView.texts()

/** The dialog the app shows last once it shows [text] (a loading dialog may come first); null if none does. */
fun dialogShowing(text: String): Dialog? {
    // Checked on every settle pass. The latest dialog counts only while it is showing and only
    // when one of its visible texts equals text exactly.
    val shown = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.texts().contains(text) } }
    settle { shown() != null }
    // Checked again after settle, so a dialog dismissed in the meantime gives null.
    return shown()
}

/** The intent the app started last, which must open [screen]. */
fun startedIntent(screen: Class<out Activity>): Intent {
    // Waits up to 30 s for any started activity; peeking leaves it queued.
    settle { shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).peekNextStartedActivity() != null }
    // Taking it removes it from the queue, so the next call sees the following start.
    val intent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
    // Fails when nothing was started (null class name) or when another screen was started.
    assertEquals(screen.name, intent?.component?.className)
    return intent
}

/** Follows the app to the [screen] it started last, and runs that screen. */
fun <T : Activity> follow(screen: Class<T>): T = Robolectric.buildActivity(screen, startedIntent(screen)).setup().get()
