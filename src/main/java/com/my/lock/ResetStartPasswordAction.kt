/*
 * Cancels the start-password dialog by emptying the typed password and hiding the dialog, leaving
 * the lockout counters untouched.
 */
package com.my.lock

import androidx.compose.runtime.MutableState

internal class ResetStartPasswordAction(
    private val passwordState: MutableState<String>,
    private val showStartPwdDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        passwordState.value = ""
        showStartPwdDialogState.value = false
    }
}
