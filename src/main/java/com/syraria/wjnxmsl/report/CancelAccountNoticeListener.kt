/*
 * Acts as the confirm callback for CancelAccountDialog and forwards the confirmation to the
 * activity's showCancelAccountConfirm.
 */
package com.syraria.wjnxmsl.report

import app.permission.dialog.CancelAccountDialog

class CancelAccountNoticeListener(
    private val activity: SettingsActivity
) : CancelAccountDialog.ConfirmListener {

    override fun onConfirm() {
        activity.showCancelAccountConfirm()
    }
}
