/*
 * Calls WebLauncher.open with the "sdk_list_agreement" key and a fixed label, passing no fourth
 * argument.
 */
package com.syraria.wjnxmsl.report

import app.web.WebLauncher

/**
 * 第三方SDK列表
 */
class ShowSdkListAction(
    private val activity: SettingsActivity
) : () -> Unit {

    override fun invoke() {
        WebLauncher.open(activity, "sdk_list_agreement", "第三方SDK列表")
    }
}
