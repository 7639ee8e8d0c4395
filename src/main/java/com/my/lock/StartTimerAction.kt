/*
 * Handles confirming a timer start with a password. While PasswordLockout reports a lock, it only
 * shows the countdown; otherwise it compares the typed password with the stored one. On a match it
 * clears the lockout and converts the pickers into milliseconds according to the mode. It then
 * persists the timer keys, logs the start, starts OverlayService in the foreground and moves the
 * activity back. On a mismatch it records a failure and shows either the lock countdown or the
 * attempts left.
 */
package com.my.lock

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal class StartTimerAction(
    private val prefs: SharedPreferences,
    private val context: Context,
    private val lockRemainingSecState: MutableState<Long>,
    private val errorMsgState: MutableState<String?>,
    private val passwordState: MutableState<String>,
    private val timerModeState: MutableState<TimerMode>,
    private val hourState: MutableState<Int>,
    private val minuteState: MutableState<Int>,
    private val secondState: MutableState<Int>,
    private val showStartPwdDialogState: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // Checked before the password, so nothing is compared or counted while a lock is active.
        val lockLeft = PasswordLockout.lockRemainingSec(prefs)
        if (lockLeft > 0L) {
            lockRemainingSecState.value = lockLeft
            errorMsgState.value = null
            return
        }

        // Falls back to a built-in default when no password has been saved.
        val correctPwd = prefs.getString("password", "666")
        if (passwordState.value == correctPwd) {
            PasswordLockout.clear(prefs)
            errorMsgState.value = null
            val durationMs = when (timerModeState.value) {
                // Example: 1 h 30 min 0 s gives 5400 s, which is 5,400,000 ms.
                TimerMode.DURATION -> {
                    (hourState.value * 3600L + minuteState.value * 60L + secondState.value) * 1000
                }

                TimerMode.SCHEDULED -> {
                    val nowCal = Calendar.getInstance()
                    val nowH = nowCal.get(Calendar.HOUR_OF_DAY)
                    val nowM = nowCal.get(Calendar.MINUTE)
                    val nowS = nowCal.get(Calendar.SECOND)

                    val targetSeconds = hourState.value * 3600L + minuteState.value * 60L + secondState.value
                    // Example: now 23:00:00 (82800 s) and target 01:00:00 (3600 s) gives 86400 -
                    // 79200 = 7200 s; a target equal to now yields a full 86400 s.
                    val nowSeconds = nowH * 3600L + nowM * 60L + nowS
                    // A target time not after now refers to the same time tomorrow
                    val diffSeconds = if (targetSeconds > nowSeconds) {
                        targetSeconds - nowSeconds
                    } else {
                        (24 * 60 * 60L) - (nowSeconds - targetSeconds)
                    }
                    diffSeconds * 1000
                }
            }

            val durationSec = durationMs / 1000
            val startTime =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
            val nowMs = System.currentTimeMillis()
            // commit blocks until the values are written, unlike the apply calls in
            // PasswordLockout, so the keys are stored before logStart and the service start run.
            prefs.edit()
                .putBoolean("timer_active", true)
                .putString("timer_start_time", startTime)
                .putLong("timer_duration_sec", durationSec)
                .putLong("timer_last_heartbeat_ms", nowMs)
                .putLong("timer_remaining_ms", durationMs)
                .commit()
            logStart(context, startTime, durationSec)

            val intent = Intent(context, OverlayService::class.java).apply {
                putExtra("durationMillis", durationMs)
                putExtra("startTime", startTime)
            }
            // Starts the service as a foreground service on Android 8.0 and later, passing the
            // duration and start time as extras.
            ContextCompat.startForegroundService(context, intent)
            Toast.makeText(context, "已开始计时", Toast.LENGTH_SHORT).show()
            // Resets the form; the moveTaskToBack that follows runs only when the context is a
            // ComponentActivity.
            passwordState.value = ""
            showStartPwdDialogState.value = false
            (context as? ComponentActivity)?.moveTaskToBack(true)
        } else {
            val fail = PasswordLockout.registerFailure(prefs)
            if (fail.locked) {
                lockRemainingSecState.value = fail.lockOrRemainingSec
                errorMsgState.value = null
            } else {
                errorMsgState.value =
                    "密码错误，还可尝试 ${fail.remainingAttemptsBeforeLock} 次"
            }
            // The typed password is cleared after every failure, locked or not.
            passwordState.value = ""
        }
    }
}
