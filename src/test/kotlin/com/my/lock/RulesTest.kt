/*
 * Checks two rules. PasswordLockout locks on every third failure, and each lockout doubles up to a
 * cap until clear resets it. A scheduled start whose clock time is not after now runs until that
 * time tomorrow. Both tests share the app's yan_prefs, where these rules keep their state.
 */
package com.my.lock

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("yan_prefs", Context.MODE_PRIVATE)

    /** Fails three times at [nowMs] and returns the lockout that follows. */
    private fun lockoutAfterThreeFailures(nowMs: Long): Long {
        // The first two failures of a round do not lock.
        repeat(2) { assertEquals(false, PasswordLockout.registerFailure(prefs, nowMs).locked) }
        return PasswordLockout.registerFailure(prefs, nowMs).lockOrRemainingSec
    }

    @Test
    fun lockoutsDoubleUpToTheCapUntilCleared() {
        var now = 1_000_000L
        val lockouts = (1..6).map {
            val sec = lockoutAfterThreeFailures(now)
            assertEquals(sec, PasswordLockout.lockRemainingSec(prefs, now + 1))
            // A failure during a lockout reports the time left: 10 s into a 30 s lockout gives 20.
            assertEquals(sec - 10, PasswordLockout.registerFailure(prefs, now + 10_000).lockOrRemainingSec)
            // Moving time forward by exactly the lockout length brings the remaining time to 0.
            now += sec * 1000
            assertEquals(0L, PasswordLockout.lockRemainingSec(prefs, now))
            sec
        }
        // 30 doubles to 480, and the next doubling, 960, is held at 600.
        assertEquals(listOf(30L, 60L, 120L, 240L, 480L, 600L), lockouts)
        PasswordLockout.clear(prefs)
        assertEquals(30L, lockoutAfterThreeFailures(now))
    }

    @Test
    fun scheduledTargetNotAfterNowMeansTomorrow() {
        val now = Calendar.getInstance()
        // The target is one hour before now, wrapped into the day: at 00:30:00 it is (1800 + 86400
        // − 3600) % 86400 = 84600, which is 23:30:00.
        val target = (now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND) + 86400 - 3600) % 86400
        StartTimerAction(
            prefs, app, mutableStateOf(0L), mutableStateOf(null), mutableStateOf("666"), mutableStateOf(TimerMode.SCHEDULED),
            mutableStateOf(target / 3600), mutableStateOf(target / 60 % 60), mutableStateOf(target % 60), mutableStateOf(true)
        ).invoke()
        // A target an hour earlier means 23 h, 82800 s. 82799 allows for the clock passing a
        // second between reading now and invoke.
        assertTrue(prefs.getLong("timer_duration_sec", 0L) in 82799L..82800L)
    }
}
