/*
 * Ordered map of event details; put returns the same instance so calls chain, and putting a key
 * again replaces its value but keeps its first position.
 */
package com.ixrerex.analytics

import java.io.Serializable

/**
 * Named values that go with an analytics event or an extraction result, in the order they were put.
 */
class MetaInfo : Serializable {
    private val values = LinkedHashMap<String, Any?>()

    fun put(key: String, value: Any?): MetaInfo = apply { values[key] = value }

    override fun toString() = values.toString()
}
