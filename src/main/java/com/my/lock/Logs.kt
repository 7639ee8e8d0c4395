/*
 * Keeps the usage log as tab-separated lines in a private app file. A start line is written when a
 * lock begins and an end line when it ends. The reader folds both lines into one record per start
 * time.
 */
package com.my.lock

import android.content.Context
import java.io.File
import java.nio.charset.StandardCharsets

/** The 开始 line of a timer that has just started: its start, no end yet, its planned seconds. */
internal fun logStart(context: Context, startTime: String, durationSec: Long) =
    appendLog(context, "$startTime\t\t$durationSec\t开始\n")

/** Appends one tab-separated line (start, end, seconds, status) to the app file logs.txt. */
internal fun appendLog(context: Context, record: String) {
    // Write errors are swallowed, so a failed log write never interrupts starting or ending a
    // lock.
    try {
        context.applicationContext.openFileOutput("logs.txt", Context.MODE_APPEND + Context.MODE_PRIVATE).use { stream ->
            stream.write(record.toByteArray(StandardCharsets.UTF_8))
        }
    } catch (_: Exception) {
    }
}

/** One record per start time, in the order the starts were logged; a later line for the same start wins. */
internal fun readLogRecords(context: Context): List<LogRecord> {
    val file = File(context.applicationContext.filesDir, "logs.txt")
    if (!file.exists()) return emptyList()
    // Lines with fewer than four fields are dropped, and a non-numeric seconds field becomes 0.
    // For "S\t\t1800\t开始" followed by "S\tE\t1800\t正常结束", associateBy keeps the second line, and
    // the record stays where S was first inserted.
    return file.readLines().map { it.split('\t') }.filter { it.size >= 4 }
        .map { LogRecord(startTime = it[0], status = it[3], endTime = it[1], durationSec = it[2].toLongOrNull() ?: 0L) }
        .associateBy { it.startTime }.values.toList()
}
