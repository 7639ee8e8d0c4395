/*
 * Declares a private string callback object whose invoke body is empty.
 */
package com.my.lock

@Suppress("unused")
private object LockCountdownDisplayLambda : (String) -> Unit {
	override fun invoke(msg: String) {
	}
}
