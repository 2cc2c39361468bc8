package com.m1.mobile.features.registration.newflow

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

/**
 * Custom [Observer] that wraps a functional interface, simplifying the observation process in ViewModels.
 */
internal class FunctionObserver<T>(
  private val function: (T) -> Unit,
) : Observer<T>,
  FunctionAdapter {
  override fun onChanged(value: T) = function(value)

  override fun getFunctionDelegate(): Function<*> = function

  /**
   * Equality and hash follow the wrapped function, so two wrappers of the same lambda count as one
   * observer when removed.
   */
  override fun equals(other: Any?): Boolean =
    other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

  override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
