/*
 * When invoked, resolves the SingpassViewModel through Koin inside the store of the owner that
 * ownerProducer returns. Callers resolving against the same owner's store therefore get the same
 * instance.
 */
package com.m1.mobile.features.registration.Aflow

import org.koin.core.annotation.KoinInternalApi
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import com.m1.mobile.data.vm.SingpassViewModel

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.resolveViewModel

@OptIn(KoinInternalApi::class)
internal class RegistrationTypeSingpassVmFactory(private val fragment: Fragment, private val qualifier :Qualifier?,
                                                       private val ownerProducer :Function0<ViewModelStoreOwner>, private val extrasProducer: Function0<CreationExtras?>?, private val parameters :Function0<ParametersHolder>?) : Function0<ViewModel> {
  override fun invoke(): ViewModel {

    // The owner is fetched on each call. Creation extras come from extrasProducer when it yields
    // non-null, otherwise from the fragment. Dependencies come from the fragment's Koin scope, and
    // the entry is keyed by class.
    return resolveViewModel(SingpassViewModel::class, ownerProducer.invoke().viewModelStore, null, extrasProducer?.invoke()?:fragment.defaultViewModelCreationExtras, qualifier, fragment.getKoinScope(),
      parameters)
  }
}
