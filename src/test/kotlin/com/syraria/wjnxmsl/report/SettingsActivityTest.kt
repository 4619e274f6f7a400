/*
 * Tests the settings and about screens against a local AppServer set as app.host.1 for each test.
 * It covers navigation rows by reading the next started intent, the switch stored through
 * MmkvUtils, the update check against the server's version, the login display and logout. It also
 * covers two account-clearing flows, which share logIn to seed stored state and
 * assertClearedAfterThreeSeconds to check that it is wiped after a 3 s delay. tearDown stops Koin,
 * clears the property and stops the server.
 */
package com.syraria.wjnxmsl.report

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.bill.config.BillProperties
import app.media.MmkvUtils
import app.permission.dialog.CancelAccountDialog
import app.permission.dialog.AppUpdateDialog
import app.permission.dialog.PrivacyRevokeDialog
import com.app.camera.login.LoginActivity
import com.app.ui.agreement.AgreementActivity
import com.xy.camera.jianshe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = AppServer.start(0)
        System.setProperty("app.host.1", server.baseUrl())
    }

    @After
    fun tearDown() {
        stopKoin()
        System.clearProperty("app.host.1")
        server.stop()
    }

    private fun start() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /**
     * Moves the main looper's clock forward, running delayed tasks that fall due in that span.
     */
    private fun idleFor(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    @Test
    fun rowsOpenTheirScreensAndTheSwitchIsKept() {
        val activity = start()
        val shadow = shadowOf(activity)
        activity.findViewById<View>(R.id.rl_about).performClick()
        // nextStartedActivity removes the intent it returns, so each click is matched against its
        // own intent.
        assertEquals(AboutActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.rl_fb).performClick()
        assertEquals(FeedbackActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        // Each row maps to the url, title and type extras expected on the agreement intent: the
        // four agreement rows pass a page name with type 0, the filing row passes a full address
        // with type 1.
        val pages = listOf(
            R.id.rl_ys to Triple("privacy_agreement", "隐私政策", 0),
            R.id.rl_xy to Triple("user_agreement", "用户协议", 0),
            R.id.rl_sdk to Triple("sdk_list_agreement", "第三方SDK列表", 0),
            R.id.rl_detailed to Triple("detailed_list_agreement", "收集个人信息明示清单", 0),
            R.id.tv_beian to Triple("https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案", 1)
        )
        for ((id, page) in pages) {
            activity.findViewById<View>(id).performClick()
            val intent = shadow.nextStartedActivity
            assertEquals(AgreementActivity::class.java.name, intent.component!!.className)
            assertEquals(page, Triple(intent.getStringExtra("url"), intent.getStringExtra("title"), intent.getIntExtra("type", -1)))
        }
        // One click must store person_p as true, and a newly started screen must show the switch
        // checked, so the stored value is read on start.
        activity.findViewById<CheckBox>(R.id.cb_switch).performClick()
        assertTrue(MmkvUtils.getBoolean("person_p"))
        assertTrue(start().findViewById<CheckBox>(R.id.cb_switch).isChecked)
    }

    @Test
    fun aboutShowsTitleAndVersion() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("关于我们", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        // The version label is V followed by the version name.
        assertEquals("V1.0.0", activity.findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test
    fun checkVersionOffersTheNewerVersionOrSaysItIsTheLatest() {
        val activity = start()
        activity.findViewById<View>(R.id.rl_update).performClick()
        // The update dialog appears only after the server's reply, which offers 1.0.1 against the
        // installed 1.0.0.
        waitFor { ShadowDialog.getLatestDialog() is AppUpdateDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本 V1.0.1", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        // Confirming must open the download page under the server's base URL.
        assertEquals(server.baseUrl() + "pages/download.html", shadowOf(activity).nextStartedActivity.dataString)

        val app = RuntimeEnvironment.getApplication()
        // Raising the installed versionName to 1.0.1 makes it match the server, so the next check
        // must report the latest version.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0.1"
        idleFor(Duration.ofSeconds(1))
        activity.findViewById<View>(R.id.rl_update).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
    }

    @Test
    fun loginStateShowsThePhoneAndLogoutClearsIt() {
        val activity = start()
        val phone = activity.findViewById<TextView>(R.id.tv_phone)
        val logout = activity.findViewById<View>(R.id.tv_logout)
        assertEquals("点击头像登录", phone.text.toString())
        assertEquals(View.GONE, logout.visibility)
        activity.findViewById<View>(R.id.im_photo).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, started.intent.component!!.className)
        // The login screen is started for result with request code 100.
        assertEquals(100, started.requestCode)

        MmkvUtils.putValue("is_login", true)
        MmkvUtils.putValue("login_token", "token")
        MmkvUtils.putValue("login_phone", "13800000000")
        // After login state is written to storage, result code 200 makes the screen show it.
        shadowOf(activity).receiveResult(started.intent, 200, null)
        // The phone shows its first three and last four digits with four stars between them.
        assertEquals("138****0000", phone.text.toString())
        assertEquals(View.VISIBLE, logout.visibility)

        // Logout must clear is_login and the token, restore the prompt and hide the button again.
        logout.performClick()
        assertFalse(MmkvUtils.getBoolean("is_login"))
        assertEquals("", MmkvUtils.getString("login_token"))
        assertEquals("点击头像登录", phone.text.toString())
        assertEquals(View.GONE, logout.visibility)
    }

    /**
     * Seeds a logged-in account, the switch, the billing flag and a cache file, so the clearing
     * flows have something to remove; returns the file.
     */
    private fun logIn(): File {
        MmkvUtils.putValue("is_login", true)
        MmkvUtils.putValue("login_token", "token")
        MmkvUtils.putValue("login_phone", "13800000000")
        MmkvUtils.putValue("person_p", true)
        BillProperties.enabled = true
        return File(RuntimeEnvironment.getApplication().cacheDir, "cached.jpg").apply { writeText("x") }
    }

    /**
     * At 2900 ms nothing is cleared yet; the last 100 ms reach the 3 s mark, after which login,
     * token, phone, switch, billing flag and the cached file must all be gone.
     */
    private fun assertClearedAfterThreeSeconds(cached: File) {
        idleFor(Duration.ofMillis(2900))
        assertTrue(MmkvUtils.getBoolean("is_login"))
        idleFor(Duration.ofMillis(100))
        assertFalse(MmkvUtils.getBoolean("is_login"))
        assertFalse(MmkvUtils.getBoolean("person_p"))
        assertEquals("", MmkvUtils.getString("login_token"))
        assertEquals("", MmkvUtils.getString("login_phone"))
        assertFalse(BillProperties.enabled)
        assertFalse(cached.exists())
    }

    @Test
    fun cancelAccountAsksTwiceThenClearsTheAccount() {
        val cached = logIn()
        val activity = start()
        activity.findViewById<View>(R.id.rl_delete).performClick()
        // The cast fails the test if another type of dialog is showing.
        val first = ShadowDialog.getLatestDialog() as CancelAccountDialog
        assertEquals("注销提示", first.findViewById<TextView>(R.id.tv_title).text.toString())
        // Confirming the first dialog opens a second one, and only that second confirmation starts
        // the clearing.
        first.findViewById<View>(R.id.tv_sure).performClick()
        val second = ShadowDialog.getLatestDialog() as CancelAccountDialog
        assertEquals("确认注销", second.findViewById<TextView>(R.id.tv_title).text.toString())
        second.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertClearedAfterThreeSeconds(cached)
        assertTrue(activity.isFinishing) // and the app exits
    }

    @Test
    fun revokeConsentClearsTheAccount() {
        val cached = logIn()
        val activity = start()
        activity.findViewById<View>(R.id.rl_delete_user).performClick()
        val dialog = ShadowDialog.getLatestDialog() as PrivacyRevokeDialog
        // Revocation needs a single confirmation before the same 3 s clearing.
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertClearedAfterThreeSeconds(cached)
    }
}
