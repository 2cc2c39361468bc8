package com.m1.mobile.data.model.registration

import com.google.gson.annotations.SerializedName

/**
 * One number offered for selection. Wire keys are capitalised (msisdn and preallocated are read
 * under lowerCamel names) except isSelected, which shares the
 * JSON mapping with the server fields but is mutable so the list can mark the current choice.
 */
class AvailableMsisdnObject( @SerializedName("isSelected")
                             var isSelected: Boolean?,

                             @SerializedName("Msisdn")
                             val msisdn: String?,

                             @SerializedName("Status")
                             val Status: String?,

                             @SerializedName("IsolationEndsOn")
                             val IsolationEndsOn: String?,

                             @SerializedName("AddedBy")
                             val AddedBy: String?,

                             @SerializedName("AddedOn")
                             val AddedOn: String?,

                             @SerializedName("ModifiedBy")
                             val ModifiedBy: String?,

                             @SerializedName("ModifiedOn")
                             val ModifiedOn: String?,

                             @SerializedName("Preallocated")
                             val preallocated:Boolean?



)
