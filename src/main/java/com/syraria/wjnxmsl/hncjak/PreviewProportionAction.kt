/*
 * When camera permission is held, this steps the preview height through four targets derived from
 * the screen width. It then relabels the proportion text, re-applies the layout and restarts the
 * camera. Without permission it calls requestCameraAndStart instead.
 */
package com.syraria.wjnxmsl.hncjak

import android.Manifest
import android.util.Size
import android.widget.TextView
import app.common.util.areAllGranted
import com.xy.camera.jianshe.R

class PreviewProportionAction(
    private val activity: HomeCameraActivity
) : Function0<Unit> {
    override fun invoke() {
        if (areAllGranted(Manifest.permission.CAMERA)) {
            // Cycles the preview ratio: 3:4 -> 1:1 -> 9:16 -> full -> 3:4
            if (activity.previewSize.height == (activity.fourThreeRatio * activity.getScreenWidth()).toInt()) {
                activity.previewSize = Size(activity.getScreenWidth(), activity.getScreenWidth())
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "1:1"
            } else if (activity.previewSize.height == activity.getScreenWidth()) {
                activity.previewSize = Size(activity.getScreenWidth(), (activity.sixteenNineRatio * activity.getScreenWidth()).toInt())
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "9:16"
            } else if (activity.previewSize.height == (activity.sixteenNineRatio * activity.getScreenWidth()).toInt()) {
                activity.previewSize = Size(activity.getScreenWidth(), activity.totalRemainingHeight())
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "full"
            } else {
                activity.previewSize = Size(activity.getScreenWidth(), (activity.fourThreeRatio * activity.getScreenWidth()).toInt())
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "3:4"
            }
            // The layout is applied before startCamera, so the restart sees the new previewSize.
            activity.applyLayoutMode()
            activity.startCamera()
        } else {
            activity.requestCameraAndStart(0, true)
        }
    }
}
