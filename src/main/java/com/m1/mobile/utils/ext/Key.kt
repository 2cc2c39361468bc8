/*
 * Keeps the constructor's vararg strings as a read-only array property.
 */
package com.m1.mobile.utils.ext

class Key<T> (vararg key: String) {
    val key: Array<out String> = key
}
