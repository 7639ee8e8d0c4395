/*
 * Tests OverlayService under Robolectric. Each test starts a lock through StartTimerAction, builds
 * the service from the intent that action started, and inspects the overlay through the shadow
 * window manager. Idling the main looper for set times drives the tick. The tests check the timer
 * text, the preference heartbeat, the log's last line, the keypad and lockout behavior, and that
 * the service stops itself.
 */
package com.my.lock

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.compose.runtime.mutableStateOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OverlayServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("yan_prefs", Context.MODE_PRIVATE)
    /**
     * The shadow window manager lists every added view, so views.single() also checks that only
     * one overlay exists at a time.
     */
    private val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
    private lateinit var controller: ServiceController<OverlayService>

    /** Starts the lock as the start dialog's 确定 does, then the service from the intent it started. */
    private fun startLock(minutes: Int, seconds: Int): String {
        val password = mutableStateOf("666")
        // The arguments follow the constructor order, with hour 0 and the default password 666, as
        // the start dialog would pass them.
        StartTimerAction(
            prefs, app, mutableStateOf(0L), mutableStateOf(null), password, mutableStateOf(TimerMode.DURATION),
            mutableStateOf(0), mutableStateOf(minutes), mutableStateOf(seconds), mutableStateOf(true)
        ).invoke()
        // create then startCommand runs onStartCommand, which draws the overlay and runs the first
        // tick.
        controller = Robolectric.buildService(OverlayService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        return prefs.getString("timer_start_time", "")!!
    }

    private fun text(id: Int) = windows.views.single().findViewById<TextView>(id)!!.text.toString()
    private fun press(vararg ids: Int) = ids.forEach { windows.views.single().findViewById<View>(it)!!.performClick() }
    private fun lastLogLine() = File(app.filesDir, "logs.txt").readLines().last()

    @After
    fun destroy() {
        // destroy runs onDestroy even after stopSelf, clearing the tick and window between tests.
        controller.destroy()
    }

    @Test
    fun overlayCountsDownAndFinishes() {
        val start = startLock(0, 3)
        assertEquals("00:00:03", text(R.id.tvTimer))
        // After one second, 3000 − 1000 = 2000 ms remain, which reads "00:00:02".
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("00:00:02", text(R.id.tvTimer))
        assertTrue(prefs.getLong("timer_remaining_ms", 0L) in 1001L..2000L)
        assertTrue(System.currentTimeMillis() - prefs.getLong("timer_last_heartbeat_ms", 0L) < 5000L)
        // Three more seconds pass the deadline. Remaining is coerced to 0, so the log shows 3000 /
        // 1000 = 3 seconds.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertTrue(lastLogLine().matches(Regex("$start\t.+\t3\t正常结束")))
        assertFalse(prefs.getBoolean("timer_active", true))
        assertFalse(prefs.contains("timer_start_time"))
        // The finished layout has replaced the keypad overlay.
        assertTrue(text(R.id.tvFinishedTip).isNotEmpty())
        press(R.id.overlayFinishedRoot)
        assertTrue(windows.views.isEmpty())
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }

    @Test
    fun passwordOnTheOverlayEndsTheLockEarly() {
        val start = startLock(10, 0)
        // "1" is wrong and leaves 2 attempts.
        press(R.id.btnNum1, R.id.btnExit)
        assertEquals("密码错误，还可尝试 2 次", text(R.id.tvError))
        // Continue drops the typed "2" and the error without counting a try.
        press(R.id.btnNum2, R.id.btnContinue)
        assertEquals("", text(R.id.etPassword))
        assertEquals("", text(R.id.tvError))
        // The wrong "2" and "3" are the second and third failures, which start the lockout.
        press(R.id.btnNum2, R.id.btnExit, R.id.btnNum3, R.id.btnExit)
        assertEquals("尝试次数过多，请 30 秒后再试", text(R.id.tvLockCountdown))
        // Keys are ignored during the lockout, so the 6 is not entered.
        press(R.id.btnNum6)
        assertEquals("", text(R.id.etPassword))

        // 30 s pass on the wall clock that the lockout is stored in
        prefs.edit().putLong("pwd_lock_until_ms", System.currentTimeMillis() - 1).commit()
        // The next tick's showLockout sees the expired lockout and clears the text. These 5
        // seconds also count toward the lock time.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals("", text(R.id.tvLockCountdown))
        // The keys enter 6, 6, 7, delete and 6, which leaves "666".
        press(R.id.btnNum6, R.id.btnNum6, R.id.btnNum7, R.id.btnDelete, R.id.btnNum6, R.id.btnExit)
        // Five seconds of the 600-second lock have passed, so the end line records 5 seconds.
        assertTrue(lastLogLine().matches(Regex("$start\t.+\t5\t提前结束")))
        assertFalse(prefs.getBoolean("timer_active", true))
        assertTrue(windows.views.isEmpty())
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }
}
