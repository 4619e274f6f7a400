/*
 * Handles stamp picker callbacks: a reset clears the selected stamp and empties the mark
 * container, while a selection passes the activity and a StampApplyAction to runIfSet.
 */
package com.syraria.wjnxmsl.hncjak

import android.widget.FrameLayout
import app.common.util.runIfSet
import com.syraria.wjnxmsl.hncjak.stamp.StampPickerSheet
import com.welratia.aziskk.ListItem
import com.xy.camera.jianshe.R

class StampChoiceListener(private val activity: HomeCameraActivity) :
    StampPickerSheet.StampPickerListener {
    override fun onReset() {
        activity.selectedStamp = null
        activity.findViewById<FrameLayout>(R.id.home_camera_mark).removeAllViews()
    }

    override fun onOptionSelected(mode: ListItem) {
        runIfSet(activity, StampApplyAction(activity, mode))
    }
}
