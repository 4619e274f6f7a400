package com.syraria.wjnxmsl.report

import app.permission.dialog.CancelAccountDialog

class DismissDialogListener(
    private val activity: SettingsActivity
) : CancelAccountDialog.ConfirmListener {

    override fun onConfirm() {
        activity.showLogoutDialog()
    }
}
