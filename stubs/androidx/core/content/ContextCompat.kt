// Stand-in for androidx.core.content.ContextCompat (Google's library is not served here).
package androidx.core.content

import android.content.Context
import android.content.Intent

object ContextCompat {
    /**
     * This always calls startForegroundService, while the real ContextCompat uses startService
     * below API 26.
     */
    fun startForegroundService(context: Context, intent: Intent) {
        context.startForegroundService(intent)
    }
}
