package com.syraria.wjnxmsl.hncjak

import android.widget.FrameLayout
import app.common.util.runIfSet
import com.syraria.wjnxmsl.hncjak.stamp.StampPickerSheet
import com.welratia.aziskk.ListItem
import com.xy.camera.jianshe.R

class CameraModeListener(private val activity: HomeCameraActivity) :
    StampPickerSheet.StampPickerListener {
    override fun onReset() {
        activity.cameraHelper = null
        activity.findViewById<FrameLayout>(R.id.home_camera_mark).removeAllViews()
    }

    override fun onOptionSelected(mode: ListItem) {
        runIfSet(activity, ModeApplyDismissAction(activity, mode))
    }
}
