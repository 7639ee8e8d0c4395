/*
 * Writes each input string straight into the start-password state, with no other checks.
 */
package com.my.lock

import androidx.compose.runtime.MutableState

internal class StartPasswordUpdateLambda(private val startPassword: MutableState<String>) : (String) -> Unit {
	override fun invoke(it: String) {
		startPassword.value = it
	}
}
