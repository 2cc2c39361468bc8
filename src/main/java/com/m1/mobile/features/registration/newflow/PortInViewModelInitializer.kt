/*
 * Invokable factory that resolves a PortInViewModel through Koin, stored in the activity's
 * ViewModelStore and using the activity's Koin scope.
 */
package com.m1.mobile.features.registration.newflow

import org.koin.core.annotation.KoinInternalApi
import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

import com.m1.mobile.data.vm.PortInViewModel

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.resolveViewModel

@OptIn(KoinInternalApi::class)
private class PortInViewModelInitializer(
  private val activity: ComponentActivity,
  private val qualifier: Qualifier?,
  private val extrasProducer: (() -> CreationExtras)?,
  private val parameters: (() -> ParametersHolder)?,
) : () -> PortInViewModel {
  override fun invoke(): PortInViewModel {
    // The extras come from extrasProducer on each call, or from the activity's default creation
    // extras when no producer is given. The qualifier and the parameters lambda are forwarded
    // unchanged.
    return resolveViewModel(
      PortInViewModel::class,
      activity.viewModelStore,
      extras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras,
      scope = activity.getKoinScope(),
      qualifier = qualifier,
      parameters = parameters,
    )
  }
}
