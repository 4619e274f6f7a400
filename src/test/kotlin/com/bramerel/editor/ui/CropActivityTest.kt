/*
 * Checks that CropActivity saves a crop either as one picture or as nine tiles. Media-scanner
 * broadcasts sent on the application are counted to see how many files were written, and a second
 * press of the save button checks that saving can repeat.
 */
package com.bramerel.editor.ui

import android.content.Intent
import android.graphics.BitmapFactory
import app.popup.SaveSuccessPopup
import com.syraria.wjnxmsl.fileupload.EffectScreenTest
import com.xy.camera.jianshe.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CropActivityTest : EffectScreenTest() {

    @Test
    fun cropSavesOnePictureOrNineAndShowsTheSavedPopup() {
        for (cropType in listOf(1, 9)) {
            // Broadcasts build up across both loop passes, so only those sent after this count
            // belong to the current crop type.
            val before = shadowOf(app).broadcastIntents.size
            val activity = start(CropActivity::class.java, "crop_type" to cropType, "imageUri" to picture())
            idle()
            val crop = activity.findViewById<CropImageView>(R.id.crop_view)
            val width = crop.cropRight - crop.cropLeft
            click(activity, R.id.iv_button_save)

            val saved = shadowOf(app).broadcastIntents.drop(before).filter { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
            assertEquals(cropType, saved.size)
            // With nine tiles each tile is a third of the crop width, so a 900-pixel crop gives
            // 300-pixel tiles. Only the first saved file is decoded.
            assertEquals(width / (if (cropType == 9) 3 else 1), BitmapFactory.decodeFile(saved[0].data!!.path).width)
            idle(600) // past the button's repeat-click window, the same crop is saved again
            click(activity, R.id.iv_button_save)
            // A second save adds as many files again: 1 then 2 for one picture, 9 then 18 for the
            // grid.
            assertEquals(2 * cropType, shadowOf(app).broadcastIntents.drop(before).count { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE })
            val popup = ShadowDialog.getLatestDialog() as SaveSuccessPopup
            popup.findViewById<android.view.View>(R.id.tv_successfully_saved_sure).performClick()
            assertTrue(activity.isFinishing)
        }
    }
}
