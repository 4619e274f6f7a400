/*
 * Exercises ComicCameraActivity with StandInCamera installed, camera and storage permissions
 * granted and native graphics, so real pixels can be read back. setUp opens the screen with isTake
 * true and idles until the PreviewView has a child. The photo tests compare where a near-white
 * diagonal sits a third and two thirds of the way down the saved picture; the sign of the
 * difference tells a mirrored shot from one kept as taken.
 */
package com.app.ui.adapter

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.view.PreviewView
import app.media.MediaUtils
import com.xy.camera.jianshe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import stubs.camera.StandInCamera
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ComicCameraActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var camera: ComicCameraActivity

    @Before
    fun setUp() {
        StandInCamera.install()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        ShadowEnvironment.addExternalDir("external")
        val intent = Intent(app, ComicCameraActivity::class.java).putExtra("isTake", true)
        camera = Robolectric.buildActivity(ComicCameraActivity::class.java, intent).setup().get()
        idleUntil { camera.findViewById<PreviewView>(R.id.previewView).childCount > 0 }
    }

    @After
    fun tearDown() {
        org.koin.core.context.stopKoin()
    }

    private fun idleUntil(condition: () -> Boolean) {
        // Gives up after 15 seconds, counted in nanoseconds.
        val deadline = System.nanoTime() + 15_000_000_000L
        while (!condition()) {
            assertTrue("timed out", System.nanoTime() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            // Idling the main looper and then sleeping briefly lets work on other threads finish
            // and post back between checks.
            Thread.sleep(5)
        }
    }

    /** Takes a photo; returns by how much the stand-in's diagonal moves right from a third to two thirds down. */
    private fun takePhotoSlope(): Int {
        camera.findViewById<View>(R.id.iv_take_picture).performClick()
        var next: Intent? = null
        idleUntil { next = shadowOf(camera).nextStartedActivity; next != null }
        // A shot passes its single file path to WardrobeAddActivity through imageUriList, shows
        // the taken image and finishes the camera screen.
        assertEquals(WardrobeAddActivity::class.java.name, next!!.component!!.className)
        val photo = File(next!!.getStringArrayListExtra("imageUriList")!!.single())
        assertEquals(File(MediaUtils.getStorageDir(), app.getString(R.string.app_name)), photo.parentFile)
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.iv_take_image_show).visibility)
        assertTrue(camera.isFinishing)
        val picture = BitmapFactory.decodeFile(photo.path)
        // Returns the first column from the left whose pixel has red, green and blue all above
        // 200; a row with no such pixel throws.
        fun whiteX(y: Int) = (0 until picture.width).first { x ->
            picture.getPixel(x, y).let { Color.red(it) > 200 && Color.green(it) > 200 && Color.blue(it) > 200 }
        }
        // The result is positive when the white moves right going down: white at x 200 a third
        // down and at x 400 two thirds down gives 200.
        return whiteX(picture.height * 2 / 3) - whiteX(picture.height / 3)
    }

    @Test
    fun takesAPhotoMirroredForTheFrontCameraAndHandsItToTheAddScreen() {
        // The screen opens on the front lens, whose photo must come out mirrored, so the slope is
        // negative.
        assertTrue(takePhotoSlope() < 0)
    }

    @Test
    fun backCameraPhotoIsKeptAsTaken() {
        camera.findViewById<View>(R.id.tv_switch_camera).performClick()
        idleUntil { StandInCamera.openLens == CameraSelector.LENS_FACING_BACK }
        // Advances the main looper's clock by 600 ms so that delayed work posted during the switch
        // runs before the shot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(takePhotoSlope() > 0)
    }

    @Test
    fun switchesFlashAndLensAndCloses() {
        camera.findViewById<View>(R.id.iv_light).performClick()
        // Each tap on the light button toggles the capture flash between on and off.
        assertEquals(ImageCapture.FLASH_MODE_ON, camera.imageCapture!!.flashMode)
        camera.findViewById<View>(R.id.iv_light).performClick()
        assertEquals(ImageCapture.FLASH_MODE_OFF, camera.imageCapture!!.flashMode)

        camera.findViewById<View>(R.id.tv_switch_camera).performClick()
        idleUntil { StandInCamera.openLens == CameraSelector.LENS_FACING_BACK }
        camera.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(camera.isFinishing)
    }
}
