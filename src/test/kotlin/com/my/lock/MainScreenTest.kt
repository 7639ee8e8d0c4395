/*
 * Tests the main screen in a Compose UI test host, while Robolectric supplies the Android
 * activity, preferences, files, services, dialogs and toasts. Each test builds MainActivity, takes
 * its compose content and runs it in a 480×800 window. Helpers type into the single password
 * field, turn the native time pickers and read the shared preferences. Each test checks what the
 * screen shows and what the action leaves behind: preferences, the log file, a started service or
 * a toast.
 */
package com.my.lock

import android.content.Context
import android.widget.NumberPicker
import androidx.compose.ui.test.DesktopComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.v2.runDesktopComposeUiTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private fun mainScreen(block: DesktopComposeUiTest.(MainActivity) -> Unit) {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // checkNotNull fails at once if the activity set no compose content.
        val content = checkNotNull(activity.composeContent)
        runDesktopComposeUiTest(width = 480, height = 800) {
            setContent { content() }
            block(activity)
        }
    }

    private fun DesktopComposeUiTest.typeAndConfirm(password: String) {
        // onNode needs exactly one text field, so this helper only fits the one-field password
        // dialogs, not the change-password dialog.
        onNode(hasSetTextAction()).performTextInput(password)
        // 确定 exists only inside the open dialog, so the text match is unique.
        onNodeWithText("确定").performClick()
        waitForIdle()
    }

    /** Turns the pickers of the time dialog as a user would; returns their maxima. */
    private fun DesktopComposeUiTest.pickTime(vararg values: Int): List<Int> {
        // Clicking "00:30:00" relies on the default time, so this helper must run before anything
        // else changes the time.
        onNodeWithText("00:30:00").performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val pickers = listOf(R.id.npHour, R.id.npMinute, R.id.npSecond).map { dialog.findViewById<NumberPicker>(it)!! }
        // The listener is called directly with the old and new values instead of scrolling. Only
        // the listener's writes to state change, and picker.value stays the same.
        pickers.zip(values.toList()).forEach { (picker, value) -> shadowOf(picker).onValueChangeListener.onValueChange(picker, picker.value, value) }
        waitForIdle()
        return pickers.map { it.maxValue }
    }

    private fun prefs(activity: Context) = activity.getSharedPreferences("yan_prefs", Context.MODE_PRIVATE)

    @Test
    fun startShowsModesTimeStartAndMenu() = mainScreen {
        listOf("限时模式", "定时模式", "00:30:00", "开始", "使用记录", "修改密码", "使用说明").forEach { onNodeWithText(it).assertExists() }
    }

    @Test
    fun scheduledModeLocksUntilThePickedClockTime() = mainScreen { activity ->
        onNodeWithText("定时模式").performClick()
        // The target is one hour ahead, wrapped at midnight. At 23:30:10, 84610 + 3600 = 88210,
        // and 88210 % 86400 = 1810, which is 00:30:10.
        val now = Calendar.getInstance()
        val target = (now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND) + 3600) % 86400
        pickTime(target / 3600, target / 60 % 60, target % 60)
        onNodeWithText("开始").performClick()
        typeAndConfirm("666")
        // The range 3599–3600 tolerates the clock crossing a second between this calculation and
        // the start.
        assertTrue(prefs(activity).getLong("timer_duration_sec", 0L) in 3599L..3600L)
    }

    @Test
    fun pickersSetTheShownTime() = mainScreen {
        // The maxima 23, 59 and 59 come from setUp, and the picked values appear zero-padded.
        assertEquals(listOf(23, 59, 59), pickTime(2, 5, 9))
        onNodeWithText("02:05:09").assertExists()
    }

    @Test
    fun rightStartPasswordStartsTheLock() = mainScreen { activity ->
        onNodeWithText("开始").performClick()
        typeAndConfirm("666")
        val prefs = prefs(activity)
        val start = prefs.getString("timer_start_time", "")
        assertTrue(prefs.getBoolean("timer_active", false))
        assertEquals(1800L, prefs.getLong("timer_duration_sec", 0L))
        // The start line has an empty end field, hence the two adjacent tabs.
        assertEquals("$start\t\t1800\t开始\n", File(activity.filesDir, "logs.txt").readText())
        val service = shadowOf(activity).nextStartedService
        assertEquals(OverlayService::class.java.name, service.component!!.className)
        // The intent carries the 1800 seconds as milliseconds: 1800 × 1000.
        assertEquals(1_800_000L, service.getLongExtra("durationMillis", 0L))
        assertEquals(start, service.getStringExtra("startTime"))
        assertEquals("已开始计时", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun wrongStartPasswordsCountDownToALockout() = mainScreen { activity ->
        onNodeWithText("开始").performClick()
        // The first wrong password leaves 2 attempts. The second and third wrong passwords trigger
        // the 30-second lockout.
        typeAndConfirm("1")
        onNodeWithText("密码错误，还可尝试 2 次").assertExists()
        typeAndConfirm("2")
        typeAndConfirm("3")
        onNodeWithText("尝试次数过多，请 30 秒后再试").assertExists()
        // Advancing the test clock by one second lets the dialog's effect take exactly one step,
        // from 30 to 29.
        mainClock.advanceTimeBy(1000)
        onNodeWithText("尝试次数过多，请 29 秒后再试").assertExists()
        // The right password is refused while locked, so no timer starts.
        typeAndConfirm("666")
        assertEquals(false, prefs(activity).getBoolean("timer_active", false))
    }

    @Test
    fun changePasswordStoresTheNewOne() = mainScreen { activity ->
        onNodeWithText("修改密码").performClick()
        // Both fields match hasSetTextAction. Index 0 is the old password and index 1 the new one.
        onAllNodes(hasSetTextAction())[0].performTextInput("666")
        onAllNodes(hasSetTextAction())[1].performTextInput("1234")
        onNodeWithText("确定").performClick()
        assertEquals("1234", prefs(activity).getString("password", null))
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // A successful change closes the dialog, so its field label is gone.
        onNodeWithText("原密码").assertDoesNotExist()
    }

    @Test
    fun usageRecordsShowOneRowPerStartAndItsDetails() {
        // The file is written before the activity is built, so the records dialog reads it. Its
        // first two lines share a start and fold into one record, leaving two.
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        File(app.filesDir, "logs.txt").writeText(
            "2026-12-01 10:00:00\t\t1800\t开始\n" +
                "2026-12-01 10:00:00\t2026-12-01 10:30:00\t1800\t正常结束\n" +
                "2026-12-02 09:00:00\t2026-12-02 09:01:30\t90\t异常结束\n"
        )
        mainScreen {
            onNodeWithText("使用记录").performClick()
            onNodeWithText("开始时间").assertExists()
            // Two log lines for the same start still produce only one row.
            onAllNodesWithText("2026-12-01 10:00:00").assertCountEquals(1)
            // The rows show 1800 s as 30分0秒 and 90 s as 1分30秒, and show the statuses as 正常 and 异常.
            onNodeWithText("30分0秒").assertExists()
            onNodeWithText("正常").assertExists()
            onNodeWithText("1分30秒").assertExists()
            onNodeWithText("异常").assertExists()
            // Clicking the row sets selectedRecord, so the details dialog opens over the list. 返回
            // clears it again.
            onNodeWithText("2026-12-01 10:00:00").performClick()
            onNodeWithText("结束时间：2026-12-01 10:30:00").assertExists()
            onNodeWithText("返回").performClick()
            onNodeWithText("结束时间：2026-12-01 10:30:00").assertDoesNotExist()
        }
    }

    @Test
    fun usageInstructionsOpenAndClose() = mainScreen {
        onNodeWithText("使用说明").performClick()
        // A substring match finds the default-password hint inside the long instructions text.
        onNodeWithText("默认 666", substring = true).assertExists()
        onNodeWithText("知道了").performClick()
        onNodeWithText("默认 666", substring = true).assertDoesNotExist()
    }

    @Test
    fun backAsksForThePasswordBeforeExiting() = mainScreen { activity ->
        @Suppress("DEPRECATION") activity.onBackPressed()
        waitForIdle()
        onNodeWithText("输入密码退出").assertExists()
        typeAndConfirm("666")
        // The right exit password finishes the activity.
        assertTrue(activity.isFinishing)
    }
}
