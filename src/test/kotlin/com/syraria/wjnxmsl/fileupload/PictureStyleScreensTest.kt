/*
 * Runs CartoonResultActivity, PicturePreviewActivity and PictureCartoonActivity against the
 * ImageServer set up by EffectScreenTest. Each test clicks an effect, waits for the screen's
 * private result bitmap to appear and compares it with the picture the server last answered for
 * that action. It then saves and checks the saved file, the toast and that the screen finishes.
 * The cartoon test also shows that picking the same style again reuses the first answer, and that
 * saving with no style picked keeps the original.
 */
package com.syraria.wjnxmsl.fileupload

import android.graphics.BitmapFactory
import app.media.util.DataStore
import app.picker.widget.dialog.age.ProgressLoadingDialog
import com.xy.camera.jianshe.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PictureStyleScreensTest : EffectScreenTest() {

    @Test
    fun cartoonFaceUploadsAStyleOnceShowsItAndSavesItToTheGallery() {
        val activity = start(CartoonResultActivity::class.java, "type" to 1, "imageUri" to picture())
        click(activity, R.id.rl_rmf)
        waitFor { field<Any>(activity, "jpHeadBitmap") != null }
        // Same pixels as the JPCartoon answer, so the screen keeps the decoded answer unchanged.
        assertSamePicture(answered("JPCartoon"), field(activity, "jpHeadBitmap"))
        val loading = ShadowDialog.getLatestDialog()
        // The latest dialog is the loading one, and it is closed once the result has arrived.
        assertTrue(loading is ProgressLoadingDialog && !loading.isShowing)

        // Switching to rl_yutu and back to rl_rmf after a second shows no loading dialog and
        // leaves the server's JPCartoon count at one, so the first result is reused.
        click(activity, R.id.rl_yutu)
        idle(1000)
        click(activity, R.id.rl_rmf)
        assertFalse(loading.isShowing)
        assertEquals(1, server.served("JPCartoon"))

        click(activity, R.id.tv_save)
        // The saved file has the width of the answer, not the 60 pixels of the original.
        assertEquals(answered("JPCartoon").width, BitmapFactory.decodeFile(savedFile().path).width)
        // Exactly one row is inserted into the media store.
        assertEquals(1, shadowOf(activity.contentResolver).insertStatements.size)
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cartoonFaceResavesTheOriginal() {
        val activity = start(CartoonResultActivity::class.java, "type" to 1, "imageUri" to picture())
        click(activity, R.id.tv_save)
        // With no style chosen, the saved file is the original 60-pixel-wide picture.
        assertEquals(60, BitmapFactory.decodeFile(savedFile().path).width)
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun hairstyleShowsTheResultAndSavesToTheGalleryAndTheTemplates() {
        val activity = start(PicturePreviewActivity::class.java, "type" to 8, "imageUri" to picture())
        click(activity, R.id.rl_picture_bbfx_zhifa)
        waitFor { field<Any>(activity, "straightHairBitmap") != null }
        assertSamePicture(answered("HairStyle"), field(activity, "straightHairBitmap"))

        click(activity, R.id.tv_picture_bbfx_save)
        // Besides going to the gallery, the saved path becomes the first entry of the templates
        // list in DataStore.
        assertEquals(savedFile().path, DataStore.getInstance().getDataList<String>("templates")[0])
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun portraitEffectShowsTheResultAndSavesToTheGalleryAndTheTemplates() {
        val activity = start(PictureCartoonActivity::class.java, "type" to 13, "imageUri" to picture())
        click(activity, R.id.rl_picture_rxtx_fsh)
        waitFor { field<Any>(activity, "ukiyoeBitmap") != null }
        assertSamePicture(answered("PotraitEffect"), field(activity, "ukiyoeBitmap"))

        click(activity, R.id.tv_picture_bbfx_save)
        assertEquals(savedFile().path, DataStore.getInstance().getDataList<String>("templates")[0])
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
