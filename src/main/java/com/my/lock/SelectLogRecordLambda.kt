/*
 * Stores the record fixed at construction as the current selection when invoked.
 */
package com.my.lock

import androidx.compose.runtime.MutableState

internal class SelectLogRecordLambda(
	private val record: LogRecord,
	private val selectedRecord: MutableState<LogRecord?>
) : () -> Unit {
	override fun invoke() {
		selectedRecord.value = record
	}
}
