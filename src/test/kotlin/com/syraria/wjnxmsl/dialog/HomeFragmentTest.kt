package com.syraria.wjnxmsl.dialog

import android.Manifest
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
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
import org.robolectric.shadows.ShadowEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        org.koin.core.context.stopKoin()
    }

    private fun click(id: Int): Intent? {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        activity.findViewById<android.view.View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun eachTileOpensItsFeaturePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        ShadowEnvironment.setIsExternalStorageManager(true)
        val tiles = mapOf(
            R.id.ll_mhl to 1, R.id.ll_bbfx to 8, R.id.ll_xqkk to 9, R.id.ll_tpld to 10, R.id.tv_fgzh to 12,
            R.id.iv_rxtx to 13, R.id.ll_rxtx to 13, R.id.ll_cfbl to 23, R.id.ll_tppf to 25
        )
        for ((id, type) in tiles) {
            val intent = click(id)!!
            assertEquals(FunctionalDisplayActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getIntExtra("type", -1))
        }
    }

    @Test
    fun reportSettingsAndRecordFilingLinks() {
        val report = click(R.id.tv_report)!!
        assertEquals("com.syraria.wjnxmsl.report.FeedbackActivity", report.component!!.className)
        assertEquals(11, report.getIntExtra("jubao_type", -1))
        assertEquals("com.syraria.wjnxmsl.report.SettingsActivity", click(R.id.iv_setting)!!.component!!.className)
        val record = click(R.id.tv_ba)!!
        assertEquals("com.app.ui.agreement.AgreementActivity", record.component!!.className)
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", record.getStringExtra("url"))
        assertEquals("备案", record.getStringExtra("title"))
    }

    @Test
    fun missingPermissionShowsItsDialogAndGoesNoFurther() {
        ShadowEnvironment.setIsExternalStorageManager(false)
        assertNull(click(R.id.ll_mhl))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        assertNull(click(R.id.iv_rxtx))
        assertTrue(ShadowDialog.getLatestDialog() is app.permission.dialog.PermissionDialog)
    }
}
