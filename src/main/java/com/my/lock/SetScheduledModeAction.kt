/*
 * Switches the shared timer mode to SCHEDULED, which highlights ScheduledModeLabel and dims
 * DurationModeLabel.
 */
package com.my.lock

import androidx.compose.runtime.MutableState

internal class SetScheduledModeAction(private val timerModeState: MutableState<TimerMode>) : () -> Unit {
    override fun invoke() {
        timerModeState.value = TimerMode.SCHEDULED
    }
}
