/*
 * Checks that decrypt returns null, rather than throwing, both for a value sealed with a different
 * key and for a value not in the sealed form at all.
 */
package com.m1.mobile.utils.ext

import org.junit.After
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
    fun valueThatDoesNotDecryptGivesNull() {
        // The guest-token client literal of ApiHelperImpl: sealed with another key.
        val literal = "xE6Dq/yqoF8sQYemLfGTmIKfbpwCFl1MtYOKDIbQFkJDDf+/945mJjUbDdvblsnHqBLbhAYjeMU=:VCZ8IaEhAI/jA8Z+"
        assertNull(decrypt(literal))
        assertNull(decrypt("not-encrypted"))
    }
}
