/*
 * Action that shows a progress dialog and waits 1200 ms. It then opens WardrobeAddActivity with
 * the selected paths under "imageUriList" and finishes this activity.
 */
package com.app.ui.adapter

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.xy.camera.jianshe.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OpenWardrobeAddAction(private val activity: ChoosePictureActivity) : () -> Unit {
    override fun invoke() {
        activity.showProgressDialog(R.string.generatecontinues)
        // Keep the progress dialog up briefly, then hand the chosen images to the next screen
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // The coroutine runs in lifecycleScope, so it is cancelled if the activity is
            // destroyed during this delay, and no navigation happens.
            delay(1200)
            activity.dismissProgressDialog()
            val intent = Intent(activity, WardrobeAddActivity::class.java).apply {
                putStringArrayListExtra("imageUriList", activity.selectedPaths)
            }
            activity.startActivity(intent)
            activity.finish()
        }
    }
}
