package com.syraria.wjnxmsl.hncjak

import android.Manifest
import android.util.Size
import android.widget.TextView
import app.permission.util.FeedbackRepository
import com.xy.camera.jianshe.R

class PreviewProportionAction(
    private val activity: HomeCameraActivity
) : Function0<Unit> {
    override fun invoke() {
        if (FeedbackRepository(activity).isPermissionGranted(Manifest.permission.CAMERA)) {
            // Cycles the preview ratio: 3:4 -> 1:1 -> 9:16 -> full -> 3:4
            if (activity.previewView.height == (activity.cameraBound * activity.frameParams).toInt()) {
                activity.applyPreviewSize(Size(activity.frameParams, activity.frameParams))
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "1:1"
            } else if (activity.previewView.height == activity.frameParams) {
                activity.applyPreviewSize(Size(activity.frameParams, (activity.tallRatio * activity.frameParams).toInt()))
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "9:16"
            } else if (activity.previewView.height == (activity.tallRatio * activity.frameParams).toInt()) {
                activity.applyPreviewSize(Size(activity.frameParams, activity.overlayView))
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "full"
            } else {
                activity.applyPreviewSize(Size(activity.frameParams, (activity.cameraBound * activity.frameParams).toInt()))
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "3:4"
            }
            activity.rebindPreview()
            activity.displayManager()
        } else {
            activity.imageCapture(0, true)
        }
    }
}
