/*
 * When invoked, resolves the OneMapViewModel through Koin inside the activity's ViewModelStore.
 * The store reuses an instance of that class it already holds, so repeated calls return the same
 * ViewModel while the store lives.
 */
package com.m1.mobile.features.registration.Aflow

import org.koin.core.annotation.KoinInternalApi
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.m1.mobile.onemap.OneMapViewModel

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.resolveViewModel

@OptIn(KoinInternalApi::class)
internal class RegistrationFormOneMapVmFactory(
  private val activity: ComponentActivity, private val qualifier: Qualifier?,
  private val extrasProducer: Function0<CreationExtras?>?, private val parameters: Function0<ParametersHolder>?) :
  Function0<ViewModel> {
  override fun invoke(): ViewModel {
    // A null key keys the entry by class. Extras come from extrasProducer when it gives non-null,
    // otherwise from the activity's defaults. The activity's Koin scope supplies the dependencies.
    return resolveViewModel(OneMapViewModel::class, activity.viewModelStore, null,
      extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras, qualifier, activity.getKoinScope(),
      parameters)
  }
}
