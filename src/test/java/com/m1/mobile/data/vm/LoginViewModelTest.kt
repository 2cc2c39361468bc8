/*
 * Checks LoginViewModel's phone-number normalising, and its check for numbers already kept in
 * M1Storage.
 */
package com.m1.mobile.data.vm

import androidx.test.core.app.ApplicationProvider
import com.m1.mobile.data.model.login.NumberObject
import com.m1.mobile.storage.M1Storage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Phone numbers as the login and add-number screens enter them. */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun localAndInternationalFormsBecomeOneNumber() {
        // The view model comes from a Koin graph that is already running when the test starts.
        // tearDown stops it, so each test gets a fresh one.
        val viewModel = GlobalContext.get().get<LoginViewModel>()
        // Spaces are dropped and the local form gains the 65 prefix. The international form loses
        // its plus, so both inputs give 6591234567.
        assertEquals("6591234567", viewModel.normalizePhoneNumber("9123 4567"))
        assertEquals("6591234567", viewModel.normalizePhoneNumber("+65 9123 4567"))
    }

    @Test
    fun aStoredNumberEnteredInLocalFormCountsAsAdded() {
        // The number is stored in normalised form and the check normalises the entry, so the local
        // form matches it and a different number does not.
        M1Storage().saveUserNumbers(listOf(NumberObject("6591234567", "t-1", true)))
        val viewModel = GlobalContext.get().get<LoginViewModel>()
        assertTrue(viewModel.isNumberAlreadyAdded("9123 4567"))
        assertFalse(viewModel.isNumberAlreadyAdded("8123 4567"))
    }
}
