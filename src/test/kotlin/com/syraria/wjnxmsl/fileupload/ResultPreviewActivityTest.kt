/*
 * Runs ResultPreviewActivity for four types against the ImageServer from EffectScreenTest, reading
 * the result through the activity's resultBitmap. Types 2, 4 and 7 upload as soon as the screen
 * starts and show the returned picture. Type 4 also reopens the age wheel and uploads again, and
 * type 7 sends two photos. Type 25 shows four scores from the answer's JSON instead of a picture,
 * and its save button only finishes the screen.
 */
package com.syraria.wjnxmsl.fileupload

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.media.util.DataStore
import app.picker.widget.dialog.age.AgePickerDialog
import com.syraria.wjnxmsl.uushjd.ddopskl.WheelPickerView
import com.xy.camera.jianshe.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ResultPreviewActivityTest : EffectScreenTest() {

    @Test
    fun oldPhotoRepairShowsTheResultAndSavesToTheGalleryAndTheTemplates() {
        val activity = start(ResultPreviewActivity::class.java, "type" to 2, "imageUri" to picture())
        // No click is needed: the upload starts when the screen opens.
        waitFor { activity.resultBitmap != null }
        assertSamePicture(answered("ConvertPhoto"), activity.resultBitmap)

        click(activity, R.id.tv_picture_lzpxf_save)
        assertEquals(savedFile().path, DataStore.getInstance().getDataList<String>("templates")[0])
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun ageChangePicksTheTargetAgeOnTheWheelAndUploadsAgain() {
        val activity = start(ResultPreviewActivity::class.java, "type" to 4, "imageUri" to picture())
        waitFor { activity.resultBitmap != null }
        // This action answers under binary_data_base64 instead of the default image key.
        val young = answered("AllAgeGeneration", "binary_data_base64")
        assertSamePicture(young, activity.resultBitmap)
        val label = activity.findViewById<TextView>(R.id.tv_picture_lzpxf_age_select)
        // The label starts at age 5.
        assertEquals("5岁的你", label.text.toString())

        click(activity, R.id.tv_picture_lzpxf_age_select)
        val dialog = ShadowDialog.getLatestDialog() as AgePickerDialog
        val wheel = dialog.findViewById<WheelPickerView>(R.id.scroll_age_select_age)
        // Scrolls three quarters of a row, then an ACTION_UP lets the wheel settle on a row; 500
        // ms of app time let it finish.
        wheel.scrollTo(0, wheel.rowHeight * 3 / 4)
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        idle(500)
        dialog.findViewById<View>(R.id.tv_age_select_sure).performClick()
        // The label changes when the choice is confirmed, before the second answer arrives.
        assertEquals("70岁的你", label.text.toString())
        // Waits for a second AllAgeGeneration request and for a result that differs from the
        // first.
        waitFor { server.served("AllAgeGeneration") == 2 && !activity.resultBitmap!!.sameAs(young) }
        assertSamePicture(answered("AllAgeGeneration", "binary_data_base64"), activity.resultBitmap)
    }

    @Test
    fun faceFusionSendsBothPhotos() {
        // Two pictures whose red channel is 0 and 250, with the same green and blue gradients.
        val activity = start(ResultPreviewActivity::class.java, "type" to 7, "imageUri" to picture("a.jpg", 0),
            "imageUri_one" to picture("b.jpg", 250))
        waitFor { activity.resultBitmap != null }
        assertSamePicture(answered("FaceSwap"), activity.resultBitmap)
        val red = android.graphics.Color.red(activity.resultBitmap!!.getPixel(30, 20))
        // Halfway between 0 and 250 is 125; the range 100..150 allows for JPEG loss and for a
        // blend that is not an exact half.
        assertTrue("a blend of both photos, red $red", red in 100..150)
    }

    @Test
    fun pictureScoreShowsTheFourScoresAndFinishes() {
        val activity = start(ResultPreviewActivity::class.java, "type" to 25, "imageUri" to picture())
        val scores = activity.findViewById<View>(R.id.ly_pf)
        waitFor { scores.visibility == View.VISIBLE }
        // The scores come from the last ImageScoreV2 answer; each view shows its value with two
        // decimals, formatted in the default locale.
        val data = JSONObject(server.lastData("ImageScoreV2"))
        for ((id, key) in listOf(R.id.tv_score_detail to "score_detail", R.id.stv_core_aesthetics_v2 to "score_aesthetics_v2",
                R.id.tv_score_luma to "score_luma", R.id.tv_score_face to "score_face")) {
            assertEquals(String.format("%.2f", data.getDouble(key)), activity.findViewById<TextView>(id).text.toString())
        }
        val save = activity.findViewById<TextView>(R.id.tv_picture_lzpxf_save)
        // For this type the save button has a different label and only finishes the screen.
        assertEquals("完成", save.text.toString())
        click(activity, R.id.tv_picture_lzpxf_save)
        assertTrue(activity.isFinishing)
    }
}
