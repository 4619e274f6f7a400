/*
 * When invoked, starts FeedbackActivity from the given SettingsActivity through Anko's reified
 * startActivity helper.
 */
package com.syraria.wjnxmsl.report

import org.jetbrains.anko.startActivity

/**
 * other 页入口，跳转到FeedbackActivity
 */
class OpenFeedbackAction(
    private val activity: SettingsActivity
) : () -> Unit {

    override fun invoke() {
        activity.startActivity<FeedbackActivity>()
    }
}
