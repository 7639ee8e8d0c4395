/*
 * Hands each newly selected NumberPicker value to the seconds callback; the old value is dropped.
 */
package com.my.lock

import android.widget.NumberPicker

internal class SecondPickerListener(
    private val onSecondChange: (Int) -> Unit,
) : NumberPicker.OnValueChangeListener {
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        onSecondChange(newVal)
    }
}
