package com.syraria.wjnxmsl.report

import app.permission.dialog.CancelAccountDialog

class ShowAgreementDialogAction(
    private val activity: SettingsActivity
) : () -> Unit {

    override fun invoke() {
        if (activity.permissionDialog == null) {
            activity.permissionDialog = CancelAccountDialog(activity, 0)
        }
        activity.permissionDialog!!.setOnConfirmListener(DismissDialogListener(activity))
        activity.permissionDialog!!.show()
    }
}
