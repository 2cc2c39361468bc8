/*
 * Resolves a BIICViewModel through Koin on each invoke, storing it in the view model store of
 * whatever owner ownerProducer returns and looking up bindings in the fragment's Koin scope.
 */
package com.m1.mobile.features.account

import org.koin.core.annotation.KoinInternalApi
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import com.m1.mobile.data.vm.BIICViewModel

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.resolveViewModel

@OptIn(KoinInternalApi::class)
class BIICViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<BIICViewModel> {
    /**
     * ownerProducer and extrasProducer run at call time, not at construction, and caller-supplied
     * extras take precedence over the fragment's default creation extras.
     */
    override fun invoke() = resolveViewModel(
        BIICViewModel::class, ownerProducer().viewModelStore,
        extras = (extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras),
        parameters = parameters, qualifier = qualifier, scope = fragment.getKoinScope()
    )
}
