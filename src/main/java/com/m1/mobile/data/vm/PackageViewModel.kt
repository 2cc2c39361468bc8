/*
 * Loads package categories, packages and change-plan bundles from PackageRepository and publishes
 * them through LiveData. Each call runs only inside the isHasInternetConnection block and launches
 * a coroutine in viewModelScope. It sets packageLoader to true before the request and false after
 * it. A successful response posts Resource.success with the body's data, and an unsuccessful one
 * posts Resource.error built from the error body. A thrown exception only resets the loader and
 * goes to handleErrorThrowable, leaving the result LiveData unchanged.
 */
package com.m1.mobile.data.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.m1.mobile.data.model.package_.CategoryPackageObject
import com.m1.mobile.data.model.package_.PackageObject
import com.m1.mobile.data.repository.PackageRepository
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.isHasInternetConnection
import com.m1.mobile.utils.network.Resource
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class PackageViewModel(
    app: Application,
    private val repository: PackageRepository
) : AndroidViewModel(app), KoinComponent {

    /**
     * Shared by all three requests, so its value reflects whichever request last started or
     * finished; postValue lets it be set from any coroutine thread.
     */
    val packageLoader = MutableLiveData<Boolean>()

    val packageCategoryList = MutableLiveData<Resource<List<CategoryPackageObject>>>()

    val packageList = MutableLiveData<Resource<List<PackageObject>>>()

    val changePlanBundleList = MutableLiveData<Resource<List<PackageObject>>>()

    fun callGetCategoryPackageList(is5gChecker: Boolean) {

        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    packageLoader.postValue(true)
                    // For example, true sends "5g_checker" as the category and false sends an
                    // empty string.
                    val category = if (is5gChecker) "5g_checker" else ""
                    val response = repository.getCategoryPackageList(category)
                    packageLoader.postValue(false)
                    if (response.isSuccessful) {
                        // A missing body yields a success Resource whose data is null rather than
                        // an error.
                        packageCategoryList.postValue(Resource.success(response.body()?.data))
                    } else {
                        // The error body is turned into a message by handleError and stringified
                        // for the Resource.
                        packageCategoryList.postValue(Resource.error(response.errorBody().handleError().toString()))
                    }
                } catch (e: Throwable) {
                    packageLoader.postValue(false)
                    e.handleErrorThrowable()
                }
            }
        }

    }

    fun callGetPackageList(id: String) {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    packageLoader.postValue(true)
                    val response = repository.getPackageList(id)
                    packageLoader.postValue(false)
                    if (response.isSuccessful) {
                        packageList.postValue(Resource.success(response.body()?.data))
                    } else {
                        packageList.postValue(Resource.error(response.errorBody().handleError().toString()))
                    }
                } catch (e: Throwable) {
                    packageLoader.postValue(false)
                    e.handleErrorThrowable()
                }
            }
        }
    }

    fun callGetBundleListChangePlans(bundleId: String) {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    packageLoader.postValue(true)
                    val response = repository.getBundleListChangePlans(bundleId)
                    packageLoader.postValue(false)
                    if (response.isSuccessful) {
                        // Converts each change-plan entry into a PackageObject so observers get
                        // the same item type as packageList. If bundle_id's toInt conversion
                        // throws, control goes to the catch block and nothing is posted. A null
                        // entry becomes a PackageObject with all fields null.
                        val list = response.body()?.data?.map {
                            PackageObject(
                                id = it?.bundle_id?.toInt(),
                                package_name = it?.`package`,
                                price = it?.price,
                                description = it?.description,
                                product_slug = it?.product_slug,
                                enable_auto_renew = it?.enable_auto_renew,
                                is_online_package = it?.is_online_package

                            )
                        }

                        changePlanBundleList.postValue(Resource.success(list))
                    } else {
                        changePlanBundleList.postValue(Resource.error(response.errorBody().handleError().toString()))
                    }
                } catch (e: Throwable) {
                    // Resets the loader here too, since the reset after the request is skipped
                    // when the repository call throws.
                    packageLoader.postValue(false)
                    e.handleErrorThrowable()
                }
            }
        }

    }
}
