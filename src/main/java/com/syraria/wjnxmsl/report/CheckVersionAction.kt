/*
 * Builds a fresh ChannelConfig on each call, with a fixed app source and config key and the
 * channel that ChannelUtils reports for the activity, and passes it to the activity view model's
 * checkVersion.
 */
package com.syraria.wjnxmsl.report

import app.media.ChannelUtils
import com.welratia.aziskk.ChannelConfig

/**
 * 检查 App 版本
 */
class CheckVersionAction(
    private val activity: SettingsActivity
) : () -> Unit {

    override fun invoke() {
        val config = ChannelConfig().apply {
            appSource = "jskp"
            channelName = ChannelUtils.getChannel(activity)
            configKey = "version_message_info"
        }

        activity.viewModel.checkVersion(config)
    }
}
