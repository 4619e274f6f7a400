package com.app.ui.adapter

import android.Manifest
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.camera.core.CameraSelector
import androidx.camera.view.PreviewView
import com.xy.camera.jianshe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import stubs.camera.StandInCamera
import java.time.Duration

/** The wardrobe camera on the stand-in camera. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ComicCameraActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var camera: ComicCameraActivity

    @Before
    fun setUp() {
        StandInCamera.install()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        ShadowEnvironment.addExternalDir("sdcard")
        camera = Robolectric.buildActivity(ComicCameraActivity::class.java).setup().get()
        waitFor { camera.findViewById<PreviewView>(R.id.previewView).childCount > 0 }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.nanoTime() + 15_000_000_000L
        while (!condition()) {
            assertTrue("timed out", System.nanoTime() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun click(id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        camera.findViewById<View>(id).performClick()
    }

    /** Takes a picture; returns by how much the stand-in's diagonal moves right from a third to two thirds down. */
    private fun takePictureSlope(): Int {
        click(R.id.iv_take_picture)
        waitFor { camera.isFinishing }
        val next = shadowOf(camera).nextStartedActivity
        assertEquals(WardrobeAddActivity::class.java.name, next.component!!.className)
        val picture = BitmapFactory.decodeFile(next.getStringArrayListExtra("imageUriList")!!.single())
        fun whiteX(y: Int) = (0 until picture.width).first { x ->
            picture.getPixel(x, y).let { Color.red(it) > 200 && Color.green(it) > 200 && Color.blue(it) > 200 }
        }
        return whiteX(picture.height * 2 / 3) - whiteX(picture.height / 3)
    }

    @Test
    fun flashTogglesItsIcon() {
        val light = camera.findViewById<ImageView>(R.id.iv_light)
        click(R.id.iv_light)
        assertEquals(camera.getDrawable(R.mipmap.medit_camera_btn_lighting2)!!.constantState, light.drawable.constantState)
        click(R.id.iv_light)
        assertEquals(camera.getDrawable(R.mipmap.medit_camera_btn_lighting)!!.constantState, light.drawable.constantState)
    }

    @Test
    fun frontPictureIsMirroredBeforeItGoesToTheWardrobe() {
        assertEquals(CameraSelector.LENS_FACING_FRONT, StandInCamera.openLens)
        assertTrue(takePictureSlope() < 0)
    }

    @Test
    fun backPictureGoesToTheWardrobeAsTaken() {
        click(R.id.tv_switch_camera)
        waitFor { StandInCamera.openLens == CameraSelector.LENS_FACING_BACK }
        assertTrue(takePictureSlope() > 0)
    }

    @Test
    fun closeFinishes() {
        click(R.id.iv_close)
        assertTrue(camera.isFinishing)
    }
}
