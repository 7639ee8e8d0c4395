/*
 * Hides the usage display by setting the shared flag to false.
 */
package com.my.lock

import androidx.compose.runtime.MutableState

internal class HideUsageLambda(private val showUsage: MutableState<Boolean>) : () -> Unit {
	override fun invoke() {
		showUsage.value = false
	}
}
