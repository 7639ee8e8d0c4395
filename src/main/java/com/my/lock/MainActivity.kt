package com.my.lock

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.core.view.WindowCompat

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Detect and repair abnormal runtime state.
        checkAndFixAbnormalState(this)
        // Apply system bar colors and appearance.
        applyThemeForAllDevices()
        setContent {
            LockMeRoot()
        }
    }

    /**
     * Sets the status and navigation bar colors and uses light bar appearance.
     */
    private fun applyThemeForAllDevices() {
        // These are set in onCreate, before the first frame is drawn, so that frame already shows
        // the colors.
        window.statusBarColor = Color.parseColor("#07C160")
        window.navigationBarColor = Color.parseColor("#EDEDED")

        // Light appearance draws dark icons on both bars, so they stay readable on these light
        // backgrounds.
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true
        }
    }
}

@Composable
fun LockMeRoot() = ThemedMainScreen.invoke()

internal object ComposableSingletonsMainActivityKt {
    val themeContent: @Composable () -> Unit = { MainScreenContent.invoke() }
}

/**
 * A timer marked active while no OverlayService runs has died with its process: it is recorded
 * and cleared as after a reboot.
 */
fun checkAndFixAbnormalState(context: Context) {
    if (!OverlayService.running) BootReceiver().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
}
