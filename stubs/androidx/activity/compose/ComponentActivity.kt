// Stand-in for androidx.activity.compose (Google's library is not served here): setContent keeps
// the content, with LocalContext provided, on the activity for the renderer (Compose Desktop) to
// compose; BackHandler adds its callback to that activity while it is composed and enabled.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

@Suppress("UNUSED_PARAMETER")
fun ComponentActivity.setContent(parent: CompositionContext? = null, content: @Composable () -> Unit) {
    // The stub ignores parent and never sets a content view, unlike the real setContent, which
    // installs a ComposeView.
    composeContent = { CompositionLocalProvider(LocalContext provides this) { content() } }
}

@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    val activity = LocalContext.current as? ComponentActivity
    val currentOnBack = rememberUpdatedState(onBack)
    DisposableEffect(activity, enabled) {
        val callback = { currentOnBack.value() }
        if (enabled) activity?.backCallbacks?.add(callback)
        onDispose { activity?.backCallbacks?.remove(callback) }
    }
}
