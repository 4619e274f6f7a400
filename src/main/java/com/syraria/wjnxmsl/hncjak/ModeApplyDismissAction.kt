package com.syraria.wjnxmsl.hncjak

import com.welratia.aziskk.ListItem

class ModeApplyDismissAction(private val activity: HomeCameraActivity, private val mode: ListItem) : () -> Unit {
    override fun invoke() {
        activity.cameraHelper = mode
        activity.updateCameraMark()

        // 关闭弹窗
        activity.stampPickerSheet?.dismiss()
    }
}
