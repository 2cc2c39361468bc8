/*
 * Resolves a GeneralViewModel through Koin when invoked, so it can serve as a lazy view-model
 * producer for a fragment. Each call reads the store from the owner producer, chooses creation
 * extras, takes the fragment's Koin scope and hands all of them, with the qualifier and
 * parameters, to resolveViewModel.
 */
package com.m1.mobile.features.home

import org.koin.core.annotation.KoinInternalApi
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.m1.mobile.data.vm.GeneralViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.viewmodel.resolveViewModel

@OptIn(KoinInternalApi::class)
class HomeFragmentGeneralViewModelFactory constructor(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras?)?,
    private val parameters: (() -> ParametersHolder)?
) : () -> GeneralViewModel {
    override fun invoke(): GeneralViewModel {
        val store = ownerProducer().viewModelStore
        // Falls back to the fragment's default extras when no producer is given or when it returns
        // null.
        val extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras
        val scope: Scope = fragment.getKoinScope()
        return resolveViewModel(GeneralViewModel::class, store, null, extras, qualifier, scope, parameters)
    }
}
