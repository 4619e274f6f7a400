/*
 * Runs CropImageView, StickerView and TextStickerView under Robolectric with native graphics, so
 * bitmaps hold real pixels and sameAs compares their content. show() puts a view in a new activity
 * at 600 x 400 and runs the main looper so the view gets measured; picture() writes a 60 x 40 red
 * PNG to the cache directory. The first test gives the views their paths before they are measured,
 * and the second gives them after. The third never shows its view: it sets the geometry by hand
 * and sends onTouchEvent directly.
 */
package com.syraria.wjnxmsl.cropview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.picker.widget.model.ImageItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The crop and sticker views of the picture editor (no screen of this version shows them). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerAndCropViewsTest {
    /**
     * Robolectric's application, used as each view's context and for the cache directory.
     */
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // Leaves no Koin context behind, so the next test starts without one.
        stopKoin()
    }

    private fun picture(): String {
        val file = File(app.cacheDir, "photo.png")
        // Every call overwrites the same file; PNG is lossless, so the decoded picture is red all
        // over.
        file.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /** Shows the view at 600 x 400 on a screen and lets it be measured. */
    private fun show(view: View) {
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(view, ViewGroup.LayoutParams(600, 400))
        // Runs the posted layout passes, so sizes are set before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aPictureSetBeforeMeasuringIsScaledOnceMeasuredAndAnUnreadableOneIsLeftOut() {
        val missing = File(app.cacheDir, "missing.jpg").path
        val crop = CropImageView(app)
        val sticker = StickerView(app)
        val text = TextStickerView(app)
        // The file does not exist, so no view may end up with a bitmap, and none may throw.
        crop.setPicturePath(missing)
        sticker.setPicturePath(missing)
        text.setPicturePath(missing)
        // The elvis chain gives null only when all three bitmaps are null.
        assertNull(crop.scaledBitmap ?: sticker.canvasBitmap ?: text.scaledBitmap)

        val photo = picture()
        crop.setPicturePath(photo)
        sticker.setPicturePath(photo)
        text.setPicturePath(photo)
        // The paths were set before the views had a size, so scaling has to wait until show()
        // measures them.
        for (view in listOf(crop, sticker, text)) show(view)
        // 60 x 40 fitted into 600 x 400 less the padding on each side
        for (scaled in listOf(crop.scaledBitmap, sticker.canvasBitmap, text.scaledBitmap)) {
            // The 3:2 shape is kept: a scale of 9.5 gives 60 x 9.5 = 570 and 40 x 9.5 = 380.
            assertEquals(570, scaled.width)
            assertEquals(380, scaled.height)
        }
    }

    @Test
    fun cropsDrawOnACopyAndLeaveTheShownPictureAsItWas() {
        val sticker = StickerView(app)
        show(sticker)
        sticker.setPicturePath(picture())
        // One 10 x 10 blue sticker whose rect runs from 100 to 200 on each axis, with its centre
        // at 150, 150.
        sticker.stickers.add(ImageItem().apply {
            bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
            rectF = RectF(100f, 100f, 200f, 200f)
            centerX = 150
            centerY = 150
        })
        // A copy made before any crop, to show later that the shown bitmap was left untouched.
        val shown = sticker.canvasBitmap.copy(Bitmap.Config.ARGB_8888, false)
        val first = sticker.getCropBitmap()
        // Two crops in a row give the same pixels, so the first crop did not draw into what the
        // second one reads.
        assertTrue(first.sameAs(sticker.getCropBitmap()))
        // The crop differs from the plain picture because the sticker is drawn on it, while
        // canvasBitmap still equals the earlier copy.
        assertFalse(first.sameAs(shown))
        assertTrue(shown.sameAs(sticker.canvasBitmap))

        val text = TextStickerView(app)
        show(text)
        text.setPicturePath(picture())
        // Text set after the picture loads; the same three checks follow for TextStickerView.
        text.text = "Hello"
        val plain = text.scaledBitmap.copy(Bitmap.Config.ARGB_8888, false)
        val withText = text.getCropBitmap()
        assertTrue(withText.sameAs(text.getCropBitmap()))
        assertFalse(withText.sameAs(plain))
        assertTrue(plain.sameAs(text.scaledBitmap))
    }

    @Test
    fun aWideTextStickerIsDraggedFromAnyPointOfItByTheFingersMove() {
        val text = TextStickerView(app)
        text.text = "A wide sticker"
        text.centerX = 300
        text.centerY = 200
        // A 300 x 50 box centred on 300, 200, with the handle and delete rects at opposite
        // corners, so the touches below miss both.
        text.textBox = RectF(150f, 175f, 450f, 225f)
        text.handleRect = Rect(440, 215, 460, 235)
        text.deleteRect = Rect(140, 165, 160, 185)
        // Each event carries its own coordinates, and the view moves by the change from the
        // previous event.
        fun touch(action: Int, x: Float, y: Float) = text.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        // 400, 200 lies inside the box, 100 px right of the centre and outside both rects.
        touch(MotionEvent.ACTION_DOWN, 400f, 200f)
        touch(MotionEvent.ACTION_MOVE, 420f, 210f)
        touch(MotionEvent.ACTION_MOVE, 430f, 210f)
        // Moves of (+20, +10) and then (+10, 0) add up to (+30, +10): the centre goes from 300,
        // 200 to 330, 210, and every edge of the box shifts by the same amount.
        assertEquals(330 to 210, text.centerX to text.centerY)
        assertEquals(RectF(180f, 185f, 480f, 235f), text.textBox)
    }
}
