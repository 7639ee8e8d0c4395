/*
 * Draws the 使用记录 label, the first menu row. Its Box opens the dialog that lists records read from
 * logs.txt.
 */
package com.my.lock

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.my.lock.ui.theme.WeChatTextPrimary

/**
 * Same padding, color and style as the other two menu labels, so their rows stay equal in height.
 */
internal object UsageRecordsMenuLabel {
  @Composable
  @JvmStatic
  fun invoke() {
    // The test opens the records dialog by clicking this exact text.
    Text(
      text = "使用记录",
      modifier = Modifier.padding(horizontal = 20.dp, vertical = 14.dp),
      color = WeChatTextPrimary,
      style = MaterialTheme.typography.bodyLarge
    )
  }
}
