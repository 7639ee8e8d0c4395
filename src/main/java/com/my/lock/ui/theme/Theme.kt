/*
 * Defines the app's named colors and LOCKTheme, which applies one of two fixed Material color
 * schemes to its content.
 */
package com.my.lock.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * These are opaque ARGB values. WeChatGreen is both the title bar background and the scheme's
 * primary, so the bars and the primary-colored text match.
 */
val WeChatGreen = Color(0xFF07C160)
val WeChatTextPrimary = Color(0xFF191919)
val WeChatTextSecondary = Color(0xFF888888)

/**
 * The light scheme puts a gray background behind the white cards that MainScreen draws.
 */
private val LightColors = lightColorScheme(primary = WeChatGreen, background = Color(0xFFEDEDED), surface = Color.White)
private val DarkColors = darkColorScheme(primary = WeChatGreen)

/**
 * Wallpaper-based dynamic colours need Android's own material3 library, which the Compose
 * artifacts here lack, so [dynamicColor] keeps the fixed schemes.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun LOCKTheme(darkTheme: Boolean, dynamicColor: Boolean, content: @Composable () -> Unit) {
    // Only darkTheme chooses between the schemes; dynamicColor has no effect.
    MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors, content = content)
}
