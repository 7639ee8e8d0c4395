/*
 * Checks the exit password against the stored one, using PasswordLockout. A match clears the
 * lockout and finishes the hosting activity. A miss records a failure and then shows either the
 * attempts left or the lock countdown.
 */
package com.my.lock

import android.content.Context
import android.content.SharedPreferences
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState

internal class ExitPasswordConfirmAction(
    private val prefs: SharedPreferences,
    private val context: Context,
    private val exitLockRemainingSecState: MutableState<Long>,
    private val exitErrorMsgState: MutableState<String?>,
    private val exitPasswordState: MutableState<String>,
    private val showExitPwdDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // While locked out, only show the remaining lock time
        val remain = PasswordLockout.lockRemainingSec(prefs)
        if (remain > 0L) {
            exitLockRemainingSecState.value = remain
            exitErrorMsgState.value = null
            return
        }
        // Uses the same built-in fallback as ChangePasswordConfirmAction when no password is
        // stored.
        val savedPwd = prefs.getString("password", "666")
        val inputPwd = exitPasswordState.value
        if (inputPwd == savedPwd) {
            PasswordLockout.clear(prefs)
            exitErrorMsgState.value = null
            exitPasswordState.value = ""
            showExitPwdDialogState.value = false
            (context as? ComponentActivity)?.finish()
            return
        }
        val fail = PasswordLockout.registerFailure(prefs)
        // When this failure starts a lock, the countdown replaces the error text so that only one
        // message shows.
        if (fail.locked) {
            exitLockRemainingSecState.value = fail.lockOrRemainingSec
            exitErrorMsgState.value = null
        } else {
            exitErrorMsgState.value = "密码错误，还可尝试 ${fail.remainingAttemptsBeforeLock} 次"
        }
        exitPasswordState.value = ""
    }
}
