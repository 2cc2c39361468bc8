/*
 * Checks that the account-number lookup screen, given a customer's card number, birth date and
 * postcode, starts the success screen. That screen then shows the account number the backend holds
 * for the customer. The started intent is taken from the shadow application and built into the
 * next activity by hand.
 */
package com.m1.mobile.features.registration.old

import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.m1.mobile.R
import com.m1.mobile.features.registration.RegistrationSuccessfulAct
import com.m1.mobile.features.registration.unused.retrieve.RegistrationRetrieveAct
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.tap
import com.m1.mobile.testing.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RetrieveAccountNumberTest {
    @get:Rule
    val server = BackendRule()

    private val app get() = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())

    @Test
    fun idBirthDateAndPostcodeOfACustomerGiveTheAccountNumber() {
        val act = Robolectric.buildActivity(RegistrationRetrieveAct::class.java).setup().get()
        act.findViewById<TextView>(R.id.etCardNumber).text = "S8012345A"
        // The birth date is typed in the day, month-name and year form.
        act.findViewById<TextView>(R.id.etBirthDate).text = "17 May 1980"
        act.findViewById<TextView>(R.id.etPostalCode).text = "123456"
        act.findViewById<View>(R.id.btnNext).tap()
        // The lookup is asynchronous, so the test waits for the start before taking it.
        settle { app.peekNextStartedActivity() != null }
        val success = app.nextStartedActivity
        assertEquals(RegistrationSuccessfulAct::class.java.name, success.component?.className)
        val screen = Robolectric.buildActivity(RegistrationSuccessfulAct::class.java, success).setup().get()
        // C10001 is the backend's contact id for card S8012345A, the same one FlowBTest expects.
        assertTrue(screen.texts().any { it.contains("C10001") })
    }
}
