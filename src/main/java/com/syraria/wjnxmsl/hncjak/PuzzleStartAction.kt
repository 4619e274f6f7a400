/*
 * Checks how many image paths the activity has selected, then, after a fixed pause, passes that
 * list to PuzzleSaveActivity; the activity supplies the selection, dialog methods and request
 * code.
 */
package com.syraria.wjnxmsl.hncjak

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.media.ToastHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Requires 2 to 6 selected images; shows a loading dialog briefly, then opens the save screen.
class PuzzleStartAction(
    private val activity: ChoosePictureTTBaseActivity
) : () -> Unit {
    override fun invoke() {
        // Counts outside the range toast and return before any dialog appears.
        if (activity.selectedPaths.size < 2) {
            ToastHelper.showToast("请选择至少2张图片")
            return
        }
        if (activity.selectedPaths.size > 6) {
            ToastHelper.showToast("图片不能超过6张")
            return
        }
        activity.showProgressDialog(R.string.saveLoading)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Runs in lifecycleScope, so destroying the activity cancels the wait, skipping both
            // dismissal and navigation.
            delay(1200)
            activity.dismissProgressDialog()
            val intent = Intent(activity, PuzzleSaveActivity::class.java)
            intent.putStringArrayListExtra("imageUriList", activity.selectedPaths)
            // The result comes back to the activity under pickRequestCode.
            activity.startActivityForResult(intent, activity.pickRequestCode)
        }
    }
}
