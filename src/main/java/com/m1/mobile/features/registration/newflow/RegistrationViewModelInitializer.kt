/*
 * Function object that resolves a RegistrationViewModel through Koin, within the supplied
 * activity's ViewModelStore and Koin scope.
 */
package com.m1.mobile.features.registration.newflow

import org.koin.core.annotation.KoinInternalApi
import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

import com.m1.mobile.data.vm.RegistrationViewModel

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.resolveViewModel

@OptIn(KoinInternalApi::class)
private class RegistrationViewModelInitializer(
  private val activity: ComponentActivity,
  private val qualifier: Qualifier?,
  private val extrasProducer: (() -> CreationExtras)?,
  private val parameters: (() -> ParametersHolder)?,
) : () -> RegistrationViewModel {
  override fun invoke(): RegistrationViewModel {
    // Runs extrasProducer on each invoke, using the activity's defaultViewModelCreationExtras when
    // it is null. The parameters lambda is handed to Koin uninvoked, together with the qualifier.
    return resolveViewModel(
      RegistrationViewModel::class,
      activity.viewModelStore,
      extras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras,
      scope = activity.getKoinScope(),
      qualifier = qualifier,
      parameters = parameters,
    )
  }
}
