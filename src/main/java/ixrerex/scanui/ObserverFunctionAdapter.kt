/*
 * Wraps a Kotlin function as an Observer; equals and hashCode use the wrapped function, so
 * adapters around one function count as equal observers.
 */
package ixrerex.scanui

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(
  private val function: Function1<Any?, Unit>
): Observer<Any?>, FunctionAdapter {

  override fun equals(other: Any?): Boolean {
    return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
  }

  override val functionDelegate: Function<*>
    get() = function

  override fun hashCode(): Int = functionDelegate.hashCode()

  override fun onChanged(value: Any?) = function(value)
}
