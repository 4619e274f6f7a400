package com.syraria.wjnxmsl.report

import app.permission.dialog.AgreementDialog

class ShowAgreementDialogAction(
    private val activity: SettingsActivity
) : () -> Unit {

    override fun invoke() {
        if (activity.permissionDialog == null) {
            activity.permissionDialog = AgreementDialog(activity, 0)
        }
        activity.permissionDialog!!.setListener(DismissDialogListener(activity))
        activity.permissionDialog!!.show()
    }
}
