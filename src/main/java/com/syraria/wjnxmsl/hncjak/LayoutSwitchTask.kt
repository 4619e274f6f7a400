package com.syraria.wjnxmsl.hncjak

import app.common.util.runIfSet

class LayoutSwitchTask(private val activity: HomeCameraActivity) : () -> Unit {
    override fun invoke() {
        runIfSet(activity, LayoutSwitchAction(activity))
    }
}
