/*
 * Creates the activity's PrivacyRevokeDialog only when the field is null and reuses it afterwards,
 * attaching a new RevokeAgreementListener on every invoke before showing the dialog.
 */
package com.syraria.wjnxmsl.report

import app.permission.dialog.PrivacyRevokeDialog

class ShowRevokeDialogAction(
    private val activity: SettingsActivity
) : () -> Unit {

    override fun invoke() {
        if (activity.privacyRevokeDialog == null) {
            activity.privacyRevokeDialog = PrivacyRevokeDialog(activity)
        }
        activity.privacyRevokeDialog!!.setOnConfirmListener(RevokeAgreementListener(activity))
        activity.privacyRevokeDialog!!.show()
    }
}
