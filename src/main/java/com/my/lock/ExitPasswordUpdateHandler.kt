/*
 * Copies each exit-password edit into state, without the lockout check that
 * ExitPasswordChangeHandler applies.
 */
package com.my.lock

import androidx.compose.runtime.MutableState

internal class ExitPasswordUpdateHandler(private val exitPasswordState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        exitPasswordState.value = it
    }
}
