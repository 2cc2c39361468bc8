package com.m1.mobile.features.registration.Aflow

import android.view.View
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.data.model.address.AddressObject
import com.m1.mobile.data.model.address.FloorObject
import com.m1.mobile.data.model.registration.RegistrationDataRecordedObject
import com.m1.mobile.databinding.ActivityRegistrationFormBinding
import com.m1.mobile.utils.adapter.SpinnerBaseAdapter
import com.m1.mobile.utils.ext.visible

class RegistrationFormAct : BaseActivity() {

    lateinit var binding: ActivityRegistrationFormBinding
    private val addressObjectList: ArrayList<AddressObject?> = ArrayList()
    private var isAddressHasFloor = false
    private var isAddressLoadFromPreviousData: Boolean = false
    private var registrationDataRecordedObject: RegistrationDataRecordedObject? = null

    private fun updateDataAddressWhenSelected(pos: Int) {
        val addressObject = addressObjectList[pos]
        binding.etAddress.setText(addressObject?.address)
        binding.etPostalCode.setText(addressObject?.postcode)

        // A null address, a null floor list or an empty floor list all count as having no floor,
        // and the floor spinner is then hidden.
        isAddressHasFloor = addressObject?.applicable_floor?.isNotEmpty() == true
        binding.spinnerFloorNumber.visible(isAddressHasFloor)
        // Picking a new address clears every floor and unit field, so nothing from the previous
        // address stays behind.
        binding.tvLabelFloorNumber.visible(false)
        binding.etFloorNumber.setText("")

        binding.cbAddFloorUnit.isChecked = false
        binding.etAddFloor.setText("")
        binding.etAddUnit.setText("")

        binding.spinnerUnitNumber.visible(false)
        binding.tvLabelUnitNumber.visible(false)
        binding.etUnitNumber.setText("")

        // FLOOR NUMBER
        binding.spinnerFloorNumber.adapter = SpinnerBaseAdapter(
            this,
            (arrayOf(getString(R.string.labelFloorNumber))).plus(
                getRegistrationViewModel().getListStringFromFloorObject(addressObject?.applicable_floor)
            )
        )
        binding.spinnerFloorNumber.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // Choosing the placeholder row clears the floor and also hides and clears the
                    // unit, because a unit has no meaning without a floor.
                    if (position == 0) {
                        binding.tvLabelFloorNumber.visible(false)
                        binding.etFloorNumber.setText("")
                        binding.spinnerUnitNumber.visible(false)
                        binding.tvLabelUnitNumber.visible(false)
                        binding.etUnitNumber.setText("")
                        return
                    }
                    binding.tvLabelFloorNumber.text = getString(R.string.labelFloorNumber)
                    binding.tvLabelFloorNumber.setTextColor(
                        ContextCompat.getColor(
                            this@RegistrationFormAct,
                            R.color.gray3
                        )
                    )
                    binding.tvLabelFloorNumber.visible(true)
                    // Position is at least 1 here because row 0 returned early, so position - 1
                    // indexes applicable_floor directly; picking the third row reads
                    // applicable_floor[2].
                    binding.etFloorNumber.setText(
                        addressObject?.applicable_floor?.get(position - 1)?.floor
                    )

                    // The unit spinner is rebuilt from the chosen floor, so it only ever lists
                    // units of that floor.
                    updateDataForUnitNumber(addressObject?.applicable_floor?.get(position - 1))
                }

                override fun onNothingSelected(parent: AdapterView<*>) {

                }
            }
        if (addressObject?.applicable_floor?.isNotEmpty() == true) {
            binding.etFloorNumber.setText("")
        }
        // Recorded floor and unit values are restored only when isAddressLoadFromPreviousData is
        // false; otherwise the spinners stay on the label row.
        if (!isAddressLoadFromPreviousData) {
            if (registrationDataRecordedObject?.floorNumber?.isNotEmpty() == true) {
                val pos = getRegistrationViewModel().getSelectedIndexFromList(
                    registrationDataRecordedObject?.floorNumber.toString(),
                    getRegistrationViewModel().getListStringFromFloorObject(addressObject?.applicable_floor)
                )
                // Spinner row 0 is the label placeholder, so list index pos maps to row pos + 1;
                // the same offset holds on the unit spinner.
                binding.spinnerFloorNumber.setSelection(pos + 1)
                // The recorded text is written after setSelection, so the field shows the recorded
                // value even if the listener fires later with a different row.
                binding.etFloorNumber.setText(registrationDataRecordedObject?.floorNumber.toString())
            }
        }
    }

    /**
     * A null floor leaves the unit spinner as it was; the caller has already hidden it and cleared
     * the unit.
     */
    private fun updateDataForUnitNumber(floorObject: FloorObject?) {
        if (floorObject != null) {
            // The unit spinner is shown only when the floor has at least one unit.
            binding.spinnerUnitNumber.visible(floorObject.floor_units.isNotEmpty())
            binding.tvLabelUnitNumber.visible(false)
            binding.spinnerUnitNumber.adapter = SpinnerBaseAdapter(
                this,
                (arrayOf(getString(R.string.labelUnitNumber))).plus(floorObject.floor_units)
            )
            // A new listener replaces the old one on every floor change, so each listener reads
            // only its own floorObject.
            binding.spinnerUnitNumber.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View,
                        position: Int,
                        id: Long
                    ) {
                        if (position == 0) {
                            binding.tvLabelUnitNumber.visible(false)
                            binding.etUnitNumber.setText("")
                            return
                        }
                        binding.tvLabelUnitNumber.text = getString(R.string.labelUnitNumber)
                        binding.tvLabelUnitNumber.setTextColor(
                            ContextCompat.getColor(
                                this@RegistrationFormAct,
                                R.color.gray3
                            )
                        )
                        binding.tvLabelUnitNumber.visible(true)
                        // Row 0 is the label, so spinner position 3 reads floor_units[2].
                        binding.etUnitNumber.setText(floorObject.floor_units[position - 1])
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {

                    }
                }
            if (floorObject.floor_units.isNotEmpty()) {
                binding.etUnitNumber.setText("")
            }
            if (!isAddressLoadFromPreviousData) {
                // An empty recorded unit number leaves the spinner on the placeholder row.
                if (registrationDataRecordedObject?.unitNumber?.isNotEmpty() == true) {
                    val pos = getRegistrationViewModel().getSelectedIndexFromList(
                        registrationDataRecordedObject?.unitNumber.toString(),
                        floorObject.floor_units
                    )
                    binding.spinnerUnitNumber.setSelection(pos + 1)
                    binding.etUnitNumber.setText(registrationDataRecordedObject?.unitNumber.toString())
                }
            }
        }
    }

}
