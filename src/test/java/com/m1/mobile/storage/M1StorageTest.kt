/*
 * Checks, under Robolectric, that the resume-in-progress flag M1Storage keeps does not carry over
 * when a different number logs in. Hawk is set up before each test and Koin is stopped after it.
 */
package com.m1.mobile.storage

import androidx.test.core.app.ApplicationProvider
import com.m1.mobile.data.model.login.LoginObject
import com.orhanobut.hawk.Hawk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class M1StorageTest {

    private val storage = M1Storage()

    @Before
    fun setUp() {
        // Hawk must be initialised before any M1Storage call. It is done per test because
        // Robolectric gives each test a fresh application.
        Hawk.init(ApplicationProvider.getApplicationContext()).build()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun resumeInProgressBelongsToTheLoggedInNumber() {
        storage.saveLoginResponse(LoginObject(1, "6591234567", null, true, null, "a", "SN1", "C1"))
        storage.saveStateResumeProgress(true)
        // This is a second login by another number, after the flag was set during the first login,
        // so the flag must read false afterwards.
        storage.saveLoginResponse(LoginObject(2, "6598765432", null, true, null, "b", "SN2", "C2"))
        assertEquals(false, storage.getStateResumeProgress())
    }
}
