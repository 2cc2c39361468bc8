/*
 * Walks the account "update particulars" flow end to end. The account row starts SingpassAct, its
 * button opens a browser tab, and signInWithSingpass returns the redirect as a new SingpassAct.
 * That activity forwards to InformationDetailsSingpassAct, whose submit leads to
 * UpdateParticularsSuccessAct. Each hop is read from the application's started-activity queue, and
 * the test finally checks the id the backend stored.
 */
package com.m1.mobile.features.cip

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.m1.mobile.R
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.features.singpass.SingpassAct
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.tap
import com.m1.mobile.testing.texts
import m1backend.obj
import m1backend.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UpdateParticularsTest {
    @get:Rule
    val server = BackendRule()

    /**
     * The shadow application records every started activity; nextStartedActivity pops one, while
     * peekNextStartedActivity only looks.
     */
    private val app get() = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())

    @Test
    fun accountUpdateParticularsThroughSingpassReachesTheSuccessScreen() {
        server.logIn("6581234567")
        val dashboard = Robolectric.buildActivity(DashboardAct::class.java).setup().get()
        dashboard.binding.navigation.selectedItemId = R.id.accountFragment
        // A lambda so each settle attempt looks the row up again, since it exists only once the
        // account tab is drawn.
        val row = { dashboard.findViewById<android.view.View>(R.id.linUpdateParticulars) }
        settle { row()?.isShown == true }
        row().tap()
        val singpass = app.nextStartedActivity
        assertEquals(SingpassAct::class.java.name, singpass.component?.className)

        Robolectric.buildActivity(SingpassAct::class.java, singpass).setup().get()
            .findViewById<android.view.View>(R.id.btnSingpass).tap()
        // Waits for the browser-tab intent that signInWithSingpass pops and reads.
        settle { app.peekNextStartedActivity() != null }
        val back = Robolectric.buildActivity(SingpassAct::class.java, signInWithSingpass("S8012345A")).setup()
        // Lets the returning SingpassAct's delayed work run for 500 ms before checking for the
        // next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        settle { app.peekNextStartedActivity() != null }
        val details = app.nextStartedActivity
        assertEquals(InformationDetailsSingpassAct::class.java.name, details.component?.className)
        // The returning SingpassAct finishes itself once it has handed over to the details form.
        assertTrue(back.get().isFinishing)

        val form = Robolectric.buildActivity(InformationDetailsSingpassAct::class.java, details).setup().get()
        assertTrue(form.texts().contains("Alex Tan"))
        form.findViewById<android.view.View>(R.id.btnSubmit).tap()
        settle { app.peekNextStartedActivity() != null }
        assertEquals(UpdateParticularsSuccessAct::class.java.name, app.nextStartedActivity.component?.className)
        // The backend keeps particulars per msisdn, and id_number holds the NRIC chosen in the
        // Singpass step.
        assertEquals("S8012345A", server.backend.state.obj("particulars").obj("6581234567").str("id_number"))
    }
}
