/*
 * Lazily resolves PortInViewModel through Koin when invoked, using the activity's view-model
 * store, creation extras, Koin scope and optional qualifier and parameters.
 */
package com.m1.mobile.features.portin

import org.koin.core.annotation.KoinInternalApi
import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.m1.mobile.data.vm.PortInViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.resolveViewModel

@OptIn(KoinInternalApi::class)
class PortInActViewModelFactory(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?
) : () -> PortInViewModel {
    override fun invoke(): PortInViewModel {
        val vm = activity.viewModelStore
        // A caller-supplied extras producer takes precedence, and the activity's default creation
        // extras are used only when it is null.
        val extras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
        val scope = activity.getKoinScope()
        // The null argument is the key slot, so no explicit key is passed for this view model.
        return resolveViewModel(
            PortInViewModel::class,
            vm,
            null,
            extras,
            qualifier,
            scope,
            parameters
        )
    }
}
