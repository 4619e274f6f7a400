package com.syraria.wjnxmsl.report

import app.permission.dialog.PrivacyRevokeDialog

class ShowRevokeDialogAction(
    private val activity: SettingsActivity
) : () -> Unit {

    override fun invoke() {
        if (activity.pendingLogout == null) {
            activity.pendingLogout = PrivacyRevokeDialog(activity)
        }
        activity.pendingLogout!!.setOnConfirmListener(RevokeAgreementListener(activity))
        activity.pendingLogout!!.show()
    }
}
