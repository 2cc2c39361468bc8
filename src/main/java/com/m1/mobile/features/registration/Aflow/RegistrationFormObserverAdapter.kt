/*
 * Wraps a Kotlin function as a LiveData Observer and passes each changed value straight to that
 * function.
 */
package com.m1.mobile.features.registration.Aflow

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

internal class RegistrationFormObserverAdapter(private val function :( Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
  override fun onChanged(value: Any?) {
    function.invoke(value)
  }

  override fun getFunctionDelegate(): Function<*> = function

  /**
   * Equality and hashCode both follow the wrapped function, so two wrappers of one function count
   * as the same observer.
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


}
