/*
 * Adapts a Kotlin function to a LiveData Observer and forwards every changed value to it
 * unchanged.
 */
package com.m1.mobile.features.registration.Aflow

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

class RegistrationTypeObserverAdapter(private val function :(source :Any?)-> Unit) : Observer<Any?>, FunctionAdapter{
  override fun onChanged(value: Any?) {
    function.invoke(value)
  }

  /**
   * Two wrappers count as equal when they hold the same function, and hashCode matches that rule.
   */
  override fun equals(other: Any?): Boolean {
    return if (other is Observer<*>&& other is FunctionAdapter) {
      functionDelegate == other.functionDelegate
    } else
      return false
  }

  override fun hashCode(): Int {
    return functionDelegate.hashCode()
  }

  override fun getFunctionDelegate(): Function<*> = function
}
