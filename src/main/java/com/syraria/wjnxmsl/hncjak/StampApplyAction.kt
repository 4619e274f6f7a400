/*
 * Stores the chosen stamp on the activity, refreshes the camera mark, then dismisses the picker
 * sheet.
 */
package com.syraria.wjnxmsl.hncjak

import com.welratia.aziskk.ListItem

class StampApplyAction(private val activity: HomeCameraActivity, private val mode: ListItem) : () -> Unit {
    override fun invoke() {
        activity.selectedStamp = mode
        activity.updateCameraMark()

        // 关闭弹窗
        activity.stampPickerSheet?.dismiss()
    }
}
