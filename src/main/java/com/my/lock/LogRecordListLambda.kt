/*
 * Fills a lazy list with one header item followed by one row per log record, each row built by
 * LogRecordItemLambda with the shared selection state.
 */
package com.my.lock

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

internal class LogRecordListLambda(
	private val records: List<LogRecord>,
	private val selectedRecord: MutableState<LogRecord?>
) : (LazyListScope) -> Unit {
	override fun invoke(lazyListScope: LazyListScope) {
		with(lazyListScope) {
			item { with(LogsTableHeaderLambda) { invoke() } }
			items(records.size) { with(LogRecordItemLambda(records, selectedRecord)) { invoke(it) } }
		}
	}
}
