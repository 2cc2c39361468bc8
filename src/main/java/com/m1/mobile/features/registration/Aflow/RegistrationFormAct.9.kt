package com.m1.mobile.features.registration.Aflow

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.data.model.country.CountryObject
import com.m1.mobile.data.model.registration.RegistrationDataRecordedObject
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.databinding.ActivityRegistrationFormBinding
import com.m1.mobile.utils.ext.visible

class RegistrationFormAct : BaseActivity() {
    lateinit var binding: ActivityRegistrationFormBinding
    val countryTypeList = arrayListOf<CountryObject?>()
    lateinit var listAddress: Array<String>
    private var registrationDataRecordedObject: RegistrationDataRecordedObject? = null
    private var registrationParamData: RegistrationParamData? = null
    private var idType: String? = null

    private fun initSpinner(index: Int) {
        // Initialize the adapter and set it to the spinner
        val adapter = object : ArrayAdapter<String>(
            this, R.layout.spinner_type_item, getRegistrationViewModel().getListStringFromNationalities(
                countryTypeList
            )
        ) {
            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getDropDownView(position, convertView, parent)
                // Marks the entry at the given index as the chosen one
                view.isSelected = position == index
                return view
            }
        }
        adapter.setDropDownViewResource(R.layout.spinner_type_item)
        val spinner: Spinner = binding.spinner
        spinner.adapter = adapter
        // Passing false for animate sets the first entry without animation; idType is still seeded
        // explicitly below, so it holds a value before any selection callback arrives.
        spinner.setSelection(0, false)

        // Handle item selection
        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>, view: View, position: Int, id: Long
            ) {
                // Entries may be null, so idType can become null even when a row is selected.
                idType = countryTypeList[position]?.id
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        // With an empty list idType keeps its previous value, which may still be null.
        if (countryTypeList.isNotEmpty()) idType = countryTypeList[0]?.id
    }

    private fun validateFloorAndNumberAddress(): Boolean {
        // Checks run in order and stop at the first failure, so only one error is shown per call.
        if (binding.cbAddFloorUnit.isChecked && binding.etAddFloor.text.toString().isEmpty()) {
            binding.tlAddFloor.error = getString(R.string.labelFloorNumberError)
            return false
        }
        // A null text counts as empty only through the explicit true comparison; null text passes
        // this check.
        if (binding.spinnerFloorNumber.isVisible && binding.etFloorNumber.text?.isEmpty() == true) {
            binding.tvLabelFloorNumber.visible(true)
            binding.tvLabelFloorNumber.text = getString(R.string.labelFloorNumberError)
            ContextCompat.getColor(this, R.color.red).let { binding.tvLabelFloorNumber.setTextColor(it) }
            return false
        }
        if (binding.spinnerUnitNumber.isVisible && binding.etUnitNumber.text?.isEmpty() == true) {
            binding.tvLabelUnitNumber.visible(true)
            binding.tvLabelUnitNumber.text = getString(R.string.labelUnitNumberError)
            ContextCompat.getColor(this, R.color.red).let { binding.tvLabelUnitNumber.setTextColor(it) }
            return false
        }
        return true
    }

    private var isAddressLoadFromPreviousData = false

    /**
     * Replaces the address suggestions and shows the dropdown unless a recorded address is already present
     */
    private fun updateListAddress(data: Array<String>) {
        listAddress = data
        val adapterAutoTv =
            ArrayAdapter(this, R.layout.spinner_type_item, listAddress)
        binding.autoAddressLookUp.setAdapter(adapterAutoTv)

        if (isBtnSearchPerformClicked){
            // An empty result from a search leaves the dropdown closed rather than opening an
            // empty list.
            if (data.isEmpty()) return
            binding.autoAddressLookUp.showDropDown()
        }else {
            // Outside a search, the dropdown stays closed when a recorded address exists and was
            // not loaded from previous data, so restored values are not covered by suggestions.
            if (!isAddressLoadFromPreviousData && registrationDataRecordedObject?.address.isNullOrEmpty().not()) return
            binding.autoAddressLookUp.showDropDown()
        }
    }

    private fun initAutoCompleteTextView() {
        val adapterAutoTv = ArrayAdapter(
            this, R.layout.spinner_type_item, arrayOf<String>()
        )
        binding.autoAddressLookUp.setAdapter(adapterAutoTv)
        binding.autoAddressLookUp.setOnItemClickListener { _, _, position, _ ->

            addressSelected = true
            //Init data in views when address is selected in autoTextview
            updateDataAddressWhenSelected(position)

            // The field is cleared after the chosen entry is applied, so the picked suggestion
            // text does not stay in the lookup box.
            binding.autoAddressLookUp.setText("")
            binding.cbAddFloorUnit.visible(true)

            val isParamEditable =
                registrationDataRecordedObject?.fields?.search_address_editable ?: false

            registrationParamData?.let { bundle ->
                if (bundle.currentRegisteredFrom == "singpass" && !isParamEditable)
                    binding.cbAddFloorUnit.visible(false)
            }

            // Hide keypad when item selected
            val view = currentFocus
            // Without a focused view there is no window token, so the keyboard is left as it is.
            if (view != null) {
                val imm = getSystemService(
                    INPUT_METHOD_SERVICE
                ) as? InputMethodManager
                imm?.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }

    var addressSelected = false

    private var isBtnSearchPerformClicked = false

    private fun getPostalCode() = binding.etPostalCode.text.toString()
}
