/*
 * Wraps the activity's themeContent in LOCKTheme. With darkTheme false, it always gets the fixed
 * light color scheme.
 */
package com.my.lock

import androidx.compose.runtime.Composable
import com.my.lock.ui.theme.LOCKTheme

/**
 * Both theme flags are fixed to false instead of being read from the system.
 */
internal object ThemedMainScreen {
  @Composable
  @JvmStatic
  fun invoke() {
    LOCKTheme(
      darkTheme = false,
      dynamicColor = false,
      content = ComposableSingletonsMainActivityKt.themeContent
    )
  }
}
