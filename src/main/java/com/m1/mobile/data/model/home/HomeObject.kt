/*
 * Home screen payload mapped by Gson: subscriber identity, static promotions, bundle usage,
 * resume-plan state and related flags, each field bound to the snake_case JSON key named in its
 * annotation.
 */
package com.m1.mobile.data.model.home

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.package_.BundleObject
import com.m1.mobile.data.model.package_.PackageObject

/**
 * Only promotions_static and bundle_usage_list are declared non-null; every other field, including
 * the resume_usage_online package list, is nullable, so readers must handle missing values.
 */
class HomeObject(
    @SerializedName("msisdn") val msisdn: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("promotions_static") val promotions_static: List<PromotionStatic>,
    @SerializedName("bundle_usage_list") val bundle_usage_list: List<BundleObject>,
    @SerializedName("sn_status") val sn_status: String?,
    @SerializedName("is_resume_plan") val is_resume_plan: Boolean?,
    @SerializedName("resume_usage") val resume_usage: ResumeUsage?,
    @SerializedName("is_online_resume_plan") val is_online_resume_plan: Boolean?,
    @SerializedName("resume_usage_online") val resume_usage_online: List<PackageObject>?,
    @SerializedName("customer_type") val customer_type: String?,
    @SerializedName("has_5g_bundle") val has_5g_bundle: Boolean?,
    @SerializedName("mindy_url") val mindy_url: String?,
)
