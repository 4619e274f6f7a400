/*
 * Shows the stamp picker, creating it and attaching a StampChoiceListener only on first use, so
 * later calls reuse the same sheet and listener.
 */
package com.syraria.wjnxmsl.hncjak

import com.syraria.wjnxmsl.hncjak.stamp.StampPickerSheet

class ShowStampPickerAction(private val activity: HomeCameraActivity) : () -> Unit {
    override fun invoke() {
        if (activity.stampPickerSheet == null) {
            activity.stampPickerSheet = StampPickerSheet(activity)

            activity.stampPickerSheet?.setListener(
                StampChoiceListener(activity)
            )
        }

        // 显示弹窗
        activity.stampPickerSheet?.show()
    }
}
