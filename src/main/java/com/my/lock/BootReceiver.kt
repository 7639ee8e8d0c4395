/*
 * After boot, recovers a timer still marked active in yan_prefs: it builds one tab-separated
 * record from the stored start text and the last heartbeat, clears every stored timer key, then
 * passes the record to appendLog.
 */
package com.my.lock

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action != Intent.ACTION_BOOT_COMPLETED) {
            return
        }

        val prefs = context.getSharedPreferences("yan_prefs", Context.MODE_PRIVATE)
        val isTimerActive = prefs.getBoolean("timer_active", false)
        if (!isTimerActive) {
            return
        }

        val startText = prefs.getString("timer_start_time", "") ?: ""
        // A missing or zero heartbeat falls back to the current time, so the end time is never the
        // epoch.
        val lastHeartbeatMs = prefs.getLong("timer_last_heartbeat_ms", 0L).takeIf { it > 0L }
            ?: System.currentTimeMillis()
        val endTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(lastHeartbeatMs))

        // Stays 0 if the start text fails to parse, and a start after the heartbeat is clamped to
        // 0.
        var durationSec = 0L
        try {
            val startDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(startText)
            val startMs = startDate?.time ?: 0L
            // 异常中断时无法知道准确结束瞬间，使用最后一次心跳时间近似计算总时长
            durationSec = ((lastHeartbeatMs - startMs) / 1000L).coerceAtLeast(0L)
        } catch (_: Exception) {
        }

        // Timer state is cleared even when no record follows, so recovery runs only once.
        clearTimerState(prefs)

        if (startText.isBlank()) {
            return
        }

        // Example: a start of 10:00:00 and a heartbeat of 10:05:00 give a duration of 300,
        // followed by the fixed status text.
        val record = "$startText\t$endTime\t$durationSec\t异常结束\n"
        appendLog(context, record)
    }
}

/** commit() writes synchronously, so the cleared state is stored before the caller goes on. */
internal fun clearTimerState(prefs: SharedPreferences) {
    prefs.edit()
        .putBoolean("timer_active", false)
        .remove("timer_start_time")
        .remove("timer_duration_sec")
        .remove("timer_last_heartbeat_ms")
        .remove("timer_remaining_ms")
        .commit()
}
