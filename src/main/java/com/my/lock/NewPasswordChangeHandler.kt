/*
 * Copies each edit of the new-password field into the state that ChangePasswordConfirmAction
 * reads.
 */
package com.my.lock

import androidx.compose.runtime.MutableState

internal class NewPasswordChangeHandler(private val newPasswordState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        newPasswordState.value = it
    }
}
