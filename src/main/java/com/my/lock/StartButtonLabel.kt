/*
 * Supplies the 开始 label of the main screen's start button. It uses titleMedium, so it reads larger
 * than the dialogs' button labels.
 */
package com.my.lock

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver matches the content slot of a material3 Button.
 */
internal object StartButtonLabel {
  @Composable
  @JvmStatic
  fun RowScope.invoke() {
    Text(
      text = "开始",
      style = MaterialTheme.typography.titleMedium
    )
  }
}
