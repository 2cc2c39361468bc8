/*
 * Loads home details and sends the response out to the view model's LiveData fields, with the home
 * loader shown only during the repository call. The bundle list is filtered once and reused for
 * the base plan, the other bundles, the full list and the has-bundle flag. Passport popup settings
 * from the response meta are merged into one object before posting. App config and the mindy URL
 * are stored. A failed response or a throwable ends with an error posted to allBundleObject.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.network.Resource

suspend fun HomeViewModel.getHomeDetailsCoroutine(statisticShown: Boolean, sourceFlow: String?, graceBundleList: String, basePlanID: String) {
    try {
        homeLoader.postValue(true)
        val response = repository.getHomeDetails(statisticShown, sourceFlow)
        homeLoader.postValue(false)
        if (response.isSuccessful) {
            val profile = response.body()
            val data = profile?.data
            /**
             * For all the users handled the bundle list
             **/
            val bundleList = removeGraceBundleFromList(
                data?.bundle_usage_list,
                data?.sn_status,
                graceBundleList
            )
            graceUser.postValue(Pair(profile?.meta?.app_config?.show_grace_popup, data?.sn_status))
            resumePlan.postValue(Pair(data?.is_online_resume_plan, data?.resume_usage_online))
            customerType.postValue(data?.customer_type)
            nameUser.postValue(data?.name)
            promotionStaticObject.postValue(data?.promotions_static)
            // The base plan and the remaining bundles are both split from the same filtered list
            // by basePlanID.
            basePlan.postValue(
                getBasePlan(bundleList, basePlanID)
            )
            bundleObject.postValue(
                getBundleWithoutBasePlan(bundleList, basePlanID)
            )
            allBundleObject.postValue(Resource.success(bundleList))
            val passport = profile?.meta?.app_config?.popup_passport
            // Meta fields are copied onto the popup object. Because also runs on the result of the
            // safe call, the pair is posted even when popup_passport is null.
            passport?.apply {
                passport.nextAction = profile.meta?.next_action
                passport.titleActionButton = profile.meta?.title_action_button
                passport.isSecondaryButtonShow = profile.meta?.secondary_button_show
                passport.secondaryNextAction = profile.meta?.secondary_button_next_action
                passport.secondaryTitleActionButton =
                    profile.meta?.secondary_button_title_action_button
            }.also {
                popUpPassport.postValue(Pair(data?.sn_status, passport))
            }
            // Only a non-null empty list gives false, so a null list still counts as having
            // bundles.
            isUserHasBundle.postValue(
                if (bundleList != null && bundleList.size == 0) {
                    false
                } else {
                    true
                }
            )
            m1Storage.saveAppConfig(profile?.meta?.app_config)
            val url = data?.mindy_url
            m1Storage.saveMindyHeaderUrl(url)
            mindyUrl.postValue(url)
        } else {
            allBundleObject.postValue(Resource.error(response.errorBody().handleError().toString()))
        }
    } catch (e: Throwable) {
        // The throwable skips the reset after the call, so the loader is cleared here too.
        homeLoader.postValue(false)
        e.handleErrorThrowable()
        allBundleObject.postValue(Resource.error(""))
    }
}
