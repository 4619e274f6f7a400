/*
 * Checks how each picture-effect screen reacts when its request is refused. Before any screen
 * starts, the test replaces the key that EffectScreenTest set. For each of five screens it starts
 * the screen, clicking an effect button where the screen needs one, waits for a ProcessFailDialog
 * and checks that the screen's single loading dialog was closed. Finally it checks that the server
 * counted no served answer for any of the five actions.
 */
package com.syraria.wjnxmsl.fileupload

import android.app.Activity
import app.picker.widget.dialog.age.ProgressLoadingDialog
import app.picker.widget.dialog.age.ProcessFailDialog
import com.xy.camera.jianshe.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EffectFailureTest : EffectScreenTest() {

    @Test
    fun aRefusedRequestDismissesTheLoadingDialogAndShowsTheFailureDialog() {
        // The base class's @Before has already run, so this value replaces the key for every
        // request in this test.
        System.setProperty("ny.key.ak", "revoked-ak")
        val screens: List<() -> Activity> = listOf(
            { start(CartoonResultActivity::class.java, "type" to 1, "imageUri" to picture()).also { click(it, R.id.rl_mengm) } },
            { start(PicturePreviewActivity::class.java, "type" to 8, "imageUri" to picture()).also { click(it, R.id.rl_picture_bbfx_liuhai) } },
            { start(PictureCartoonActivity::class.java, "type" to 13, "imageUri" to picture()).also { click(it, R.id.rl_picture_rxtx_prs) } },
            { start(PicturePreviewActivity2::class.java, "type" to 5, "imageUri" to picture()) },
            { start(ResultPreviewActivity::class.java, "type" to 3, "imageUri" to picture()) })
        for (screen in screens) {
            // Clears the dialog record so that getShownDialogs holds only this screen's dialogs.
            ShadowDialog.reset()
            screen()
            waitFor { ShadowDialog.getLatestDialog() is ProcessFailDialog }
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            val loading = ShadowDialog.getShownDialogs().filterIsInstance<ProgressLoadingDialog>()
            // Exactly one loading dialog was shown for the screen, and it is closed by the time
            // the failure dialog is up.
            assertEquals(1, loading.size)
            assertFalse(loading[0].isShowing)
        }
        assertEquals(0, listOf("JPCartoon", "HairStyle", "PotraitEffect", "ImageAnimation", "FacePretty").sumOf { server.served(it) })
    }
}
