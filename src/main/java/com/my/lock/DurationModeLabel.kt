/*
 * Draws the duration-mode tab caption from the shared timer mode. It is coloured WeChatGreen when
 * the mode is DURATION and uses the secondary text colour otherwise. SetDurationModeAction writes
 * the same state, so a mode change redraws this label.
 */
package com.my.lock

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.my.lock.ui.theme.WeChatGreen
import com.my.lock.ui.theme.WeChatTextSecondary

internal class DurationModeLabel(private val timerModeState: MutableState<TimerMode>) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        val isDuration = timerModeState.value == TimerMode.DURATION
        Text("限时模式", modifier = Modifier.padding(vertical = 10.dp), color = if (isDuration) WeChatGreen else WeChatTextSecondary, style = MaterialTheme.typography.labelLarge)
    }
}
