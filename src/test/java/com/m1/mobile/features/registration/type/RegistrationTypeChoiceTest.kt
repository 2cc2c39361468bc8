package com.m1.mobile.features.registration.type

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.m1.mobile.R
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.features.cip.signInWithSingpass
import com.m1.mobile.features.registration.Aflow.RegistrationFormAct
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

@RunWith(RobolectricTestRunner::class)
class RegistrationTypeChoiceTest {
    @get:Rule
    val server = BackendRule()

    private val app get() = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())

    @Test
    fun singpassChoiceFillsTheFormWithThePersonAndTheOtherChoiceOpensTheDocumentScreen() {
        val param = RegistrationParamData(activationCode = "MAXX1002", sim = "8965011000000000101", msisdnObject = "6590010001")
        val choice = Robolectric.buildActivity(RegistrationTypeSingpassAct::class.java,
            Intent(ApplicationProvider.getApplicationContext(), RegistrationTypeSingpassAct::class.java)
                .putExtra(RegistrationParamData::class.simpleName, param)).setup().get()

        choice.findViewById<android.view.View>(R.id.btn_do_not_have_singpass).tap()
        assertEquals(RegistrationTypeNonSingpassAct::class.java.name, app.nextStartedActivity.component?.className)

        choice.findViewById<android.view.View>(R.id.btnSingpass).tap()
        settle { app.peekNextStartedActivity() != null }
        val tab = app.peekNextStartedActivity()
        // the sign-in tab comes back with the code, as the app's web view hands it back
        val code = signInWithSingpass("S8012345A").data!!.getQueryParameter("code")
        shadowOf(choice).receiveResult(tab, Activity.RESULT_OK, Intent().putExtra("code", code))
        settle { app.peekNextStartedActivity() != null }

        val formIntent = app.nextStartedActivity
        assertEquals(RegistrationFormAct::class.java.name, formIntent.component?.className)
        val form = Robolectric.buildActivity(RegistrationFormAct::class.java, formIntent).setup().get()
        assertEquals("Alex Tan", form.findViewById<TextView>(R.id.etFullName).text.toString())
        assertEquals("S8012345A", form.findViewById<TextView>(R.id.etCardNumber).text.toString())
    }
}
