/*
 * Builds a HomeViewModel through Koin on each invocation, so it can act as a lazy view-model
 * producer for a fragment. The store comes from the owner producer, extras from the optional
 * producer or the fragment's defaults, and the scope from the fragment.
 */
package com.m1.mobile.features.home

import org.koin.core.annotation.KoinInternalApi
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.m1.mobile.data.vm.HomeViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.viewmodel.resolveViewModel

@OptIn(KoinInternalApi::class)
class HomeFragmentHomeViewModelFactory constructor(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras?)?,
    private val parameters: (() -> ParametersHolder)?
) : () -> HomeViewModel {
    override fun invoke(): HomeViewModel {
        // The owner producer is called on every invoke, so the store belongs to whatever owner it
        // returns at that moment.
        val store = ownerProducer().viewModelStore
        val extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras
        val scope: Scope = fragment.getKoinScope()
        return resolveViewModel(HomeViewModel::class, store, null, extras, qualifier, scope, parameters)
    }
}
