/*
 * Calls WebLauncher.open with the "privacy_agreement" key, a fixed label and a trailing 0
 * argument.
 */
package com.syraria.wjnxmsl.report

import app.web.WebLauncher

/**
 * 隐私政策
 */
class ShowPrivacyPolicyAction(
    private val activity: SettingsActivity
) : () -> Unit {

    override fun invoke() {
        WebLauncher.open(activity, "privacy_agreement", "隐私政策", 0)
    }
}
