/*
 * Builds the single main screen: a mode switch, the picked time, a start button and three menu
 * rows, plus every dialog they open. All state is remembered here as MutableState and handed to
 * small action objects, which read and write it when clicked. Each dialog is composed only while
 * its flag, or selectedRecord, is set, so closing a dialog means clearing that value. The password
 * and timer state go through the shared "yan_prefs" preferences, which OverlayService reads as
 * well. The time picker is a native Android dialog that writes straight into the hour, minute and
 * second states.
 */
package com.my.lock

import android.content.Context
import android.view.LayoutInflater
import android.widget.NumberPicker
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.my.lock.ui.theme.WeChatGreen
import kotlinx.coroutines.delay

/**
 * Back never leaves directly. BackHandler opens the exit dialog, and only its confirm action can
 * finish the activity.
 */
@Composable
fun MainScreen() {
    val context = LocalContext.current
    // "yan_prefs" is the same file that OverlayService and the tests open, so the password and the
    // timer keys are shared between them.
    val prefs = remember { context.getSharedPreferences("yan_prefs", Context.MODE_PRIVATE) }
    val timerMode = remember { mutableStateOf(TimerMode.DURATION) }
    val hour = remember { mutableStateOf(0) }
    // The time starts at 00:30:00, which is 1800 seconds. The tests click the "00:30:00" text and
    // expect 1800 s and 1_800_000 ms from this default.
    val minute = remember { mutableStateOf(30) }
    val second = remember { mutableStateOf(0) }
    // The start dialog's visibility, typed password, error text and lockout seconds are kept here,
    // so they outlive the dialog itself.
    val showStart = remember { mutableStateOf(false) }
    val startPassword = remember { mutableStateOf("") }
    val startError = remember { mutableStateOf<String?>(null) }
    val startLockSec = remember { mutableStateOf(0L) }
    // The exit dialog has its own set of the same four states, separate from the start dialog's.
    val showExit = remember { mutableStateOf(false) }
    val exitPassword = remember { mutableStateOf("") }
    val exitError = remember { mutableStateOf<String?>(null) }
    val exitLockSec = remember { mutableStateOf(0L) }
    // The change-password dialog keeps the old and new passwords in their own states.
    val showChangePwd = remember { mutableStateOf(false) }
    val oldPassword = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    // selectedRecord is non-null exactly while the record-details dialog is shown.
    val showLogs = remember { mutableStateOf(false) }
    val selectedRecord = remember { mutableStateOf<LogRecord?>(null) }
    val showUsage = remember { mutableStateOf(false) }

    BackHandler { showExit.value = true }

    // The title bar, time card and menu are laid out top to bottom. The dialogs below are composed
    // after this Column, so they appear above it.
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Text(
            context.getString(R.string.app_name),
            modifier = Modifier.fillMaxWidth().background(WeChatGreen).padding(16.dp),
            color = Color.White,
            style = MaterialTheme.typography.titleLarge
        )
        Column(
            Modifier.fillMaxWidth().padding(16.dp).background(Color.White).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Each mode label receives timerMode, and each click action is given the same state to
            // change.
            Row(horizontalArrangement = Arrangement.spacedBy(32.dp)) {
                Column(Modifier.clickable(onClick = SetDurationModeAction(timerMode))) { DurationModeLabel(timerMode)(this) }
                Column(Modifier.clickable(onClick = SetScheduledModeAction(timerMode))) { ScheduledModeLabel(timerMode)(this) }
            }
            // The time is shown zero-padded; hour 2, minute 5 and second 9 read "02:05:09".
            // Clicking it opens the native picker rather than a Compose dialog.
            Text(
                "%02d:%02d:%02d".format(hour.value, minute.value, second.value),
                modifier = Modifier.clickable { showTimePicker(context, hour, minute, second) }.padding(16.dp),
                style = MaterialTheme.typography.displayMedium
            )
            // Start only opens the password dialog. The lock begins from that dialog's confirm
            // action.
            Button(
                onClick = { showStart.value = true },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = WeChatGreen)
            ) { with(StartButtonLabel) { invoke() } }
        }
        Column(Modifier.fillMaxWidth().background(Color.White)) {
            // Every menu row is a full-width Box, so the whole row is clickable, not just its
            // text.
            Box(Modifier.fillMaxWidth().clickable { showLogs.value = true }) { UsageRecordsMenuLabel.invoke() }
            Box(Modifier.fillMaxWidth().clickable { showChangePwd.value = true }) { ChangePasswordMenuLabel.invoke() }
            Box(Modifier.fillMaxWidth().clickable { showUsage.value = true }) { UsageInstructionsMenuLabel.invoke() }
        }
    }

    // StartPasswordChangedLambda receives the lockout state together with the password and error.
    // StartTimerAction receives every piece of state it needs, including showStart.
    if (showStart.value) {
        // The lockout seconds only tick while this dialog is composed, because the countdown
        // effect lives inside PasswordDialog.
        PasswordDialog(
            "输入密码开始锁定", startPassword, StartPasswordChangedLambda(startLockSec, startPassword, startError), startError, startLockSec,
            StartTimerAction(prefs, context, startLockSec, startError, startPassword, timerMode, hour, minute, second, showStart),
            ResetStartPasswordAction(startPassword, showStart)
        )
    }
    // The exit dialog reuses PasswordDialog with its own states. Its confirm action also receives
    // showExit.
    if (showExit.value) {
        PasswordDialog(
            "输入密码退出", exitPassword, ExitPasswordChangeHandler(exitLockSec, exitPassword, exitError), exitError, exitLockSec,
            ExitPasswordConfirmAction(prefs, context, exitLockSec, exitError, exitPassword, showExit),
            ExitPasswordCancelAction(exitPassword, exitError, showExit)
        )
    }
    if (showChangePwd.value) {
        // The same cancel action serves both the outside-tap dismiss and the 取消 button.
        val cancel = ChangePasswordCancelAction(oldPassword, newPassword, showChangePwd)
        AlertDialog(
            onDismissRequest = cancel,
            title = { Text("修改密码") },
            text = {
                Column {
                    // Both fields are masked single-line inputs. The test addresses them by
                    // position: old password first, new password second.
                    PasswordField("原密码", oldPassword.value, OldPasswordChangeHandler(oldPassword))
                    PasswordField("新密码", newPassword.value, NewPasswordChangeHandler(newPassword))
                }
            },
            confirmButton = {
                TextButton(onClick = ChangePasswordConfirmAction(prefs, context, oldPassword, newPassword, showChangePwd)) {
                    with(ConfirmButtonLabel) { invoke() }
                }
            },
            dismissButton = { TextButton(onClick = cancel) { with(CancelButtonLabel) { invoke() } } }
        )
    }
    if (showLogs.value) {
        // remember has no keys and sits inside the if, so the file is read once per opening. After
        // the dialog closes, the next opening reads it again.
        val records = remember { readLogRecords(context) }
        // Closing only clears showLogs. An open details dialog is driven by selectedRecord and
        // stays up on its own.
        val close = { showLogs.value = false }
        AlertDialog(
            onDismissRequest = close,
            title = { Text("使用记录") },
            text = { LazyColumn(Modifier.heightIn(max = 400.dp), content = LogRecordListLambda(records, selectedRecord)) },
            confirmButton = { TextButton(onClick = close) { Text("关闭") } }
        )
    }
    // The details dialog depends only on selectedRecord, so it stacks over the records dialog that
    // set it.
    selectedRecord.value?.let { record ->
        val close = ClearSelectedRecordLambda(selectedRecord)
        AlertDialog(
            onDismissRequest = close,
            title = { Text("记录详情") },
            text = {
                Column {
                    Text("开始时间：${record.startTime}")
                    // A record with only a start line has an empty end field, which is shown as
                    // "-".
                    Text("结束时间：${record.endTime.ifEmpty { "-" }}")
                    // The raw seconds are shown here, for example "时长：1800 秒".
                    Text("时长：${record.durationSec} 秒")
                    Text("状态：${record.status}")
                }
            },
            confirmButton = { TextButton(onClick = close) { Text("返回") } }
        )
    }
    // The instructions dialog is text only; any of its close paths clears showUsage.
    if (showUsage.value) {
        val close = HideUsageLambda(showUsage)
        AlertDialog(
            onDismissRequest = close,
            title = { Text("使用说明") },
            text = {
                Text(
                    "1. 选择限时模式（锁定多长时间）或定时模式（锁定到几点）。\n" +
                        "2. 点击时间选择时、分、秒。\n" +
                        "3. 点击开始并输入密码（默认 666），屏幕将被锁定直到时间结束。\n" +
                        "4. 锁定中输入密码可提前解锁；连续输错三次将暂时禁止输入。\n" +
                        "5. 每次锁定都会记入使用记录。"
                )
            },
            confirmButton = { TextButton(onClick = close) { Text("知道了") } }
        )
    }
}

/** A password dialog whose lockout countdown goes down by one each second while it is shown. */
@Composable
private fun PasswordDialog(
    title: String,
    password: MutableState<String>,
    onPasswordChange: (String) -> Unit,
    errorMsg: MutableState<String?>,
    lockRemainingSec: MutableState<Long>,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    // The effect is keyed on the value itself, so each decrement cancels and restarts it, forming
    // a one-second loop. For example, 30 becomes 29 after 1000 ms and the effect restarts. At 0 it
    // does nothing, so the loop stops.
    LaunchedEffect(lockRemainingSec.value) {
        if (lockRemainingSec.value > 0L) {
            delay(1000)
            lockRemainingSec.value -= 1
        }
    }
    // onDismissRequest is onCancel, so tapping outside the dialog acts like 取消.
    AlertDialog(
        onDismissRequest = onCancel,
        title = { Text(title) },
        text = {
            Column {
                PasswordField("密码", password.value, onPasswordChange)
                errorMsg.value?.let { Text(it, color = Color.Red) }
                // The lockout line appears only while the count is above zero, beneath any error
                // text.
                if (lockRemainingSec.value > 0L) Text("尝试次数过多，请 ${lockRemainingSec.value} 秒后再试", color = Color.Red)
            }
        },
        confirmButton = { TextButton(onClick = onConfirm) { with(ConfirmButtonLabel) { invoke() } } },
        dismissButton = { TextButton(onClick = onCancel) { with(CancelButtonLabel) { invoke() } } }
    )
}

/**
 * One masked, single-line text field is shared by the password and change-password dialogs.
 */
@Composable
private fun PasswordField(label: String, value: String, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = PasswordVisualTransformation()
    )
}

/** The android time picker dialog; each picker sets its part of the picked time as it turns. */
private fun showTimePicker(context: Context, hour: MutableState<Int>, minute: MutableState<Int>, second: MutableState<Int>) {
    // The layout is inflated without a parent, because the AlertDialog builder takes it as its
    // whole content view.
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_time_picker, null)
    // setUp configures one NumberPicker by id. The !! throws if the layout lacks that id.
    fun setUp(id: Int, max: Int, state: MutableState<Int>, listener: NumberPicker.OnValueChangeListener) {
        view.findViewById<NumberPicker>(id)!!.apply {
            // The ranges are 0–23 for hours and 0–59 for minutes and seconds. Each picker opens on
            // the state's current value.
            minValue = 0
            maxValue = max
            value = state.value
            // The listener writes each turn into its state immediately, so the shown time changes
            // before 确定 is pressed.
            setOnValueChangedListener(listener)
        }
    }
    setUp(R.id.npHour, 23, hour, HourPickerListener { hour.value = it })
    setUp(R.id.npMinute, 59, minute, MinutePickerListener { minute.value = it })
    setUp(R.id.npSecond, 59, second, SecondPickerListener { second.value = it })
    // The positive button has no listener and only closes the dialog, because the picked values
    // are already stored.
    android.app.AlertDialog.Builder(context).setTitle("选择时间").setView(view).setPositiveButton("确定", null).show()
}
