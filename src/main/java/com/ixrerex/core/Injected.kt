package com.ixrerex.core

/**
 * Marks a type whose implementation may be replaced through [ServiceLocator].
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Injected
