/*
 * Checks that a timer left marked active in yan_prefs, with no service running it, is ended
 * exactly once. The end is written to logs.txt as an abnormal end, both on boot and when
 * MainActivity starts. activeTimer seeds the timer keys, and broadcast delivers an action to the
 * app. Each assertion then reads the preferences and the log file that the receivers and the
 * activity wrote.
 */
package com.my.lock

import android.content.Context
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class RecoveryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("yan_prefs", Context.MODE_PRIVATE)
    private val logs = File(app.filesDir, "logs.txt")
    private val start = "2026-12-01 10:00:00"

    private fun activeTimer(startText: String) {
        // The heartbeat always comes from the start field, not startText, so it is 10:00:00 plus
        // 90 000 ms, which is 10:01:30, even when startText is empty.
        val startMs = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(start)!!.time
        prefs.edit().putBoolean("timer_active", true).putString("timer_start_time", startText)
            .putLong("timer_last_heartbeat_ms", startMs + 90_000L).putLong("timer_remaining_ms", 5000L).commit()
    }

    private fun broadcast(action: String) {
        app.sendBroadcast(Intent(action).setPackage(app.packageName))
        // Running the main looper's queued work lets the receivers finish before the assertions
        // read prefs or the log.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun bootRecordsTheDeadTimerOnce() {
        activeTimer(start)
        // A screen-on broadcast must leave the dead timer alone: it is still active and nothing is
        // logged.
        broadcast(Intent.ACTION_SCREEN_ON)
        assertTrue(prefs.getBoolean("timer_active", false))
        assertFalse(logs.exists())

        broadcast(Intent.ACTION_BOOT_COMPLETED)
        // The tab-separated fields are start, last heartbeat, the 90 seconds between them, and the
        // abnormal-end label.
        assertEquals("$start\t2026-12-01 10:01:30\t90\t异常结束\n", logs.readText())
        assertFalse(prefs.getBoolean("timer_active", true))
        assertFalse(prefs.contains("timer_remaining_ms"))

        // With an empty start text, boot still clears the timer but adds no second line.
        activeTimer("")
        broadcast(Intent.ACTION_BOOT_COMPLETED)
        assertFalse(prefs.getBoolean("timer_active", true))
        assertEquals(1, logs.readLines().size)
    }

    @Test
    fun startRepairsATimerWhoseServiceDied() {
        activeTimer(start)
        val service = Robolectric.buildService(OverlayService::class.java).create()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(prefs.getBoolean("timer_active", false))
        // The service is destroyed while prefs still say active, so the next activity start has to
        // find and record the dead timer.
        service.destroy()

        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals("$start\t2026-12-01 10:01:30\t90\t异常结束\n", logs.readText())
        assertFalse(prefs.getBoolean("timer_active", true))
    }
}
