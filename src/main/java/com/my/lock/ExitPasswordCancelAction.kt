/*
 * Closes the exit-password dialog and clears the typed password and any error message, so the next
 * opening starts blank.
 */
package com.my.lock

import androidx.compose.runtime.MutableState

internal class ExitPasswordCancelAction(
    private val exitPasswordState: MutableState<String>,
    private val exitErrorMsgState: MutableState<String?>,
    private val showExitPwdDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        exitPasswordState.value = ""
        exitErrorMsgState.value = null
        showExitPwdDialogState.value = false
    }
}
