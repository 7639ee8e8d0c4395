/*
 * Passes each new NumberPicker value to the hour callback and drops the old value and the picker.
 */
package com.my.lock

import android.widget.NumberPicker

internal class HourPickerListener(
    private val onHourChange: (Int) -> Unit,
) : NumberPicker.OnValueChangeListener {
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        onHourChange(newVal)
    }
}
