/*
 * Lists phone numbers in masked form, with a checkbox marking the default one. Tapping a row's
 * change button on a non-default number passes that number to the dialog's token-refresh call.
 * Nothing else happens on the tap.
 */
package com.m1.mobile.features.number

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.m1.mobile.data.model.login.NumberObject
import com.m1.mobile.databinding.ItemNumberBinding
import com.m1.mobile.utils.ext.maskedPhoneNumber

class NumberAdapter(private val context: Context?, private val list: ArrayList<NumberObject?>, private val chooseNumberDialog: ChooseNumberDialog) : RecyclerView.Adapter<NumberAdapter.Holder>() {

    class Holder(val view: ItemNumberBinding) : RecyclerView.ViewHolder(view.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemNumberBinding.inflate(inflater, parent, false)
        return Holder(binding)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.view.tvPhoneNumber.text = list[position]?.phoneNumber.maskedPhoneNumber()
        holder.view.cbNumber.isChecked = list[position]?.is_default == true
        // The default row is both checked and disabled, so the user cannot uncheck it directly.
        holder.view.cbNumber.isEnabled = !(list[position]?.is_default == true)

        holder.view.btnChangeNumber.setOnClickListener {
            // Checks the checkbox state, so tapping the already-default row does nothing.
            if (!holder.view.cbNumber.isChecked) {
                // Formatting with %s turns a nullable number into a String, so a null phoneNumber
                // is sent as "null".
                chooseNumberDialog.callApiRefreshToken(String.format("%s", list[position]?.phoneNumber))
            }
        }
    }
}
