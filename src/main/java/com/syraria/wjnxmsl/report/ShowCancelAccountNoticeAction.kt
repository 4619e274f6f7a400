/*
 * Reuses the activity's cancelAccountNoticeDialog, creating one with argument 0 only the first
 * time. It then sets a fresh confirm listener on the dialog and shows it.
 */
package com.syraria.wjnxmsl.report

import app.permission.dialog.CancelAccountDialog

class ShowCancelAccountNoticeAction(
    private val activity: SettingsActivity
) : () -> Unit {

    override fun invoke() {
        if (activity.cancelAccountNoticeDialog == null) {
            activity.cancelAccountNoticeDialog = CancelAccountDialog(activity, 0)
        }
        activity.cancelAccountNoticeDialog!!.setOnConfirmListener(CancelAccountNoticeListener(activity))
        activity.cancelAccountNoticeDialog!!.show()
    }
}
