/*
 * When the revoke dialog is confirmed, shows a short toast, then schedules the activity's
 * cancelAccountRunnable on its exitDelayHandler.
 */
package com.syraria.wjnxmsl.report

import android.widget.Toast
import app.permission.dialog.PrivacyRevokeDialog

class RevokeAgreementListener(
    private val activity: SettingsActivity
) : PrivacyRevokeDialog.ConfirmListener {

    override fun onConfirm() {
        Toast.makeText(activity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
        // The delay is in milliseconds and matches the 3s stated in the toast, so change both
        // together.
        activity.exitDelayHandler.postDelayed(activity.cancelAccountRunnable, 3000)
    }
}
