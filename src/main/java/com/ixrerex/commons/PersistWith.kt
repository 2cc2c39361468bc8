package com.ixrerex.commons

/**
 * Names the key under which a model class is persisted.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class PersistWith(val value: String)
