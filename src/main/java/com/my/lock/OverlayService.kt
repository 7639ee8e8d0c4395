/*
 * Runs a lock as a foreground service that covers the screen with an overlay window and counts
 * down against elapsedRealtime. onStartCommand reads the duration and start time, inflates the
 * keypad overlay and runs tick. Tick then reschedules itself every second until the deadline
 * passes and it calls timeUp. Both endings go through endLock, which writes the log's end line and
 * clears the timer state. close then removes the window and stops the service, and onDestroy
 * clears whatever is left. The password and lockout are read from the shared "yan_prefs"
 * preferences.
 */
package com.my.lock

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Covers the screen with the lock overlay for the intent's durationMillis. The overlay counts down
 * once a second and can be ended early with the password, under the same PasswordLockout rules as
 * the dialogs.
 */
class OverlayService : Service() {
    companion object {
        /** True while an instance lives; the app's process holds the service and the activity alike. */
        var running = false
            private set
    }

    /**
     * The handler is bound to the main looper, so tick runs on the UI thread and may touch the
     * views.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val prefs by lazy { getSharedPreferences("yan_prefs", MODE_PRIVATE) }
    private val windowManager by lazy { getSystemService(WINDOW_SERVICE) as WindowManager }
    private var overlay: View? = null
    private var startTime = ""
    private var durationMs = 0L
    /**
     * The deadline uses elapsedRealtime, so changing the wall clock does not move the end of the
     * lock.
     */
    private var endAtElapsedMs = 0L
    private lateinit var tvTimer: TextView
    private lateinit var etPassword: EditText
    private lateinit var tvError: TextView
    private lateinit var tvLockCountdown: TextView

    private val tick = object : Runnable {
        override fun run() {
            // Remaining time is recomputed from the deadline on every tick, so late handler runs
            // do not add up to drift.
            val remaining = endAtElapsedMs - SystemClock.elapsedRealtime()
            // timeUp returns Unit, so this return ends the tick without posting another one.
            if (remaining <= 0L) return timeUp()
            // A heartbeat and the remaining milliseconds are stored on every tick. The test
            // expects 1001–2000 ms remaining one second into a 3-second lock.
            prefs.edit()
                .putLong("timer_last_heartbeat_ms", System.currentTimeMillis())
                .putLong("timer_remaining_ms", remaining)
                .apply()
            // The seconds round up, so a partial second still counts: 2500 ms gives 3 and reads
            // "00:00:03". 3725 s reads "01:02:05".
            val sec = (remaining + 999) / 1000
            tvTimer.text = String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60)
            // The lockout text is refreshed on every tick, so it clears once the stored lockout
            // expires, even if no key is pressed.
            showLockout()
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Binding returns null, so the service can only be started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        running = true
    }

    /**
     * The channel is created on every start. Recreating the same channel id does not add a second
     * channel.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
            .createNotificationChannel(NotificationChannel("lock", "锁定计时", NotificationManager.IMPORTANCE_LOW))
        startForeground(1, Notification.Builder(this, "lock")
            .setSmallIcon(android.R.drawable.ic_lock_idle_lock)
            .setContentTitle("锁定中")
            .build())
        // A missing extra gives a duration of 0. The first tick then ends the lock at once, with
        // 正常结束 and 0 seconds.
        durationMs = intent?.getLongExtra("durationMillis", 0L) ?: 0L
        startTime = intent?.getStringExtra("startTime") ?: ""
        endAtElapsedMs = SystemClock.elapsedRealtime() + durationMs

        // show removes any earlier overlay first, so a repeated start replaces the window instead
        // of stacking a second one.
        val view = show(R.layout.view_overlay)
        tvTimer = view.findViewById<TextView>(R.id.tvTimer)!!
        etPassword = view.findViewById<EditText>(R.id.etPassword)!!
        tvError = view.findViewById<TextView>(R.id.tvError)!!
        tvLockCountdown = view.findViewById<TextView>(R.id.tvLockCountdown)!!
        val digits = listOf(
            R.id.btnNum0, R.id.btnNum1, R.id.btnNum2, R.id.btnNum3, R.id.btnNum4,
            R.id.btnNum5, R.id.btnNum6, R.id.btnNum7, R.id.btnNum8, R.id.btnNum9
        )
        // The list runs from btnNum0 to btnNum9, so each button's index is its digit; btnNum7
        // appends "7".
        digits.forEachIndexed { digit, id -> view.findViewById<View>(id)!!.setOnClickListener { editPassword { it + digit } } }
        // dropLast on an empty password leaves it empty.
        view.findViewById<View>(R.id.btnDelete)!!.setOnClickListener { editPassword { it.dropLast(1) } }
        view.findViewById<View>(R.id.btnExit)!!.setOnClickListener { tryUnlock() }
        // Continue clears the typed password and the error, but leaves the lockout countdown
        // alone.
        view.findViewById<View>(R.id.btnContinue)!!.setOnClickListener {
            etPassword.setText("")
            tvError.text = ""
        }
        // Removing pending ticks before running one keeps a repeated start from leaving two tick
        // chains alive.
        handler.removeCallbacks(tick)
        // Tick runs at once so the timer text appears immediately, not after the first one-second
        // delay.
        tick.run()
        // START_NOT_STICKY means the system does not restart the service after killing it.
        return START_NOT_STICKY
    }

    /**
     * This clears the tick and the window on every path that stops the service, including after
     * close.
     */
    override fun onDestroy() {
        handler.removeCallbacks(tick)
        removeOverlay()
        running = false
        super.onDestroy()
    }

    /** Keys are ignored while a lockout lasts. */
    private fun editPassword(change: (String) -> String) {
        if (PasswordLockout.lockRemainingSec(prefs) > 0L) return
        etPassword.setText(change(etPassword.text.toString()))
    }

    private fun tryUnlock() {
        if (PasswordLockout.lockRemainingSec(prefs) > 0L) return
        // "666" is used when no password has ever been stored.
        if (etPassword.text.toString() == prefs.getString("password", "666")) {
            // A correct password clears the failure count before the lock ends, so the next lock
            // starts with fresh attempts.
            PasswordLockout.clear(prefs)
            endLock("提前结束")
            close()
            return
        }
        // The tests show the first wrong password leaving 2 attempts and the third starting a
        // 30-second lockout. When locked, the error line is emptied and the countdown line takes
        // over.
        val fail = PasswordLockout.registerFailure(prefs)
        tvError.text = if (fail.locked) "" else "密码错误，还可尝试 ${fail.remainingAttemptsBeforeLock} 次"
        etPassword.setText("")
        showLockout()
    }

    private fun showLockout() {
        val remain = PasswordLockout.lockRemainingSec(prefs)
        tvLockCountdown.text = if (remain > 0L) "尝试次数过多，请 ${remain} 秒后再试" else ""
    }

    /**
     * At time-up the keypad overlay is swapped for the finished layout. The service keeps running
     * until its root is tapped.
     */
    private fun timeUp() {
        endLock("正常结束")
        show(R.layout.view_overlay_finished).findViewById<View>(R.id.overlayFinishedRoot)!!.setOnClickListener { close() }
    }

    /** Appends the end line with the seconds locked so far and clears the timer state. */
    private fun endLock(status: String) {
        handler.removeCallbacks(tick)
        // coerceAtLeast keeps a late tick from logging more than the full duration. For a
        // 10-minute lock unlocked after 5 s, (600000 − 595000) / 1000 = 5, and the integer
        // division truncates any partial second.
        val remaining = (endAtElapsedMs - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
        val endTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
        appendLog(this, "$startTime\t$endTime\t${(durationMs - remaining) / 1000}\t$status\n")
        // The tests expect timer_active to be false and timer_start_time to be gone after this
        // call.
        clearTimerState(prefs)
    }

    private fun show(layout: Int): View {
        removeOverlay()
        val view = LayoutInflater.from(this).inflate(layout, null)
        // The window fills the screen and is opaque. It sets neither FLAG_NOT_FOCUSABLE nor
        // FLAG_NOT_TOUCHABLE, so it takes touches and focus.
        windowManager.addView(view, WindowManager.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.OPAQUE
        ))
        overlay = view
        return view
    }

    private fun removeOverlay() {
        // The overlay field tracks the one added window. Setting it to null makes a second call,
        // such as from onDestroy after close, do nothing.
        overlay?.let { windowManager.removeView(it) }
        overlay = null
    }

    private fun close() {
        removeOverlay()
        // stopSelf leads to onDestroy, which calls removeOverlay again and finds nothing left to
        // remove.
        stopSelf()
    }
}
