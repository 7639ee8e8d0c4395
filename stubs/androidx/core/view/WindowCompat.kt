// Stand-in for androidx.core.view.WindowCompat (Google's library is not served here): the insets
// controller sets light system bars on the real window.
package androidx.core.view

import android.view.View
import android.view.Window
import android.view.WindowInsetsController

object WindowCompat {
    @Suppress("UNUSED_PARAMETER")
    fun getInsetsController(window: Window, view: View) = WindowInsetsControllerCompat(window)
}

class WindowInsetsControllerCompat(private val window: Window) {
    /**
     * The getter returns the last value set here, while the real one reads the window's current
     * appearance.
     */
    var isAppearanceLightStatusBars: Boolean = false
        set(value) { field = value; light(value, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS) }
    var isAppearanceLightNavigationBars: Boolean = false
        set(value) { field = value; light(value, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS) }

    private fun light(on: Boolean, flag: Int) {
        window.insetsController?.setSystemBarsAppearance(if (on) flag else 0, flag)
    }
}
