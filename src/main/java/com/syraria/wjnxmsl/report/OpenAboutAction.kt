/*
 * When invoked, starts AboutActivity from the given SettingsActivity through Anko's reified
 * startActivity helper.
 */
package com.syraria.wjnxmsl.report

import org.jetbrains.anko.startActivity

/**
 * 主页入口，跳转到 [AboutActivity]
 */
class OpenAboutAction(
    private val activity: SettingsActivity
) : () -> Unit {

    override fun invoke() {
        activity.startActivity<AboutActivity>()
    }
}
