/*
 * Supplies the 确定 text used as the confirm button label of the password and change-password
 * dialogs.
 */
package com.my.lock

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver matches the content slot of a material3 Button.
 */
internal object ConfirmButtonLabel {
  @Composable
  @JvmStatic
  fun RowScope.invoke() {
    Text(text = "确定")
  }
}
