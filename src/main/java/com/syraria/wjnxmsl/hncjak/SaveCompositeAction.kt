/*
 * Saves a composite image from the activity's imageUri, choosing the view to render from
 * collageLayout: the single-photo view for 0, or the matching layout container for 1 to 6.
 */
package com.syraria.wjnxmsl.hncjak

import android.view.View
import android.widget.LinearLayout
import com.xy.camera.jianshe.R
import org.jetbrains.anko.contentView

class SaveCompositeAction(private val activity: HomeCameraActivity) : () -> Unit {
    override fun invoke() {
        // Any other collageLayout value matches no branch, so nothing is saved.
        when (activity.collageLayout) {
            // Layout 0 looks its view up through the activity directly rather than through
            // contentView, and needs no cast.
            0 -> {
                // 在单页进行套版展示
                activity.saveCompositeImage(activity.imageUri, activity.findViewById(R.id.home_camera_singlePhoto))
            }

            // Layouts 1 to 6 look up their container through contentView and cast it to
            // LinearLayout, so a null contentView makes the cast throw instead of skipping the
            // save.
            1 -> {
                activity.saveCompositeImage(
                    activity.imageUri,
                    activity.contentView?.findViewById<View>(R.id.home_camera_layout_1) as LinearLayout
                )
            }

            2 -> {
                activity.saveCompositeImage(
                    activity.imageUri,
                    activity.contentView?.findViewById<View>(R.id.home_camera_layout_2) as LinearLayout
                )
            }

            3 -> {
                activity.saveCompositeImage(
                    activity.imageUri,
                    activity.contentView?.findViewById<View>(R.id.home_camera_layout_3) as LinearLayout
                )
            }

            4 -> {
                activity.saveCompositeImage(
                    activity.imageUri,
                    activity.contentView?.findViewById<View>(R.id.home_camera_layout_4) as LinearLayout
                )
            }

            5 -> {
                activity.saveCompositeImage(
                    activity.imageUri,
                    activity.contentView?.findViewById<View>(R.id.home_camera_layout_5) as LinearLayout
                )
            }

            6 -> {
                activity.saveCompositeImage(
                    activity.imageUri,
                    activity.contentView?.findViewById<View>(R.id.home_camera_layout_6) as LinearLayout
                )
            }

        }
    }
}
