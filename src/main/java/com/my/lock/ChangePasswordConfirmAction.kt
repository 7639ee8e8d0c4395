/*
 * Checks the change-password dialog against the password stored in SharedPreferences, looking at
 * PasswordLockout first. It saves the new password only when the old one matches and the new one
 * is non-empty, and every outcome clears both fields.
 */
package com.my.lock

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal class ChangePasswordConfirmAction(
    private val prefs: SharedPreferences,
    private val context: Context,
    private val oldPasswordState: MutableState<String>,
    private val newPasswordState: MutableState<String>,
    private val showChangePwdDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // A positive remaining lock time rejects the attempt before any comparison, so no password
        // is checked while locked.
        val remain = PasswordLockout.lockRemainingSec(prefs)
        if (remain > 0L) {
            oldPasswordState.value = ""
            newPasswordState.value = ""
            Toast.makeText(context, "尝试次数过多，请 ${remain} 秒后再试", Toast.LENGTH_SHORT).show()
            return
        }
        // Falls back to a built-in default when no password has been saved yet.
        val currentPwd = prefs.getString("password", "666")
        val oldPwd = oldPasswordState.value
        val newPwd = newPasswordState.value
        if (oldPwd != currentPwd || newPwd.isEmpty()) {
            // An empty new password alone does not count as a failure; only a wrong old password
            // moves the lockout forward.
            if (oldPwd != currentPwd) {
                PasswordLockout.registerFailure(prefs)
            }
            oldPasswordState.value = ""
            newPasswordState.value = ""
            Toast.makeText(context, "原密码错误或新密码为空", Toast.LENGTH_SHORT).show()
            return
        }
        PasswordLockout.clear(prefs)
        prefs.edit().putString("password", newPwd).apply()
        Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show()
        oldPasswordState.value = ""
        newPasswordState.value = ""
        showChangePwdDialogState.value = false
    }
}
