/*
 * Drives HomeCameraActivity on top of StandInCamera, which is installed before the activity is
 * built and reports the lens in use through openLens. setUp grants camera and all-files access,
 * adds an sdcard directory, builds the activity and waits until the preview view has a child.
 * pass() moves the app's clock, idleUntil() waits in real time, and click() waits 1.1 s of app
 * time before each click. chooseStamp() picks a stamp from StampPickerSheet. Saved pictures are
 * read back through MediaStore or counted by their scan broadcasts. The tests cover single shots,
 * lens and ratio changes, burst mode, stamps, location and the puzzle layout.
 */
package com.syraria.wjnxmsl.hncjak

import android.Manifest
import android.content.ContentUris
import android.content.Intent
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationManager
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.view.PreviewView
import androidx.recyclerview.widget.RecyclerView
import app.media.MmkvUtils
import app.media.utils.DateUtils
import app.popup.LocationPopup
import com.syraria.wjnxmsl.hncjak.stamp.StampPickerSheet
import com.xy.camera.jianshe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.camera.StandInCamera
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeCameraActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<HomeCameraActivity>
    /**
     * Read from the controller each time, so it still refers to the same activity after pause and
     * resume.
     */
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        // Installed before setup, so the activity binds to it from its first start.
        StandInCamera.install()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        ShadowEnvironment.addExternalDir("sdcard")
        controller = Robolectric.buildActivity(HomeCameraActivity::class.java).setup()
        // The preview view gets a child once the camera is bound.
        idleUntil { activity.findViewById<PreviewView>(R.id.home_camera_previewView).childCount > 0 }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun idleUntil(condition: () -> Boolean) {
        // Gives up after 15 seconds of wall-clock time, measured with nanoTime.
        val deadline = System.nanoTime() + 15_000_000_000L
        while (!condition()) {
            assertTrue("timed out", System.nanoTime() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** Lets [ms] of the app's clock pass, a tick at a time, giving the camera's threads time too. */
    private fun pass(ms: Long) {
        // Runs only whole 100 ms ticks: pass(1100) runs 11 of them, and any value under 100 runs
        // none.
        repeat((ms / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The real sleep between ticks lets the camera threads post their work to the looper.
            Thread.sleep(10)
        }
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private fun visible(id: Int) = view<View>(id).visibility == View.VISIBLE
    private fun click(id: Int) {
        // Waiting 1.1 s of app time before each click keeps clicks more than a second apart on the
        // app's clock.
        pass(1100)
        view<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The number of gallery scan broadcasts, used to count saved shots.
     */
    private fun scans() = shadowOf(app).broadcastIntents.count { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }

    /** Saves through the upload button and returns the picture the gallery then holds. */
    private fun saveToGallery(): android.graphics.Bitmap {
        click(R.id.home_camera_image_upload)
        idleUntil { ShadowToast.getTextOfLatestToast() == "已保存到相册" }
        // Picks the external collection when storage is mounted and the internal one otherwise.
        val collection = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.INTERNAL_CONTENT_URI
        val columns = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH)
        app.contentResolver.query(collection, columns, null, null, null)!!.use {
            // The last row is taken to be the picture just saved; its name must start with IMG_
            // and its relative path must be DCIM/ plus the app name.
            assertTrue(it.moveToLast())
            assertTrue(it.getString(1).startsWith("IMG_"))
            assertEquals("DCIM/" + app.getString(R.string.app_name), it.getString(2))
            val picture = app.contentResolver.openInputStream(ContentUris.withAppendedId(collection, it.getLong(0)))!!
            return picture.use { stream -> BitmapFactory.decodeStream(stream) }
        }
    }

    private fun chooseStamp(position: Int) {
        click(R.id.ll_shuiyin)
        val sheet = ShadowDialog.getLatestDialog() as StampPickerSheet
        val list = sheet.findViewById<RecyclerView>(R.id.recycler_view)!!
        // The sheet's list binds its rows only after layout, so the test waits until the wanted
        // row exists.
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Choosing a stamp closes the sheet.
        assertFalse(sheet.isShowing)
    }

    @Test
    fun opensWithThePreviewBoundAndTheWatermarkControls() {
        // The activity opens on the front lens.
        assertEquals(CameraSelector.LENS_FACING_FRONT, StandInCamera.openLens)
        listOf(R.id.home_camera_image_take_picture, R.id.home_camera_left_all, R.id.ll_shuiyin, R.id.ll_weizhi, R.id.home_camera_mark)
            .forEach { assertTrue(visible(it)) }
    }

    @Test
    fun singlePhotoShowsWithRetakeAndSaveThenSavesWithTheWatermarkAndReturns() {
        // Stores a place name in MmkvUtils before stamp 0 is chosen.
        MmkvUtils.putValue("location_city_aoiname", "西湖")
        chooseStamp(0)
        click(R.id.home_camera_image_take_picture)
        // The shot is ready when the result bar is visible and the image view has a drawable.
        idleUntil { visible(R.id.home_camera_complete_all) && view<ImageView>(R.id.home_camera_image_show).drawable != null }
        assertTrue(visible(R.id.home_camera_image_return) && visible(R.id.home_camera_image_upload))
        assertFalse(visible(R.id.home_camera_previewView) || visible(R.id.home_camera_image_take_picture))

        val picture = saveToGallery()
        val shown = view<View>(R.id.home_camera_singlePhoto)
        // The saved picture has exactly the size of the single-photo view that was shown.
        assertEquals(shown.width, picture.width)
        assertEquals(shown.height, picture.height)
        // 300 ms of app time let the screen return to the preview after saving.
        pass(300)
        assertFalse(visible(R.id.home_camera_complete_all))
        assertTrue(visible(R.id.home_camera_previewView) && visible(R.id.home_camera_image_take_picture))

        click(R.id.home_camera_image_take_picture)
        idleUntil { visible(R.id.home_camera_complete_all) }
        // Return also goes back to the preview.
        click(R.id.home_camera_image_return)
        pass(300)
        assertFalse(visible(R.id.home_camera_complete_all))
        assertTrue(visible(R.id.home_camera_previewView))
    }

    @Test
    fun switchesLensCyclesTheRatioRebindsOnResumeAndGoesBack() {
        click(R.id.home_camera_image_switch)
        idleUntil { StandInCamera.openLens == CameraSelector.LENS_FACING_BACK }

        // For a width of 1080, 9:16 gives 1.7777777777 x 1080 = 1919.99..., which toInt truncates
        // to 1919, and 3:4 gives 1439 in the same way.
        val width = activity.getScreenWidth()
        // Each click moves on to the next ratio in the order 1:1, 9:16, full, 3:4.
        for ((label, height) in listOf("1:1" to width, "9:16" to (1.7777777777 * width).toInt(),
            "full" to activity.totalRemainingHeight(), "3:4" to (1.3333333333 * width).toInt())) {
            click(R.id.home_camera_image_proportion)
            assertEquals(label, view<TextView>(R.id.home_camera_image_proportion).text.toString())
            assertEquals(height, view<View>(R.id.home_camera_previewView).layoutParams.height)
        }

        // Pausing releases the camera, so openLens becomes null; resuming binds the back lens
        // again, so the switch is kept.
        controller.pause()
        idleUntil { StandInCamera.openLens == null }
        controller.resume()
        idleUntil { StandInCamera.openLens == CameraSelector.LENS_FACING_BACK }

        click(R.id.home_camera_image_back)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun burstModeCyclesThenCountsDownAndSavesEachShot() {
        val tip = view<TextView>(R.id.home_camera_tip_continuous_model)
        // First press: 5-shot mode with the watermark hidden; second: 10-shot; third: off, with
        // the watermark back; fourth: 5-shot again.
        click(R.id.home_camera_image_continuous)
        assertEquals("5张连拍模式", tip.text.toString())
        assertFalse(visible(R.id.ll_shuiyin))
        click(R.id.home_camera_image_continuous)
        assertEquals("10张连拍模式", tip.text.toString())
        click(R.id.home_camera_image_continuous)
        assertFalse(visible(R.id.home_camera_tip_continuous))
        assertTrue(visible(R.id.ll_shuiyin))
        click(R.id.home_camera_image_continuous)

        click(R.id.home_camera_image_take_picture)
        // The countdown starts at 5 and a cancel button appears.
        assertEquals("5", view<TextView>(R.id.home_camera_chronometer).text.toString())
        assertTrue(visible(R.id.home_camera_image_cancel))
        // After 5 s of app time the countdown is gone but nothing has been saved yet.
        pass(5000)
        assertFalse(visible(R.id.home_camera_chronometer))
        assertEquals(0, scans())
        pass(5000)
        // After another 5 s all five shots have been scanned and the toast is shown.
        idleUntil { scans() == 5 && ShadowToast.getTextOfLatestToast() == "已保存到相册" }
        val album = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), app.getString(R.string.app_name))
        // Counts only the files in DCIM/<app name> that decode as pictures.
        assertEquals(5, album.listFiles()!!.count { BitmapFactory.decodeFile(it.path) != null })
        assertTrue(visible(R.id.home_camera_image_take_picture))
        assertFalse(visible(R.id.home_camera_image_cancel))
    }

    @Test
    fun cancellingTheBurstStopsItBeforeAnyShot() {
        click(R.id.home_camera_image_continuous)
        click(R.id.home_camera_image_take_picture)
        // Cancels 2 s into the 5 s countdown.
        pass(2000)
        view<View>(R.id.home_camera_image_cancel).performClick()
        idleUntil { visible(R.id.home_camera_image_take_picture) }
        // Another 10 s, as long as the countdown and shots took above, still saves nothing.
        pass(10_000)
        assertEquals(0, scans())
        assertFalse(visible(R.id.home_camera_image_cancel))
    }

    @Test
    fun stampSheetPutsTheChosenStampOnThePreviewResetsAndDrags() {
        chooseStamp(0)
        val mark = view<FrameLayout>(R.id.home_camera_mark)
        // Stamp 0's mark_address_title view shows this text.
        assertEquals("我在这里", mark.getChildAt(0).findViewById<TextView>(R.id.mark_address_title).text.toString())
        chooseStamp(6)
        // Stamp 6 shows the current time from DateUtils.
        assertEquals(DateUtils.getCurrentTime(),
            mark.getChildAt(0).findViewById<TextView>(R.id.mark_water_text_five).text.toString())
        // Choosing another stamp replaces the old one, so the mark holds a single child.
        assertEquals(1, mark.childCount)

        click(R.id.ll_shuiyin)
        (ShadowDialog.getLatestDialog() as StampPickerSheet).findViewById<View>(R.id.iv_off)!!.performClick()
        assertEquals(0, mark.childCount)

        chooseStamp(0)
        val stamp = mark.getChildAt(0)
        val params = stamp.layoutParams as ViewGroup.MarginLayoutParams
        val left = params.leftMargin
        val now = SystemClock.uptimeMillis()
        // The coordinates are the stamp's own; moving x from 50 to 60 raises leftMargin by 10.
        stamp.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        stamp.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60f, 50f, 0))
        assertEquals(left + 10, params.leftMargin)
        // A move far right and far up stops the stamp at the mark's right edge and at the top.
        stamp.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100_000f, -100_000f, 0))
        assertEquals(mark.layoutParams.width - stamp.measuredWidth, params.leftMargin)
        assertEquals(0, params.topMargin)
    }

    @Test
    fun locationFindsThePlaceWithAStampAndOtherwiseOpensThePopup() {
        // Without a stamp, the location control opens LocationPopup.
        click(R.id.ll_weizhi_nom)
        assertTrue(ShadowDialog.getLatestDialog() is LocationPopup)

        // Stamp 10 has a latitude field that shows -- until a location is known.
        chooseStamp(10)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val stampLatitude = { view<FrameLayout>(R.id.home_camera_mark).findViewById<TextView>(R.id.mark_location_one).text.toString() }
        assertEquals("--", stampLatitude())
        // While locating, the button is hidden and a progress bar is shown.
        click(R.id.ll_weizhi_nom)
        assertFalse(visible(R.id.ll_weizhi_nom))
        assertTrue(visible(R.id.pb_weizhi_progress))
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.25; longitude = 120.16; time = System.currentTimeMillis()
        })
        idleUntil { visible(R.id.ll_weizhi_nom) }
        // The coordinates are stored as strings in MmkvUtils and also shown on the stamp.
        assertEquals("30.25", MmkvUtils.getString("location_city_latitude"))
        assertEquals("120.16", MmkvUtils.getString("location_city_longitude"))
        assertEquals("30.25", stampLatitude())
        assertTrue(visible(R.id.ll_weizhi_nom))
        assertFalse(visible(R.id.pb_weizhi_progress))
    }

    @Test
    fun puzzleTakesOneShotPerCellThenSavesTheComposedPicture() {
        // Puzzle mode shows the layout picker and its return button and hides the watermark and
        // burst controls.
        click(R.id.home_camera_image_jigsaw)
        assertTrue(visible(R.id.home_camera_image_palaces) && visible(R.id.home_camera_jigsaw_return))
        assertFalse(visible(R.id.ll_shuiyin) || visible(R.id.home_camera_image_continuous))
        click(R.id.home_camera_image_palaces)
        val popup = shadowOf(app).latestPopupWindow
        // radio6 picks the layout with cells 44_a to 44_d, and the popup closes.
        popup.contentView.findViewById<View>(R.id.radio6).performClick()
        assertFalse(popup.isShowing)

        val cells = listOf(R.id.id_mask_44_a, R.id.id_mask_44_b, R.id.id_mask_44_c, R.id.id_mask_44_d).map { view<ImageView>(it) }
        val preview = view<View>(R.id.home_camera_previewView)
        // The preview is half the full preview width, the width of one cell.
        assertEquals(activity.previewSize.width / 2, preview.layoutParams.width)
        // Each shot fills the next cell in order, and the preview stays up for the next shot.
        for (cell in cells) {
            assertTrue(visible(R.id.home_camera_previewView))
            click(R.id.home_camera_image_take_picture)
            idleUntil { cell.drawable != null }
        }
        // After the fourth shot the preview is hidden and the upload button appears.
        assertFalse(visible(R.id.home_camera_previewView))
        assertTrue(visible(R.id.home_camera_image_upload))

        val picture = saveToGallery()
        val puzzle = view<View>(R.id.home_camera_layout_2)
        // The saved picture has exactly the size of the composed layout view.
        assertEquals(puzzle.width, picture.width)
        assertEquals(puzzle.height, picture.height)
    }
}
