/*
 * Resolves a LetterOwnershipViewModel through Koin on invoke, placing it in the view model store
 * of the owner from ownerProducer and resolving dependencies from the fragment's Koin scope.
 */
package com.m1.mobile.features.account

import org.koin.core.annotation.KoinInternalApi
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import com.m1.mobile.data.vm.LetterOwnershipViewModel

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.resolveViewModel

@OptIn(KoinInternalApi::class)
class LetterOwnershipViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<LetterOwnershipViewModel> {
    /**
     * Both producers run only when invoked, and a null extrasProducer falls back to the fragment's
     * defaultViewModelCreationExtras instead of passing no extras.
     */
    override fun invoke() = resolveViewModel(
        LetterOwnershipViewModel::class, ownerProducer().viewModelStore,
        extras = (extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras),
        parameters = parameters, qualifier = qualifier, scope = fragment.getKoinScope()
    )
}
