/*
 * Switches the shared timer mode to DURATION, which highlights DurationModeLabel and dims
 * ScheduledModeLabel.
 */
package com.my.lock

import androidx.compose.runtime.MutableState

internal class SetDurationModeAction(private val timerModeState: MutableState<TimerMode>) : () -> Unit {
    override fun invoke() {
        timerModeState.value = TimerMode.DURATION
    }
}
