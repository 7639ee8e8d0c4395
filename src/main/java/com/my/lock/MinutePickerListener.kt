/*
 * Relays every NumberPicker value change to the minute callback, passing only the new value.
 */
package com.my.lock

import android.widget.NumberPicker

internal class MinutePickerListener(
    private val onMinuteChange: (Int) -> Unit,
) : NumberPicker.OnValueChangeListener {
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        onMinuteChange(newVal)
    }
}
