/*
 * Starts FunctionalDisplayActivity with a type extra and checks its content and its use-now
 * button. With camera and file access allowed, the first test checks the texts and the Lottie
 * animation shown for type 12, and that the button starts PhotoSelectActivity and finishes this
 * page. With file access off, the second test follows the permission dialog to the all-files
 * settings screen and sends back the same cancelled result twice, turning file access on in
 * between. Only the second result starts the next page, so the activity checks access itself and
 * does not go by the result code.
 */
package com.syraria.wjnxmsl.fileupload

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.syraria.wjnxmsl.allowFilesAccess
import com.syraria.wjnxmsl.uushjd.gridpicker.PhotoSelectActivity
import com.xy.camera.jianshe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FunctionalDisplayActivityTest {

    @After
    fun tearDown() {
        org.koin.core.context.stopKoin()
    }

    private fun start(type: Int): FunctionalDisplayActivity {
        // Only the type extra is passed; it decides what the page shows.
        val intent = Intent(RuntimeEnvironment.getApplication(), FunctionalDisplayActivity::class.java).putExtra("type", type)
        return Robolectric.buildActivity(FunctionalDisplayActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsTheFeatureAndUseNowOpensPhotoSelection() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        allowFilesAccess(true)
        val activity = start(12)
        assertEquals("风格转换", activity.findViewById<TextView>(R.id.functional_display_title).text)
        assertEquals("转换图片风格，打造艺术效果", activity.findViewById<TextView>(R.id.functional_display_message).text)
        val lottie = activity.findViewById<LottieAnimationView>(R.id.lottie_functional_display)
        // The animation loads asynchronously, so the looper is polled for up to five seconds; a
        // timeout shows up as a null composition below.
        val deadline = System.currentTimeMillis() + 5000
        while (lottie.composition == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertNotNull(lottie.composition)

        activity.findViewById<TextView>(R.id.tv_functional_display_immediate_use).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoSelectActivity::class.java.name, next.component!!.className)
        assertEquals(12, next.getIntExtra("type", -1))
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(next.getBooleanExtra("isCameraToGallery", true))
        // Pressing use-now finishes this page as it opens the next one.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun useNowWaitsForFilesAccess() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        allowFilesAccess(false)
        val activity = start(1)
        activity.findViewById<TextView>(R.id.tv_functional_display_immediate_use).performClick()
        // Without file access nothing is started and the permission dialog opens.
        assertNull(shadowOf(activity).nextStartedActivity)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_setting).performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.action)

        // Both results are RESULT_CANCELED; only the file-access setting differs between them.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("无法使用文件权限", ShadowToast.getTextOfLatestToast())
        // With access still off, the activity shows a toast and starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)

        allowFilesAccess(true)
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        // The same cancelled result now leads on, because access is on.
        assertEquals(PhotoSelectActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
