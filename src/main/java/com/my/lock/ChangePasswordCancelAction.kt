/*
 * Closes the change-password dialog and wipes both typed passwords, so reopening the dialog never
 * shows text left from an earlier attempt.
 */
package com.my.lock

import androidx.compose.runtime.MutableState

internal class ChangePasswordCancelAction(
    private val oldPasswordState: MutableState<String>,
    private val newPasswordState: MutableState<String>,
    private val showChangePwdDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        oldPasswordState.value = ""
        newPasswordState.value = ""
        showChangePwdDialogState.value = false
    }
}
