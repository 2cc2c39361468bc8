/*
 * Wraps a result as a status plus optional data, message and meta; the builders set the status.
 * success leaves message and meta null.
 */
package com.m1.mobile.utils.network

import com.m1.mobile.constant.Status
import com.m1.mobile.data.model.base.MetaResponse

data class Resource<T>(
    val status: Status,
    val data: T?,
    val message: String?,
    val meta: MetaResponse? = null
) {
    companion object {

        fun <T> success(data: T?) = Resource(
            status = Status.SUCCESS,
            data = data,
            message = null
        )

        /**
         * Every argument defaults to null, so error() alone gives an ERROR with nothing else set.
         */
        fun <T> error(
            msg: String? = null, data: T? = null,
            meta: MetaResponse? = null
        ) = Resource(
            status = Status.ERROR,
            data = data,
            message = msg,
            meta = meta
        )
    }
}
