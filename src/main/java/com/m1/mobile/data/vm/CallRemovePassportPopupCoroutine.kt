/*
 * Sends a removal of the passport popup of the given type, passing any throwable to
 * handleErrorThrowable.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.utils.ext.handleErrorThrowable

suspend fun HomeViewModel.removePassportPopupCoroutine(type: String) {
    try {
        repository.postRemovePassportPopup(type)
    } catch (e: Throwable) {
        e.handleErrorThrowable()
    }
}
