/*
 * Runs the Stripe payment flow for the screen: confirmation dialogs, payment-intent creation, plan
 * changes, payment history and reporting of successful payments, each backed by repository calls.
 * Every public call launches a coroutine in viewModelScope and then passes its work to
 * isHasInternetConnection, which launches the actual request. Results and errors go to LiveData
 * fields wrapped in Resource, and paymentLoader is set true before a request and false after it
 * answers or throws. customerID is shared state: each payment-intent request sends it, and each
 * successful response replaces it.
 */
package com.m1.mobile.data.vm

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.os.CountDownTimer
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dynatrace.android.internal.api.InstrumentorApi
import com.m1.mobile.R
import com.m1.mobile.data.model.request.PaymentIntentRequest
import com.m1.mobile.data.model.stripe.PaymentHistoryObject
import com.m1.mobile.data.model.stripe.PaymentIntentsStripeObject
import com.m1.mobile.data.repository.PaymentStripeRepository
import com.m1.mobile.utils.ext.getString
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.isHasInternetConnection
import com.m1.mobile.utils.network.Resource
import com.stripe.android.paymentsheet.PaymentSheet
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Gets its Application through AndroidViewModel, which is what lets getString resolve button
 * labels without a screen context.
 */
class PaymentStripeViewModel(
        app: Application,
        private val repository: PaymentStripeRepository
) : AndroidViewModel(app), KoinComponent {
    /**
     * Set true while any of the payment-intent, plan-change or history requests is running; all
     * three share it.
     */
    val paymentLoader = MutableLiveData<Boolean>()
    /**
     * Receives Resource.success with the response data, or Resource.error with the handled error
     * text.
     */
    val paymentIntent = MutableLiveData<Resource<PaymentIntentsStripeObject>>()
    val paymentHistoryList = MutableLiveData<Resource<List<PaymentHistoryObject>>>()
    val changePlanResponse = MutableLiveData<Resource<String>>()

    /**
     * Starts empty, is sent with every payment-intent request and is then replaced by the customer
     * from a successful response, so later requests reuse it.
     */
    var customerID: String = ""

    /**
     * Returns the launched Job; the bundle arguments default to empty strings for plain purchases,
     * as used by showDialogStripe.
     */
    fun callRequestPaymentIntent(amount: String, productSlug: String?,
                                 paymentType: String?, description: String = "",fromBundleId: String = "",toBundleId: String = "", fromBundleAssignId: String = "", fromValidUntil: String = "") =
            viewModelScope.launch {
                safeCallRequestPaymentIntent(amount, productSlug, paymentType, description, fromBundleId, toBundleId, fromBundleAssignId, fromValidUntil)
            }

    private suspend fun safeCallRequestPaymentIntent(amount: String, productSlug: String?,
                                                     paymentType: String?, description: String,fromBundleId: String, toBundleId: String, fromBundleAssignId: String, fromValidUntil: String) {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    paymentLoader.postValue(true)
                    // productSlug is nullable here but is converted with toString before it goes
                    // into the request.
                    val response = repository.postRequestPaymentIntent(PaymentIntentRequest(
                            amount, customerID, productSlug.toString(), paymentType, description, from_bundle_id =fromBundleId,to_bundle_id=toBundleId,from_bundle_assign_id=fromBundleAssignId, from_valid_until = fromValidUntil
                    )
                    )
                    paymentLoader.postValue(false)

                    if (response.isSuccessful) {
                        val result = response.body()
                        // Updated before paymentIntent is posted, so an observer reacting to the
                        // success already sees the new customer.
                        customerID = result?.data?.customer.toString()
                        paymentIntent.postValue(Resource.success(result?.data))
                    } else
                        response.errorBody().handleError().also {
                            paymentIntent.postValue(Resource.error(it.toString()))
                        }
                } catch (throwable: Throwable) {
                    // Exceptions reset the loader but post nothing to paymentIntent; handling goes
                    // to handleErrorThrowable.
                    paymentLoader.postValue(false)
                    throwable.handleErrorThrowable()
                }
            }
        }
    }

    fun callChangePlanBundle(fromBundleId: String,toBundleId: String, fromBundleAssignId: String, fromValidUntil: String) =
        viewModelScope.launch {
            safeCallChangePlanBundle(fromBundleId,toBundleId, fromBundleAssignId, fromValidUntil)
        }

    private suspend fun safeCallChangePlanBundle(fromBundleId: String,toBundleId: String, fromBundleAssignId: String, fromValidUntil: String) {
        isHasInternetConnection {
            viewModelScope.launch {
                // Unlike the other requests, the loader is set before the try block; the catch
                // still resets it.
                paymentLoader.postValue(true)
                try {
                    val response = repository.postChangePlan(fromBundleId,toBundleId, fromBundleAssignId, fromValidUntil)
                    paymentLoader.postValue(false)

                    if (response.isSuccessful) {
                        val result = response.body()
                        // Posts only the meta message from the response body, not its data.
                        changePlanResponse.postValue(Resource.success(result?.meta?.message))
                    } else
                        response.errorBody().handleError().also {
                            changePlanResponse.postValue(Resource.error(it.toString()))
                        }
                } catch (throwable: Throwable) {
                    paymentLoader.postValue(false)
                    throwable.handleErrorThrowable()
                }
            }
        }
    }

    /**
     * page is the caller's page number and is sent to the repository as a string.
     */
    fun callPaymentHistory(page: Int) =
            viewModelScope.launch {
                safeCallPaymentHistory(page)
            }

    private suspend fun safeCallPaymentHistory(page: Int) {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    paymentLoader.postValue(true)
                    val response = repository.getPaymentHistory(page.toString())
                    paymentLoader.postValue(false)

                    if (response.isSuccessful) {
                        val result = response.body()
                        // Each call posts one page of history; pages are not merged here.
                        paymentHistoryList.postValue(Resource.success(result?.data))
                    } else
                        response.errorBody().handleError().also {
                            paymentHistoryList.postValue(Resource.error(it.toString()))
                        }
                } catch (throwable: Throwable) {
                    paymentLoader.postValue(false)
                    throwable.handleErrorThrowable()
                }
            }
        }
    }

    /**
     * Pre-fills only the billing address country, leaving other billing fields empty.
     */
    fun getDefaultBillingDetails(): PaymentSheet.BillingDetails {
        return PaymentSheet.BillingDetails(
                address = PaymentSheet.Address(
                        country = "SG"
                )
        )
    }

    /**
     * Shared across dialogs and reset on every showDialogStripe call; it stops repeated positive
     * clicks on one dialog from starting more than one payment intent.
     */
    var isDialogDismissed = false
    fun showDialogStripe(mContext: Context, productSlug: String?, price: String?, productName: String?, paymentType: String?,message: String?, hasRecurring: Boolean? = false, description: String = "") {
        isDialogDismissed = false
        val dialog: AlertDialog = AlertDialog.Builder(mContext).run {
            setMessage(message).setCancelable(false)
            setPositiveButton(
                this@PaymentStripeViewModel.getString(
                    if (hasRecurring == true) R.string.labelContinue else R.string.ok
                )
            ) { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE && !isDialogDismissed) {
                    // Set before dismissing so any later positive click on this dialog fails the
                    // check above.
                    isDialogDismissed = true
                    dialog.dismiss()
                    // The dollar sign is removed from the displayed price, so "$12.00" is sent as
                    // the amount "12.00".
                    callRequestPaymentIntent("${price?.replace("$", "")}",productSlug, paymentType, description)
                }
            }
            setNegativeButton(this@PaymentStripeViewModel.getString(R.string.cancel)) { dialog, which ->
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss()
                }
            }
            create()
        }
        // Only non-recurring payments auto-confirm; with hasRecurring true or null the user must
        // press Continue.
        if (hasRecurring == false) {
            // Counts down on the positive button, then proceeds with the payment automatically.
            dialog.setOnShowListener(object : DialogInterface.OnShowListener {
                // The countdown runs for 5000 ms, ticking every 100 ms.
                private val AUTO_DISMISS_MILLIS = 5000
                override fun onShow(dialog: DialogInterface) {
                    val defaultButton: Button = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                    val positiveButtonText: CharSequence = defaultButton.text
                    object : CountDownTimer(AUTO_DISMISS_MILLIS.toLong(), 100) {
                        override fun onTick(millisUntilFinished: Long) {
                            // Seconds are rounded down and then 1 is added, so 4950 ms left shows
                            // "OK (5)" and 50 ms left shows "OK (1)"; the original label text is
                            // kept for each rewrite.
                            defaultButton.text = String.format(
                                Locale.getDefault(), "%s (%d)",
                                positiveButtonText,
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1
                            )
                        }

                        override fun onFinish() {
                            try {
                                // If the user already pressed OK or Cancel, the dialog is no
                                // longer showing, so the timer ends without sending a second
                                // request.
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                    callRequestPaymentIntent("${price?.replace("$", "")}",productSlug, paymentType, description)
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }.start()
                }
            })
        }
        // Registers the dialog with the Dynatrace instrumentation before it is shown.
        InstrumentorApi.onDialogShow(dialog)
        dialog.show()
    }

    fun callPostPaymentSuccessful(paymentIntentRequest: PaymentIntentRequest?) = viewModelScope.launch {
        safeCallPostPaymentSuccessful(paymentIntentRequest)
    }

    private suspend fun safeCallPostPaymentSuccessful(paymentIntentRequest: PaymentIntentRequest?) {
        // A null request sends nothing and does not check the connection.
        if (paymentIntentRequest == null)
            return
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    // The response is not read and no LiveData is updated, so callers get no
                    // result from this report.
                    repository.postPaymentSuccessful(payment = paymentIntentRequest)
                } catch (throwable: Throwable) {
                }
            }
        }
    }

}
