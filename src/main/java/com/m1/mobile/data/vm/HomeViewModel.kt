/*
 * Home-screen ViewModel that exposes LiveData fields for the UI to observe and starts the network
 * work behind them. Each public call method launches a coroutine in viewModelScope, which passes
 * its work to isHasInternetConnection and launches a second coroutine inside the block it hands
 * over. The LiveData fields are written with postValue, so they can be updated from any thread.
 * The file also holds plain list helpers that shape bundle data: they drop grace bundles, split
 * off the base plan, strip session and unlimited usages, and build a fixed unlimited-calls usage.
 */
package com.m1.mobile.data.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.m1.mobile.data.model.base.MetaResponse
import com.m1.mobile.data.model.base.PopupPassport
import com.m1.mobile.data.model.home.PromotionStatic
import com.m1.mobile.data.model.package_.BundleObject
import com.m1.mobile.data.model.package_.Enable5GObject
import com.m1.mobile.data.model.package_.PackageObject
import com.m1.mobile.data.model.package_.UsageObject
import com.m1.mobile.data.model.request.PaymentIntentRequest
import com.m1.mobile.data.model.stripe.PaymentIntentsStripeObject
import com.m1.mobile.data.repository.HomeRepository
import com.m1.mobile.data.repository.PaymentStripeRepository
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.ext.isBasePlan
import com.m1.mobile.utils.ext.isHasInternetConnection
import com.m1.mobile.utils.network.Resource
import com.stripe.android.paymentsheet.PaymentSheet
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The repositories come in through the constructor, while M1Storage is fetched from Koin through
 * KoinComponent.get().
 */
class HomeViewModel(app: Application, val repository: HomeRepository,
                    val paymentRepository: PaymentStripeRepository,
): AndroidViewModel(app), KoinComponent {

    /**
     * homeLoader is raised by the SIM reactivation path and loader by the reactivate-bundle path,
     * so screens can show separate spinners.
     */
    val homeLoader = MutableLiveData<Boolean>()
    val loader = MutableLiveData<Boolean>()
    /**
     * The Resource wrapper carries error states to observers; safeCallGetHomeDetails posts an
     * error here when the connectivity check returns false.
     */
    val allBundleObject = MutableLiveData<Resource<List<BundleObject?>>>()
    val promotionStaticObject = MutableLiveData<List<PromotionStatic>>()
    val bundleObject = MutableLiveData<List<BundleObject?>>()
    val basePlan = MutableLiveData<BundleObject>()
    val nameUser = MutableLiveData<String>()
    val graceUser = MutableLiveData<Pair<Boolean?, String?>>()
    val resumePlan = MutableLiveData<Pair<Boolean?, List<PackageObject>?>>()
    val customerType = MutableLiveData<String>()
    val isUserHasBundle = MutableLiveData<Boolean>()
    val enable5GObject = MutableLiveData<Resource<Enable5GObject>>()
    val cancelSubscription = MutableLiveData<Resource<MetaResponse>>()
    val reactivateSIMObject = MutableLiveData<Boolean>()
    val popUpPassport = MutableLiveData<Pair<String?, PopupPassport?>>()
    val reactivateBundleObject = MutableLiveData<PaymentIntentRequest>()

    val paymentIntent = MutableLiveData<Resource<Pair<Boolean, PaymentIntentsStripeObject?>>>()
    val mindyUrl = MutableLiveData<String>()
    var customerID = ""

    /**
     * This is resolved eagerly when the ViewModel is built, so Koin must already have M1Storage
     * registered by then.
     */
    val m1Storage: M1Storage = get()

    /**
     * Each call method returns the launched Job, so a caller can cancel or join it.
     */
    fun callGetReactivateBundle() = viewModelScope.launch {
        safeCallGetReactivateBundle()
    }

    private suspend fun safeCallGetReactivateBundle() {
        // The flag is raised before the connectivity check runs, so it is set whether or not that
        // check passes.
        loader.postValue(true)
        isHasInternetConnection {
            viewModelScope.launch {
                getReactivateBundleCoroutine()
            }
        }
    }
    internal fun callRequestPaymentIntent(amount: String, productSlug: String?) = viewModelScope.launch {
        safeCallRequestPaymentIntent(amount, productSlug)
    }

    private suspend fun safeCallRequestPaymentIntent(amount: String, productSlug: String?) {
        isHasInternetConnection {
            viewModelScope.launch {
                requestPaymentIntentCoroutine(amount, productSlug)
            }
        }
    }

    /**
     * Gives PaymentSheet a default billing address with only the country filled in as "SG".
     */
    fun getDefaultBillingDetails(): PaymentSheet.BillingDetails = PaymentSheet.BillingDetails(
        address = PaymentSheet.Address(country = "SG")
    )

    fun callPostReactivateSIM(basePlanID: String) = viewModelScope.launch {
        safeCallPostReactivateSIM(basePlanID)
    }

    private suspend fun safeCallPostReactivateSIM(basePlanID: String) {
        homeLoader.postValue(true)
        isHasInternetConnection {
            viewModelScope.launch {
                postReactivateSIMCoroutine()
            }
        }
    }

    fun callPostEnable5G(bundleObject: BundleObject?, basePlanID: String) = viewModelScope.launch {
        safeCallPostEnable5G(bundleObject, basePlanID)
    }

    private suspend fun safeCallPostEnable5G(bundleObject: BundleObject?, basePlanID: String) {
        isHasInternetConnection {
            viewModelScope.launch {
                postEnable5GCoroutine(bundleObject, basePlanID)
            }
        }
    }

    fun callPostCancelSubscription(bundleID: String, bundleAssignId: String) = viewModelScope.launch {
        safeCallPostCancelSubscription(bundleID, bundleAssignId)
    }

    private suspend fun safeCallPostCancelSubscription(bundleID: String, bundleAssignId: String) {
        isHasInternetConnection {
            viewModelScope.launch {
                postCancelSubscriptionCoroutine(bundleID, bundleAssignId)
            }
        }
    }

    /**
     * sourceFlow defaults to null, so callers can leave it out.
     */
    fun callGetHomeDetails(statisticShown: Boolean,
                           basePlanID: String,
                           graceBundleList: String,
                           sourceFlow: String? = null) = viewModelScope.launch {
        safeCallGetHomeDetails(statisticShown, basePlanID, graceBundleList, sourceFlow)
    }

    private suspend fun safeCallGetHomeDetails(statisticShown: Boolean,
                                               basePlanID: String,
                                               graceBundleList: String,
                                               sourceFlow: String?) {
        // isHasInternetConnection returns a Boolean here. When it is false, an error Resource is
        // posted so observers of allBundleObject are not left waiting. getHomeDetailsCoroutine
        // takes its arguments in a different order from this method's parameters, so check that
        // order when editing.
        if (!isHasInternetConnection {
                viewModelScope.launch {
                    getHomeDetailsCoroutine(statisticShown, sourceFlow, graceBundleList, basePlanID)
                }
            }) {
            allBundleObject.postValue(Resource.error(""))
        }
    }

    fun callPostDismissResumePlanDialog(stripeId: String?) = viewModelScope.launch {
        safeCallPostDismissResumePlanDialog(stripeId)
    }

    private suspend fun safeCallPostDismissResumePlanDialog(stripeId: String?) {
        isHasInternetConnection {
            viewModelScope.launch {
                postDismissResumePlanDialogCoroutine(stripeId)
            }
        }
    }

    private suspend fun safeCallResumePlan(amount: String?, productSlug: String?) {
        isHasInternetConnection {
            viewModelScope.launch {
                // productSlug is passed before amount, the reverse of this method's parameter
                // order.
                resumePlanCoroutine(productSlug, amount)
            }
        }
    }

    fun callResumePlan(amount: String?, productSlug: String?) = viewModelScope.launch {
        safeCallResumePlan(amount, productSlug)
    }

    /**
     * Unlike the other entry points, this one is not wrapped in a launch, so the connectivity
     * check runs on the caller's thread.
     */
    fun callRemovePassportPopup(type: String) {
        isHasInternetConnection {
            viewModelScope.launch {
                removePassportPopupCoroutine(type)
            }
        }
    }

    /**
     * A null list comes back as null. Example: with graceBundleList "12,34", a snStatus other than
     * "Grace" and bundles with ids 12 and 56, only the bundle with id 56 is kept. When snStatus is
     * "Grace", the list is returned unchanged.
     */
    internal fun removeGraceBundleFromList(bundleUsageList: List<BundleObject?>?, snStatus: String?, graceBundleList: String): List<BundleObject?>? {
        if (snStatus == "Grace") {
            return bundleUsageList
        }

        if (graceBundleList.isEmpty()) {
            return bundleUsageList
        }

        return bundleUsageList?.filter { bundleObject ->
            bundleObject?.bundle_id.isNotGraceBundle(graceBundleList)
        }
    }

    /**
     * Each id is compared as the string of the Int, so the list must have no spaces. With "12,
     * 34", the piece " 34" never matches id 34.
     */
    private fun Int?.isNotGraceBundle(graceBundleList: String): Boolean {
        val listBundleID = graceBundleList.split(",")
        listBundleID.forEach {
            if (it == this.toString()) {
                return false
            }
        }
        return true
    }

    /**
     * Returns the first bundle whose id matches the base plan.
     */
    fun getBasePlan(list: List<BundleObject?>?, basePlanID: String): BundleObject? {
        return list?.firstOrNull { it?.bundle_id.isBasePlan(basePlanID) == true }
    }

    fun getBundleWithoutBasePlan(list: List<BundleObject?>?, basePlanID: String): List<BundleObject?>? {
        // indexOfLast removes only the last matching entry. If several bundles match, getBasePlan
        // returns the first one while a later one is the one removed here. Example: in [A(base),
        // B, C(base)], C is removed and A stays.
        val basePlanIndex = list?.indexOfLast { it?.bundle_id.isBasePlan(basePlanID) == true } ?: -1
        if (basePlanIndex != -1) {
            // The removal happens on a copy, so the caller's list is left unchanged.
            return list?.toMutableList().apply {
                this?.removeAt(basePlanIndex)
            }
        }
        return list
    }

    fun removeSession(list: List<BundleObject?>?): List<BundleObject?>? {
        // This mutates each bundle in place by reassigning its usages, and returns the same list
        // instance it was given. Only the last "Events/Sessions" usage in each bundle is removed.
        list?.forEach { bundleObject ->
            val removalIndex = bundleObject?.usages?.indexOfLast { usage ->
                usage.unit == "Events/Sessions"
            } ?: -1
            if (removalIndex != -1) {
                bundleObject?.usages = bundleObject?.usages?.toMutableList()?.apply {
                    removeAt(removalIndex)
                }
            }
        }
        return list
    }

    fun removeUnlimitedPlan(list: List<UsageObject?>?): List<UsageObject?>? {
        // Only the last usage whose usedValue is "Unlimited" is dropped, and the drop happens on a
        // copy. A null list comes back as null.
        val indexOfUnlimited = list?.indexOfLast { it?.usedValue == "Unlimited" } ?: -1
        if (indexOfUnlimited != -1) {
            return list?.toMutableList().apply {
                this?.removeAt(indexOfUnlimited)
            }
        }
        return list
    }

    fun getUnlimitedPlan(): UsageObject {
        // The arguments are positional. "Unlimited" is the eighth, "Minutes" the twelfth and
        // "Local Calls" the seventeenth, and all others are empty, so any change to UsageObject's
        // constructor order breaks this call.
        return UsageObject("", "", "", "", "", "", "", "Unlimited", "",
            "", "", "Minutes", "", "", "", "", "Local Calls")
    }
}
