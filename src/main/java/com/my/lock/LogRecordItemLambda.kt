/*
 * Renders one row of the log list for a given index: start time, a minutes-and-seconds duration
 * and a three-way status label. Tapping an eligible row stores its record in the shared selection
 * state.
 */
package com.my.lock

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class LogRecordItemLambda(
	private val records: List<LogRecord>,
	private val selectedRecord: MutableState<LogRecord?>
) {
	@Composable
	fun LazyItemScope.invoke(index: Int) {
		// The index comes from items(records.size) over this same list, so it stays in bounds.
		val record = records[index]
		// Whole minutes plus leftover seconds, e.g. 125 gives 2分5秒; zero or negative durations
		// show a dash.
		val duration = if (record.durationSec > 0) {
			"${record.durationSec / 60}分${record.durationSec % 60}秒"
		} else "-"
		// Order matters: any status containing 异常 wins first, an exact 开始 is kept, and every other
		// status shows as 正常.
		val statusText = when {
			record.status.contains("异常") -> "异常"
			record.status == "开始" -> "开始"
			else -> "正常"
		}
		Row(
			modifier = Modifier
				.fillMaxWidth()
				.padding(vertical = 8.dp)
				// Only records that have ended or are still running can be opened
				.then(if (record.endTime.isNotEmpty() || record.status == "开始") Modifier.clickable { selectedRecord.value = record } else Modifier),
			horizontalArrangement = Arrangement.SpaceBetween,
			verticalAlignment = Alignment.Top
		) {
			// Weights 1.5, 0.8 and 0.6 split the row width at about 52%, 28% and 21%.
			Text(text = record.startTime, modifier = Modifier.weight(1.5f), color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
			Text(text = duration, modifier = Modifier.weight(0.8f), color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
			// Red follows the derived label, so any status containing 异常 is drawn in red.
			Text(text = statusText, modifier = Modifier.weight(0.6f), color = if (statusText == "异常") Color.Red else MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
		}
	}
}
