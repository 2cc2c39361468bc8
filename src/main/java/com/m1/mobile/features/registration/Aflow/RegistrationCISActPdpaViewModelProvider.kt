/*
 * Builds the PDPAViewModel for an activity on demand. invoke gathers the activity's
 * ViewModelStore, creation extras and Koin scope, then lets Koin return the instance already kept
 * in that store or create a new one.
 */
package com.m1.mobile.features.registration.Aflow

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.m1.mobile.data.vm.PDPAViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.resolveViewModel

/** Resolves the [PDPAViewModel] of the given activity through Koin. */
public class RegistrationCISActPdpaViewModelProvider(
    internal val activity: ComponentActivity,
    internal val qualifier: Qualifier?,
    internal val extrasProducer: (() -> CreationExtras)?,
    internal val parameters: (() -> ParametersHolder)?
) : () -> ViewModel {
    /**
     * The opt-in is needed because getKoinScope and resolveViewModel are marked as internal Koin
     * API.
     */
    @OptIn(KoinInternalApi::class)
    public override fun invoke(): ViewModel {
        // Using the activity's own store ties the instance to that activity, so repeated calls get
        // the one already stored.
        val viewModelStore = activity.viewModelStore
        // Fall back to the activity's default extras when none are produced.
        val extras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
        val koinScope = activity.getKoinScope()
        return resolveViewModel(
            PDPAViewModel::class, viewModelStore,
            extras = extras, qualifier = qualifier, scope = koinScope, parameters = parameters
        )
    }
}
