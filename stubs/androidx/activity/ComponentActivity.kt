// Stand-in for androidx.activity.ComponentActivity (Google's library is not served here): an
// android.app.Activity that keeps the content given to setContent for the renderer to compose,
// and the back callbacks that BackHandler registers.
package androidx.activity

import android.app.Activity
import androidx.compose.runtime.Composable

open class ComponentActivity : Activity() {
    /**
     * This field exists only in the stub: the real setContent builds a ComposeView and keeps no
     * lambda.
     */
    var composeContent: (@Composable () -> Unit)? = null
    val backCallbacks = mutableListOf<() -> Unit>()

    @Deprecated("Deprecated in Android")
    override fun onBackPressed() {
        val newest = backCallbacks.lastOrNull()
        if (newest != null) newest() else @Suppress("DEPRECATION") super.onBackPressed()
    }
}
