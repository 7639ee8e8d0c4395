/*
 * Holds one lock log entry; end time and duration default to empty and zero.
 */
package com.my.lock

data class LogRecord(
	val startTime: String,
	val status: String,
	val endTime: String = "",
	val durationSec: Long = 0L
)
