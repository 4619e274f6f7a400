package com.syraria.wjnxmsl.report

import app.permission.dialog.RevokeDialog

class ShowRevokeDialogAction(
    private val activity: SettingsActivity
) : () -> Unit {

    override fun invoke() {
        if (activity.pendingLogout == null) {
            activity.pendingLogout = RevokeDialog(activity)
        }
        activity.pendingLogout!!.setListener(RevokeAgreementListener(activity))
        activity.pendingLogout!!.show()
    }
}
