/*
 * Draws the header row of the usage-record list inside a lazy-list item. Its three weighted labels
 * split the full width, so each column's width follows from its weight alone.
 */
package com.my.lock

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Weights split the row 1.5 : 0.8 : 0.6 of a 2.9 total, so the first column gets about 52% of the
 * width.
 */
internal object LogsTableHeaderLambda {
  /**
   * The LazyItemScope receiver means this can only be called from inside a LazyColumn item block.
   */
  @Composable
  @JvmStatic
  fun LazyItemScope.invoke() {
    // Every child has a weight, so no width is left over and SpaceBetween adds no gaps.
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 0.dp, vertical = 8.dp),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.Top
    ) {
      // On a 400 px row, the widths come out as 1.5/2.9·400 ≈ 207 px, 0.8/2.9·400 ≈ 110 px and
      // 0.6/2.9·400 ≈ 83 px.
      Text(
        text = "开始时间",
        modifier = Modifier.weight(1.5f),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.labelLarge
      )
      // Any row meant to line up under this header needs the same three weights.
      Text(
        text = "时长",
        modifier = Modifier.weight(0.8f),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.labelLarge
      )
      Text(
        text = "状态",
        modifier = Modifier.weight(0.6f),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.labelLarge
      )
    }
  }
}
