/*
 * Applies start-password input only when no lock time remains, then clears any non-blank error
 * message.
 */
package com.my.lock

import androidx.compose.runtime.MutableState

internal class StartPasswordChangedLambda(
	private val startLockRemainingSec: MutableState<Long>,
	private val startPassword: MutableState<String>,
	private val startErrorMsg: MutableState<String?>
) : (String) -> Unit {
	override fun invoke(it: String) {
		// A positive remaining count drops the typed text.
		if (startLockRemainingSec.value <= 0L) {
			startPassword.value = it
			if (!startErrorMsg.value.isNullOrBlank()) startErrorMsg.value = null
		}
	}
}
