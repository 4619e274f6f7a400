package com.syraria.wjnxmsl.report

import app.permission.dialog.AgreementDialog

class DismissDialogListener(
    private val activity: SettingsActivity
) : AgreementDialog.Listener {

    override fun onAccept() {
        activity.showLogoutDialog()
    }
}
