/*
 * Checks the BIIC screen's call and SMS preferences for the default account number. The call
 * switch saves on its own, while the SMS choice saves only with its submit button. Both are
 * written to the backend's preferences and shown again by a newly built screen.
 */
package com.m1.mobile.features.biic

import android.os.Looper
import android.widget.RadioButton
import android.widget.TextView
import com.m1.mobile.R
import com.m1.mobile.features.account.accountTab
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.dialogShowing
import com.m1.mobile.testing.follow
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.tap
import com.m1.mobile.testing.texts
import com.suke.widget.SwitchButton
import m1backend.obj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BIICTest {
    @get:Rule
    val server = BackendRule()

    private fun BIICAct.label(id: Int) = findViewById<TextView>(id).text.toString()

    /** Waits for the stored preferences, and for the screen to take changes (a second later). */
    private fun BIICAct.loaded() = apply {
        settle { label(R.id.tvBIICCallLabelDesc).isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Returns the backend's saved preferences for 6581234567, the number accountTab logs in by
     * default.
     */
    private fun stored() = server.backend.state.obj("preferences").obj("6581234567")

    @Test
    fun savedCallAndSmsPreferencesAreReadBackOnTheNextVisit() {
        server.accountTab().binding.linBIIC.tap()
        val screen = follow(BIICAct::class.java).loaded()
        // Both preferences start as Allowing.
        assertEquals(listOf("Allowing", "Allowing"), listOf(screen.label(R.id.tvBIICCallLabelDesc), screen.label(R.id.tvBIICSMSLabelDesc)))

        // Block international calls: the switch saves at once.
        screen.findViewById<SwitchButton>(R.id.swCall).toggle(false)
        // Toggling the switch writes biic_call false to the backend without any further step.
        settle { !stored().get("biic_call").asBoolean }
        // Refuse international SMS: the choice is saved with the submit button.
        val no = screen.findViewById<RadioButton>(R.id.rbSMSNo)
        assertTrue(no.isShown)
        no.tap()
        screen.findViewById<android.view.View>(R.id.btnSubmitSMSPref).tap()
        // The SMS choice reaches the backend only after the submit tap, and is confirmed by a
        // dialog.
        settle { !stored().get("biic_sms").asBoolean }
        val saved = screen.getString(R.string.labelSubmitSMSPreferenceMessage)
        assertNotNull(dialogShowing(saved))

        val again = Robolectric.buildActivity(BIICAct::class.java).setup().get().loaded()
        // On the new screen, a checked call switch goes with both labels reading Blocking, as read
        // back from the saved preferences.
        assertTrue(again.findViewById<SwitchButton>(R.id.swCall).isChecked)
        assertEquals(listOf("Blocking", "Blocking"), listOf(again.label(R.id.tvBIICCallLabelDesc), again.label(R.id.tvBIICSMSLabelDesc)))
    }
}
