/*
 * Calls WebLauncher.open with the activity, the "detailed_list_agreement" key and a fixed Chinese
 * label.
 */
package com.syraria.wjnxmsl.report

import app.web.WebLauncher

/**
 * 查看隐私清单
 */
class ShowPersonalInfoListAction(
    private val activity: SettingsActivity
) : () -> Unit {

    override fun invoke() {
        WebLauncher.open(activity, "detailed_list_agreement", "收集个人信息明示清单")
    }
}
