/*
 * Advances the activity's captureMode one step per call and updates the screen to match. It
 * changes the button's top icon, the burst tip and its text, and the visibility of the ll_shuiyin,
 * ll_weizhi and home_camera_mark views. A captureMode other than 1, 5 or 10 matches no branch and
 * leaves everything unchanged.
 */
package com.syraria.wjnxmsl.hncjak

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.xy.camera.jianshe.R

class ContinuousModeSwitchAction(
    private val activity: HomeCameraActivity
) : Function0<Unit> {
    // Cycles the burst mode: 1 -> 5 -> 10 -> 1
    override fun invoke() {
        // Each branch tests captureMode after the previous one may have changed it, so the returns
        // are what stop 1 from falling through to 5 and then straight on to 10.
        if (activity.captureMode == 1) {
            activity.captureMode = 5

            val top = activity.resources.getDrawable(R.mipmap.icon_lianpai_5, null)
            // setCompoundDrawables draws nothing unless the drawable already has bounds, so its
            // minimum size is set first.
            top.setBounds(0, 0, top.minimumWidth, top.minimumHeight)
            activity.findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, top, null, null)
            activity.findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = "5张连拍模式"
            // Both burst modes hide these three views, and only the 10 -> 1 branch shows them
            // again.
            activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
            activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
            return
        }

        if (activity.captureMode == 5) {
            activity.captureMode = 10

            val top = activity.resources.getDrawable(R.mipmap.icon_lianpai_10, null)
            top.setBounds(0, 0, top.minimumWidth, top.minimumHeight)
            activity.findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, top, null, null)
            activity.findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = "10张连拍模式"
            activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
            activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
            return
        }

        if (activity.captureMode == 10) {
            // Back to single shot: the tip is hidden and its text cleared, undoing every change
            // the burst branches made.
            activity.captureMode = 1

            val top = activity.resources.getDrawable(R.mipmap.icon_lianpai, null)
            top.setBounds(0, 0, top.minimumWidth, top.minimumHeight)
            activity.findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, top, null, null)
            activity.findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
            activity.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
            activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
            activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
            activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
        }
    }
}
