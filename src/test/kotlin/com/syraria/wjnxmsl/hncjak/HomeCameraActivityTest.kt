package com.syraria.wjnxmsl.hncjak

import android.Manifest
import android.os.Looper
import android.view.View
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import stubs.camera.StandInCamera

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeCameraActivityTest {
    private lateinit var controller: ActivityController<HomeCameraActivity>
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        StandInCamera.install()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        controller = Robolectric.buildActivity(HomeCameraActivity::class.java).setup()
        idleUntil { activity.findViewById<PreviewView>(R.id.home_camera_previewView).childCount > 0 }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun visible(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun opensWithThePreviewBoundAndTheWatermarkControls() {
        assertTrue(visible(R.id.home_camera_previewView))
        assertTrue(visible(R.id.home_camera_image_take_picture))
        assertTrue(visible(R.id.home_camera_left_all))
        assertTrue(visible(R.id.ll_shuiyin))
        assertTrue(visible(R.id.ll_weizhi))
        assertTrue(visible(R.id.home_camera_mark))
        assertEquals("3:4", activity.findViewById<android.widget.TextView>(R.id.home_camera_image_proportion).text.toString())
    }
}
