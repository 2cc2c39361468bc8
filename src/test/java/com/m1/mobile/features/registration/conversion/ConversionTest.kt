package com.m1.mobile.features.registration.conversion

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.m1.mobile.R
import com.m1.mobile.features.cip.signInWithSingpass
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.features.registration.Aflow.RegistrationFormAct
import com.m1.mobile.features.singpass.SingpassAct
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.tap
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConversionTest {
    @get:Rule
    val server = BackendRule()

    private val app get() = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())

    @Test
    fun accountConversionThroughSingpassOpensTheFormWithThePerson() {
        server.logIn("6581234567")
        val dashboard = Robolectric.buildActivity(DashboardAct::class.java).setup().get()
        dashboard.binding.navigation.selectedItemId = R.id.accountFragment
        val row = { dashboard.findViewById<View>(R.id.linConversion) }
        settle { row()?.isShown == true }
        row().tap()
        val singpass = app.nextStartedActivity
        assertEquals(SingpassAct::class.java.name, singpass.component?.className)
        Robolectric.buildActivity(SingpassAct::class.java, singpass).setup().get()
            .findViewById<View>(R.id.btnSingpass).tap()
        settle { app.peekNextStartedActivity() != null }
        Robolectric.buildActivity(SingpassAct::class.java, signInWithSingpass("S8012345A")).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        settle { app.peekNextStartedActivity() != null }

        val formIntent = app.nextStartedActivity
        assertEquals(RegistrationFormAct::class.java.name, formIntent.component?.className)
        val form = Robolectric.buildActivity(RegistrationFormAct::class.java, formIntent).setup().get()
        assertEquals("Alex Tan", form.findViewById<TextView>(R.id.etFullName).text.toString())
        assertEquals("S8012345A", form.findViewById<TextView>(R.id.etCardNumber).text.toString())
    }
}
