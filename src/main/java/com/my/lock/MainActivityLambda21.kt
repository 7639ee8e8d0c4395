package com.my.lock

import androidx.compose.runtime.Composable

internal object MainActivityLambda21 {
  @Composable
  @JvmStatic
  fun invoke() {
    MainScreen()
  }
}
