/*
 * Drives the home tab of MainActivity by clicking its controls and checks which activity each
 * click starts, read from the shadow activity's queue of started intents. setUp builds the
 * activity before each test. click() advances the app's clock by a second, clicks, idles and then
 * removes the next started intent from the queue, so each call takes one intent. Each test sets
 * the permissions it needs: CAMERA through the shadow application and file access through
 * allowFilesAccess. The refusal test follows the dialogs that appear in place of an intent.
 */
package com.syraria.wjnxmsl.dialog

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.permission.dialog.PermissionDialog
import app.permission.dialog.PermissionSettingsDialog
import com.syraria.wjnxmsl.MainActivity
import com.syraria.wjnxmsl.allowFilesAccess
import com.syraria.wjnxmsl.fileupload.FunctionalDisplayActivity
import com.xy.camera.jianshe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get() // opens on the home tab
        // Runs the tasks posted during creation before a test starts clicking.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        org.koin.core.context.stopKoin()
    }

    private fun click(id: Int): Intent? {
        // Advances the app's clock by one second before each click, so clicks are a second apart
        // on that clock.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Null when the click started nothing; the intent returned is taken off the queue.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun eachTileOpensItsFeaturePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        allowFilesAccess(true)
        // Maps each tile id to the type extra that FunctionalDisplayActivity must receive; iv_rxtx
        // and ll_rxtx both give 13.
        val tiles = mapOf(
            R.id.ll_mhl to 1, R.id.ll_bbfx to 8, R.id.ll_xqkk to 9, R.id.ll_tpld to 10, R.id.tv_fgzh to 12,
            R.id.iv_rxtx to 13, R.id.ll_rxtx to 13, R.id.ll_cfbl to 23, R.id.ll_tppf to 25
        )
        for ((id, type) in tiles) {
            // Both permissions are granted above, so every tile has to start an activity at once;
            // !! fails the test if one does not.
            val intent = click(id)!!
            assertEquals(FunctionalDisplayActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getIntExtra("type", -1))
        }
    }

    @Test
    fun reportSettingsAndRecordFilingLinks() {
        val report = click(R.id.tv_report)!!
        assertEquals("com.syraria.wjnxmsl.report.FeedbackActivity", report.component!!.className)
        // The report page receives its kind through the jubao_type extra.
        assertEquals(11, report.getIntExtra("jubao_type", -1))
        assertEquals("com.syraria.wjnxmsl.report.SettingsActivity", click(R.id.iv_setting)!!.component!!.className)
        val record = click(R.id.tv_ba)!!
        // The filing link opens AgreementActivity and passes the page to load and its title as
        // extras.
        assertEquals("com.app.ui.agreement.AgreementActivity", record.component!!.className)
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", record.getStringExtra("url"))
        assertEquals("备案", record.getStringExtra("title"))
    }

    @Test
    fun refusedPermissionShowsItsDialogsAndGoesNoFurther() {
        // This test never grants CAMERA, and file access is turned off.
        allowFilesAccess(false)
        // camera: the app explains, the system asks, a refusal shows the way to the settings
        assertNull(click(R.id.iv_rxtx))
        val explain = ShadowDialog.getLatestDialog() as PermissionDialog
        explain.findViewById<View>(R.id.bt_setting).performClick()
        // The dialog's button made the activity request CAMERA and nothing else.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions.single())
        // Removes the intent for the system's permission screen so that the next check sees only
        // what the refusal starts.
        shadowOf(activity).nextStartedActivity // the system's permission screen
        // Sends back a refusal under the request code the activity used.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog() is PermissionSettingsDialog)
        // After the refusal the settings dialog is shown and no activity is started.
        assertNull(shadowOf(activity).nextStartedActivity)

        // storage: the app explains, then opens the all-files access settings
        assertNull(click(R.id.ll_mhl))
        (ShadowDialog.getLatestDialog() as PermissionDialog).findViewById<View>(R.id.bt_setting).performClick()
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, shadowOf(activity).nextStartedActivity.action)
    }
}
