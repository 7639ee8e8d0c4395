/*
 * Handles text changes in the exit-password field: it ignores input while locked out and clears an
 * old error once the user types.
 */
package com.my.lock

import androidx.compose.runtime.MutableState

internal class ExitPasswordChangeHandler(
    private val exitLockRemainingSecState: MutableState<Long>,
    private val exitPasswordState: MutableState<String>,
    private val exitErrorMsgState: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(input: String) {
        // Dropping edits during a lockout keeps the field frozen until exitLockRemainingSecState
        // is back to zero.
        if (exitLockRemainingSecState.value > 0L) {
            return
        }
        exitPasswordState.value = input
        val err = exitErrorMsgState.value
        if (err != null && err.isNotBlank()) {
            exitErrorMsgState.value = null
        }
    }
}
