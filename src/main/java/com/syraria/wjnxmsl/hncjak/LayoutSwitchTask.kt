package com.syraria.wjnxmsl.hncjak

import app.common.util.runWithPermission

class LayoutSwitchTask(private val activity: HomeCameraActivity) : () -> Unit {
    override fun invoke() {
        runWithPermission(activity, LayoutSwitchAction(activity))
    }
}
