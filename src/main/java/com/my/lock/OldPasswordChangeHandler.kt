/*
 * Copies each edit of the old-password field into the state that ChangePasswordConfirmAction
 * compares.
 */
package com.my.lock

import androidx.compose.runtime.MutableState

internal class OldPasswordChangeHandler(private val oldPasswordState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        oldPasswordState.value = it
    }
}
