/*
 * Function object that, each time it is invoked, resolves a GeneralViewModel through Koin in the
 * given activity's ViewModelStore and Koin scope.
 */
package com.m1.mobile.features.registration.newflow

import org.koin.core.annotation.KoinInternalApi
import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

import com.m1.mobile.data.vm.GeneralViewModel

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.resolveViewModel

@OptIn(KoinInternalApi::class)
private class GeneralViewModelInitializer(
  private val activity: ComponentActivity,
  private val qualifier: Qualifier?,
  private val extrasProducer: (() -> CreationExtras)?,
  private val parameters: (() -> ParametersHolder)?,
) : () -> GeneralViewModel {
  override fun invoke(): GeneralViewModel {
    // Calls extrasProducer on every invoke and falls back to the activity's default creation
    // extras when it is null. The parameters lambda is passed on without being invoked.
    return resolveViewModel(
      GeneralViewModel::class,
      activity.viewModelStore,
      extras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras,
      scope = activity.getKoinScope(),
      qualifier = qualifier,
      parameters = parameters,
    )
  }
}
