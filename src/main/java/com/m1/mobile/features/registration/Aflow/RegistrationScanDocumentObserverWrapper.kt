/*
 * Adapts a function to LiveData's Observer by forwarding every changed value to it. Equality and
 * hashing are taken from the wrapped function, so two wrappers around one function compare equal.
 */
package com.m1.mobile.features.registration.Aflow

internal class RegistrationScanDocumentObserverWrapper(private val function: (kotlin.Any?) -> kotlin.Unit) : androidx.lifecycle.Observer<Any?>, kotlin.jvm.internal.FunctionAdapter {
    public override fun onChanged(value: kotlin.Any?): kotlin.Unit = function(value)

    public override fun getFunctionDelegate(): kotlin.Function<*> = function

    // Two wrappers are equal when they delegate to the same function.
    public override fun equals(other: kotlin.Any?): kotlin.Boolean =
        other is androidx.lifecycle.Observer<*> && other is kotlin.jvm.internal.FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()

    /**
     * Uses the delegate's hash, which keeps it consistent with equals.
     */
    public override fun hashCode(): kotlin.Int = getFunctionDelegate().hashCode()
}
