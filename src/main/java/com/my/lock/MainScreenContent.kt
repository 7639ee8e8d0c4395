/*
 * Composes MainScreen, adding no theme or arguments of its own.
 */
package com.my.lock

import androidx.compose.runtime.Composable

internal object MainScreenContent {
  @Composable
  @JvmStatic
  fun invoke() {
    MainScreen()
  }
}
