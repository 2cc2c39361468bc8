/*
 * Runs the 5G compatibility checks and loads the menu configuration, then publishes each result as
 * a Resource on its own LiveData for the UI to observe. The device, SIM and summary checks go
 * through the injected repository inside viewModelScope. The menu configuration comes from the
 * Koin-provided ApiService as a Retrofit Call and is parsed by hand from raw JSON. Each public
 * call starts a coroutine that calls a private helper, and each check helper posts an error when
 * isHasInternetConnection returns false. The menu result is saved to M1Storage before it is
 * posted.
 */
package com.m1.mobile.data.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.m1.mobile.data.api.ApiService
import com.m1.mobile.data.model.checker5g.AccountMenu
import com.m1.mobile.data.model.checker5g.Checker5G
import com.m1.mobile.data.model.checker5g.Compatible5GObject
import com.m1.mobile.data.repository.Checker5GRepository
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.isHasInternetConnection
import com.m1.mobile.utils.network.Resource
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Checker5GViewModel(app: Application, private val repository: Checker5GRepository) :
    AndroidViewModel(app), KoinComponent {

    /**
     * Both dependencies are resolved from Koin when the view model is built, so a missing
     * definition makes construction fail rather than the first call.
     */
    private val m1Storage: M1Storage = get()
    private val provideApiService: ApiService = get()

    /**
     * The Boolean is null when the response body or its data is null; postValue lets these be set
     * from any thread and delivers them on the main thread.
     */
    val isDeviceSupported: MutableLiveData<Resource<Boolean?>> = MutableLiveData()
    val isSIMSupported: MutableLiveData<Resource<Boolean?>> = MutableLiveData()
    val check5GSummary: MutableLiveData<Resource<Compatible5GObject?>> = MutableLiveData()
    val menuConfig: MutableLiveData<Resource<Checker5G>> = MutableLiveData()

    fun callGetMenuConfig() {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    // enqueue returns at once and the callback runs later, so this coroutine
                    // finishes before the response arrives; only a complete parse posts to
                    // menuConfig, and an unsuccessful HTTP response posts nothing.
                    provideApiService.getMenuConfig().enqueue(object : Callback<ResponseBody> {
                        override fun onResponse(
                            call: Call<ResponseBody>,
                            response: Response<ResponseBody>
                        ) {
                            if (response.isSuccessful) {
                                try {
                                // A null body gives null here, JSONObject then throws, and the
                                // catch below receives that exception.
                                val jsonStr = response.body()?.string()
                                val rootObject = JSONObject(jsonStr)

                                // getString on an object value returns the object's JSON text,
                                // which is parsed again into innerObject.
                                val dataObject = rootObject.getString("data")
                                val innerObject = JSONObject(dataObject)

                                // The 5g_checker value is kept as JSON text and mapped into
                                // Checker5G by Gson below; the flags and URLs read from data are
                                // then copied onto that object.
                                val checker5GObject = innerObject.getString("5g_checker")
                                // getBoolean throws JSONException when the key is missing or not
                                // boolean; that is thrown inside the Retrofit callback, after the
                                // surrounding try has returned, so it is caught by the try here.
                                val isEnableChangeSim =
                                    innerObject.getBoolean("change_sim_feature_enable")
                                val isEnablePortIn = innerObject.getBoolean("enable_portin_menu")
                                // With a null fallback, a URL is left null when its key is absent,
                                // while a missing boolean flag stops the whole parse.
                                val chatWithUsUrl = innerObject.optString("chat_with_us_url", null)
                                val m1ShopsUrl = innerObject.optString("m1_shops_url", null)
                                val mindyUrl = innerObject.optString("mindy_url", null)
                                val accountMenuObject = innerObject.getJSONObject("account_menu")
                                // The anonymous subclass captures AccountMenu as a Type, which is
                                // passed to Gson.fromJson.
                                val accountMenuType = object : TypeToken<AccountMenu>() {}.type

                                val gson = Gson()

                                val checker5G = gson.fromJson(
                                    checker5GObject,
                                    Checker5G::class.java
                                )

                                val accountMenu = gson.fromJson<AccountMenu>(
                                    accountMenuObject.toString(),
                                    accountMenuType
                                )
                                checker5G.change_sim_feature_enable = isEnableChangeSim
                                checker5G.enablePortIn = isEnablePortIn
                                checker5G.accountMenuList = accountMenu
                                checker5G.mindyUrl = mindyUrl
                                checker5G.chatWithUsUrl = chatWithUsUrl
                                checker5G.m1ShopsUrl = m1ShopsUrl
                                // The config is saved before it is posted; if saving throws,
                                // nothing is posted and the error goes to handleErrorThrowable.
                                m1Storage.save5GChecker(checker5G)
                                menuConfig.postValue(Resource.success(checker5G))
                                } catch (e: Throwable) {
                                    e.handleErrorThrowable()
                                }
                            }
                        }

                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            t.handleErrorThrowable()
                        }
                    })
                } catch (e: Throwable) {
                    e.handleErrorThrowable()
                }
            }
        }
    }

    /**
     * The returned Job completes when safeCheckDevice returns, not when the request finishes,
     * because the request runs in a separate viewModelScope coroutine.
     */
    fun callCheckDevice(brand: String, model: String) = viewModelScope.launch {
        safeCheckDevice(brand, model)
    }

    private fun safeCheckDevice(brand: String, model: String) {
        // The lambda holds the request; when isHasInternetConnection returns false, an error
        // Resource is posted instead.
        if (!isHasInternetConnection {
                viewModelScope.launch {
                    try {
                        val response = repository.getCheckDevice(brand, model)
                        if (response.isSuccessful) {
                            isDeviceSupported.postValue(Resource.success(response.body()?.data?.is_5g_device))
                        } else {
                            // A non-2xx reply posts an error carrying the message that handleError
                            // builds from the error body; a thrown exception only reaches
                            // handleErrorThrowable and leaves isDeviceSupported unchanged.
                            isDeviceSupported.postValue(Resource.error("${response.errorBody().handleError()}"))
                        }
                    } catch (e: Throwable) {
                        e.handleErrorThrowable()
                    }

                }
            }) {
            isDeviceSupported.postValue(Resource.error(""))
        }
    }

    fun callCheckSIM() = viewModelScope.launch {
        safeCheckSIM()
    }

    /**
     * Follows the same steps as safeCheckDevice, but reads is_5g_sim into isSIMSupported.
     */
    private fun safeCheckSIM() {
        if (!isHasInternetConnection {
                viewModelScope.launch {
                    try {
                        val response = repository.getCheckSIM()
                        if (response.isSuccessful) {
                            isSIMSupported.postValue(Resource.success(response.body()?.data?.is_5g_sim))
                        } else {
                            isSIMSupported.postValue(Resource.error("${response.errorBody().handleError()}"))
                        }
                    } catch (e: Throwable) {
                        e.handleErrorThrowable()
                    }
                }
            }) {
            isSIMSupported.postValue(Resource.error(""))
        }
    }

    fun callCheckSummary(is5GDevice: Boolean, is5GSIM: Boolean, has5GPlan: Boolean) =
        viewModelScope.launch {
            safeCheckSummary(is5GDevice, is5GSIM, has5GPlan)
        }

    /**
     * Follows the same pattern, except that the three flags are sent as integers and the whole
     * data object, which may be null, is posted.
     */
    private fun safeCheckSummary(is5GDevice: Boolean, is5GSIM: Boolean, has5GPlan: Boolean) {
        if (!isHasInternetConnection {
                viewModelScope.launch {
                    try {
                        val response = repository.getCheckSummary(
                            is5GDevice.castBooleanToInt(),
                            is5GSIM.castBooleanToInt(),
                            has5GPlan.castBooleanToInt()
                        )
                        if (response.isSuccessful) {
                            check5GSummary.postValue(Resource.success(response.body()?.data))
                        } else {
                            check5GSummary.postValue(Resource.error("${response.errorBody().handleError()}"))
                        }
                    } catch (e: Throwable) {
                        e.handleErrorThrowable()
                    }
                }

            }) {
            check5GSummary.postValue(Resource.error(""))
        }
    }


    /**
     * Maps true to 1 and false to 0; for example, callCheckSummary(true, false, true) sends 1, 0,
     * 1.
     */
    private fun Boolean.castBooleanToInt() = if (this) {
        1
    } else 0
}
