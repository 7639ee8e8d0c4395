/*
 * Clears the shared selected log record by setting its state to null.
 */
package com.my.lock

import androidx.compose.runtime.MutableState

internal class ClearSelectedRecordLambda(private val selectedRecord: MutableState<LogRecord?>) : () -> Unit {
	override fun invoke() {
		selectedRecord.value = null
	}
}
