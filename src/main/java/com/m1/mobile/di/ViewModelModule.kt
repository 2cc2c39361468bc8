/*
 * Declares the Koin module that tells the container how to build each screen's view model from the
 * repositories and services it needs. Every view model gets its first constructor argument from a
 * plain get(), whose type Koin infers from that parameter, and its data source from an explicitly
 * typed get. Nothing is built when the module loads: each lambda runs only when a view model or
 * dependency is first asked for.
 */
package com.m1.mobile.di

import com.m1.mobile.M1Application
import com.m1.mobile.data.api.ApiService
import com.m1.mobile.data.repository.BIICRepository
import com.m1.mobile.data.repository.BoothLocatorRepository
import com.m1.mobile.data.repository.Checker5GRepository
import com.m1.mobile.data.repository.ESimRepository
import com.m1.mobile.data.repository.GeneralRepository
import com.m1.mobile.data.repository.HomeRepository
import com.m1.mobile.data.repository.InvoiceHistoryRepository
import com.m1.mobile.data.repository.LoginRepository
import com.m1.mobile.data.repository.NotificationRepository
import com.m1.mobile.data.repository.PDPARepository
import com.m1.mobile.data.repository.PackageRepository
import com.m1.mobile.data.repository.PaymentStripeRepository
import com.m1.mobile.data.repository.PortInRepository
import com.m1.mobile.data.repository.PortalRepository
import com.m1.mobile.data.repository.PromotionRepository
import com.m1.mobile.data.repository.RegistrationRepository
import com.m1.mobile.data.repository.SingpassRepository
import com.m1.mobile.data.repository.WordingRepository
import com.m1.mobile.data.vm.BIICViewModel
import com.m1.mobile.data.vm.BoothLocatorViewModel
import com.m1.mobile.data.vm.Checker5GViewModel
import com.m1.mobile.data.vm.ESimViewModel
import com.m1.mobile.data.vm.GeneralViewModel
import com.m1.mobile.data.vm.HomeViewModel
import com.m1.mobile.data.vm.InvoiceHistoryViewModel
import com.m1.mobile.data.vm.LetterOwnershipViewModel
import com.m1.mobile.data.vm.LoginViewModel
import com.m1.mobile.data.vm.NotificationViewModel
import com.m1.mobile.data.vm.PDPAViewModel
import com.m1.mobile.data.vm.PackageViewModel
import com.m1.mobile.data.vm.PaymentStripeViewModel
import com.m1.mobile.data.vm.PortInViewModel
import com.m1.mobile.data.vm.PortalViewModel
import com.m1.mobile.data.vm.PromotionViewModel
import com.m1.mobile.data.vm.RegistrationViewModel
import com.m1.mobile.data.vm.SingpassViewModel
import com.m1.mobile.data.vm.WordingViewModel
import com.m1.mobile.onemap.OneMapRepository
import com.m1.mobile.onemap.OneMapViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {
    // Built lazily on the first request for this type, then the same instance is handed to every
    // later get() of it for the life of the Koin application.
    single { M1Application() }

    // Each viewModel entry is built through the Android ViewModelProvider, so one instance is kept
    // per owning activity, fragment or navigation entry and survives configuration changes. Every
    // type passed to get must be declared in a module loaded into the same Koin application, or
    // the request throws when the screen first asks for it.
    viewModel { LoginViewModel(get(), get<LoginRepository>()) }
    viewModel { NotificationViewModel(get(), get<NotificationRepository>()) }
    viewModel { PromotionViewModel(get(), get<PromotionRepository>()) }
    viewModel { BoothLocatorViewModel(get(), get<BoothLocatorRepository>()) }
    viewModel { PackageViewModel(get(), get<PackageRepository>()) }
    viewModel { PaymentStripeViewModel(get(), get<PaymentStripeRepository>()) }
    viewModel { GeneralViewModel(get(), get<GeneralRepository>()) }
    // HomeViewModel also takes PaymentStripeRepository, so it shares that repository with
    // PaymentStripeViewModel only if the repository is declared as single elsewhere.
    viewModel { HomeViewModel(get(), get<HomeRepository>(), get<PaymentStripeRepository>()) }
    viewModel { PDPAViewModel(get(), get<PDPARepository>()) }
    viewModel { PortInViewModel(get(), get<PortInRepository>()) }
    viewModel { RegistrationViewModel(get(), get<RegistrationRepository>()) }
    viewModel { WordingViewModel(get(), get<WordingRepository>()) }
    viewModel { InvoiceHistoryViewModel(get(), get<InvoiceHistoryRepository>()) }
    viewModel { PortalViewModel(get(), get<PortalRepository>()) }
    viewModel { SingpassViewModel(get(), get<SingpassRepository>()) }
    viewModel { OneMapViewModel(get(), get<OneMapRepository>()) }
    // LetterOwnershipViewModel takes ApiService directly rather than a repository.
    viewModel { LetterOwnershipViewModel(get(), get<ApiService>()) }
    viewModel { BIICViewModel(get(), get<BIICRepository>()) }
    viewModel { ESimViewModel(get(), get<ESimRepository>()) }
    viewModel { Checker5GViewModel(get(), get<Checker5GRepository>()) }
}
