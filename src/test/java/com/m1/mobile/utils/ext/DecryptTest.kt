package com.m1.mobile.utils.ext

import com.m1.mobile.utils.AESUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DecryptTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun valueSealedWithTheAppKeyOpens() {
        assertEquals("client-id", decrypt(AESUtils().encryptAES("client-id")))
    }

    @Test
    fun valueThatDoesNotDecryptGivesNullAndCallersGetText() {
        // The guest-token client literal of ApiHelperImpl: sealed with another key.
        val literal = "xE6Dq/yqoF8sQYemLfGTmIKfbpwCFl1MtYOKDIbQFkJDDf+/945mJjUbDdvblsnHqBLbhAYjeMU=:VCZ8IaEhAI/jA8Z+"
        assertNull(decrypt(literal))
        assertEquals("null", decrypt(literal).toString())
        assertNull(decrypt("not-encrypted"))
    }
}
