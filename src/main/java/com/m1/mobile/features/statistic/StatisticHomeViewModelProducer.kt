/*
 * Supplies a HomeViewModel on demand as a Function0: each invoke takes the ViewModelStore from
 * ownerProducer, uses the creation extras from extrasProducer or else the fragment's defaults, and
 * passes these with the qualifier, the fragment's Koin scope and the parameters to Koin's
 * resolveViewModel.
 */
package com.m1.mobile.features.statistic

import org.koin.core.annotation.KoinInternalApi
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.m1.mobile.data.vm.HomeViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.resolveViewModel

// Resolves the HomeViewModel through Koin, falling back to the fragment's default creation extras
@OptIn(KoinInternalApi::class)
class StatisticHomeViewModelProducer(
    private val thisViewModel: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<HomeViewModel> {
    override fun invoke(): HomeViewModel {
        // ownerProducer is called on each invoke rather than at construction, so the owner only
        // has to be ready when the view model is first requested.
        val owner = ownerProducer()
        val viewModelStore = owner.viewModelStore
        val extras = extrasProducer?.invoke()
            ?: thisViewModel.defaultViewModelCreationExtras
        return with(thisViewModel) {
            // The store comes from ownerProducer, so the owner decides whether this HomeViewModel
            // is shared beyond the fragment or kept to it.
            resolveViewModel(HomeViewModel::class, viewModelStore, null, extras, qualifier, getKoinScope(), parameters)
        }
    }
}
