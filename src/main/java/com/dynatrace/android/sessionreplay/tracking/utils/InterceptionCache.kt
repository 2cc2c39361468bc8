/*
 * Cache that holds both keys and values weakly, with keys in a WeakHashMap and values wrapped in
 * WeakReference. A key can therefore still be present after its value has been collected.
 */
package com.dynatrace.android.sessionreplay.tracking.utils

import java.lang.ref.WeakReference
import java.util.WeakHashMap

@Suppress("ktlint:standard:filename")
internal class InterceptionCache<K, V> {
    private val cache = WeakHashMap<K, WeakReference<V>>()

    operator fun get(key: K): V? = cache[key]?.get()

    operator fun set(
        key: K,
        value: V,
    ) {
        cache[key] = WeakReference(value)
    }

    /**
     * The list can contain nulls for values already collected, and forEach likewise pairs such
     * keys with null.
     */
    fun getValues() = cache.values.map { it.get() }

    fun getKeys() = cache.keys

    fun containsKey(key: K) = cache.containsKey(key)

    fun clear() = cache.clear()

    fun forEach(action: (Pair<K, V?>) -> Unit) = cache.map { it.key to it.value.get() }.forEach(action)
}
