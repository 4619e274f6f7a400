/*
 * Calls WebLauncher.open with the "user_agreement" key, a fixed label and a trailing 0, as the
 * privacy policy action does.
 */
package com.syraria.wjnxmsl.report

import app.web.WebLauncher

/**
 * 显示用户协议
 */
class ShowUserAgreementAction(
    private val activity: SettingsActivity
) : () -> Unit {

    override fun invoke() {
        WebLauncher.open(activity, "user_agreement", "用户协议", 0)
    }
}
