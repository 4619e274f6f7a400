package com.syraria.wjnxmsl.report

import android.widget.Toast
import app.permission.dialog.RevokeDialog

class RevokeAgreementListener(
    private val activity: SettingsActivity
) : RevokeDialog.Listener {

    override fun onRevoke() {
        Toast.makeText(activity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
        activity.delayHandler.postDelayed(activity.logoutRunnable, 3000)
    }
}
