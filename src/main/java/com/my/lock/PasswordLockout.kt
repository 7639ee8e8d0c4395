/*
 * Throttles wrong password attempts with three SharedPreferences entries: a running failure count,
 * a lock-until timestamp in milliseconds and a lock level. registerFailure first asks
 * lockRemainingSec whether a lock is active. If not, it either stores the higher count or, on
 * reaching the threshold, writes a new deadline, raises the level and resets the count. clear
 * wipes all three entries once a correct password is entered.
 */
package com.my.lock

import android.content.SharedPreferences

/**
 * 错误密码节流：累计失败 [FAILS_BEFORE_LOCK] 次后锁定，锁定时长随连续锁定轮次指数退避，上限 [MAX_LOCK_SEC]。
 * 每次锁定到期一轮后不清零轮次（须输对密码后 [clear] 才重置）。
 */
object PasswordLockout {
    private const val KEY_FAIL_COUNT = "pwd_fail_count"
    private const val KEY_LOCK_UNTIL_MS = "pwd_lock_until_ms"
    private const val KEY_LOCK_LEVEL = "pwd_lock_level"

    /**
     * Lock lengths by level are 30, 60, 120, 240 and 480 seconds. From level 5 on, the lock is
     * 600, since 960 is capped.
     */
    private const val FAILS_BEFORE_LOCK = 3
    private const val BASE_LOCK_SEC = 30L
    private const val MAX_LOCK_SEC = 600L

    /** 剩余锁定秒数；0 表示当前未锁定，可正常尝试。 */
    fun lockRemainingSec(prefs: SharedPreferences, nowMs: Long = System.currentTimeMillis()): Long {
        val until = prefs.getLong(KEY_LOCK_UNTIL_MS, 0L)
        val remainMs = until - nowMs
        if (remainMs <= 0L) return 0L
        // Rounds up, so 1500 ms left reports 2 and any positive remainder reports at least 1,
        // which keeps 0 meaning unlocked.
        return (remainMs + 999) / 1000
    }

    fun clear(prefs: SharedPreferences) {
        prefs.edit()
            .remove(KEY_FAIL_COUNT)
            .remove(KEY_LOCK_UNTIL_MS)
            .remove(KEY_LOCK_LEVEL)
            .apply()
    }

    data class FailureResult(
        val locked: Boolean,
        /** 仍处于锁定时为剩余秒数；累计失败未达锁定时为 0。 */
        val lockOrRemainingSec: Long,
        val remainingAttemptsBeforeLock: Int,
    )

    /**
     * 记录一次失败。仍在锁定期内调用时仍返回锁定中，不重复累加失败次数。
     */
    fun registerFailure(prefs: SharedPreferences, nowMs: Long = System.currentTimeMillis()): FailureResult {
        val remainSec = lockRemainingSec(prefs, nowMs)
        if (remainSec > 0L) {
            return FailureResult(
                locked = true,
                lockOrRemainingSec = remainSec,
                remainingAttemptsBeforeLock = 0,
            )
        }

        val failCount = prefs.getInt(KEY_FAIL_COUNT, 0) + 1
        if (failCount >= FAILS_BEFORE_LOCK) {
            // Clamping the level to 10 keeps the shift factor at most 1024, so 30 * 1024 stays far
            // from overflow before the cap applies.
            val level = prefs.getInt(KEY_LOCK_LEVEL, 0).coerceIn(0, 10)
            val lockSec = minOf(BASE_LOCK_SEC * (1 shl level), MAX_LOCK_SEC)
            prefs.edit()
                .putLong(KEY_LOCK_UNTIL_MS, nowMs + lockSec * 1000)
                .putInt(KEY_LOCK_LEVEL, (level + 1).coerceAtMost(10))
                .putInt(KEY_FAIL_COUNT, 0)
                .apply()
            return FailureResult(
                locked = true,
                lockOrRemainingSec = lockSec,
                remainingAttemptsBeforeLock = 0,
            )
        }
        /**
         * Below the threshold only the count is stored; for example, the second failure reports 1
         * attempt left.
         */
        prefs.edit().putInt(KEY_FAIL_COUNT, failCount).apply()
        return FailureResult(
            locked = false,
            lockOrRemainingSec = 0L,
            remainingAttemptsBeforeLock = (FAILS_BEFORE_LOCK - failCount).coerceAtLeast(0),
        )
    }
}
