/*
 * Starts PicturePreviewActivity2 and VideoComposeActivity in turn with type 9 and checks that each
 * one plays the DollyZoom video the server answered and saves it. The answer carries the video as
 * Base64 under the video key. The file the VideoView plays and the file of the last scan broadcast
 * must both hold exactly those bytes, and the still-picture view is hidden while the video shows.
 */
package com.syraria.wjnxmsl.fileupload

import android.util.Base64
import android.view.View
import android.widget.VideoView
import com.camera.app.ui.fileupload.VideoComposeActivity
import com.xy.camera.jianshe.R
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoEffectScreensTest : EffectScreenTest() {

    @Test
    fun videoEffectPlaysTheReturnedVideoAndSavesItToTheAlbum() {
        // Both screens run in one test against one server, so lastData always refers to the
        // request of the screen just started.
        for (screen in listOf(PicturePreviewActivity2::class.java, VideoComposeActivity::class.java)) {
            val activity = start(screen, "type" to 9, "imageUri" to picture())
            val video = activity.findViewById<VideoView>(R.id.sv_picture_hzp_video)
            waitFor { video.visibility == View.VISIBLE }
            val bytes = Base64.decode(JSONObject(server.lastData("DollyZoom")).getString("video"), Base64.DEFAULT)
            // The VideoView was given a file path, and that file holds the decoded answer byte for
            // byte.
            assertArrayEquals(bytes, File(shadowOf(video).videoPath).readBytes())
            assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_picture_hzp_picture).visibility)

            click(activity, R.id.tv_picture_hzp_save)
            assertArrayEquals(bytes, savedFile().readBytes())
            assertEquals("保存完成", ShadowToast.getTextOfLatestToast())
            assertTrue(activity.isFinishing)
        }
    }
}
