/*
 * Drives LoginActivity against a local AppServer. A test ticks the agreement box, enters the phone
 * number, asks for an SMS code and reads back the code the server issued. It then submits a code
 * and checks the screen's result, its messages and what MmkvUtils stored. setUp gives the device
 * an Android id, and one test clears it.
 */
package com.app.camera.login

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.media.MmkvUtils
import com.syraria.wjnxmsl.report.waitFor
import com.xy.camera.jianshe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private val phone = "13800000000"
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = AppServer.start(0)
        System.setProperty("app.host.1", server.baseUrl())
        // a device has an id; the server refuses a tourist without one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
    }

    @After
    fun tearDown() {
        stopKoin()
        System.clearProperty("app.host.1")
        server.stop()
    }

    /** Opens the screen, agrees to the terms, asks for a code and returns it as the server issued it. */
    private fun requestCode(activity: LoginActivity): String {
        activity.findViewById<View>(R.id.iv_select_agree).performClick()
        activity.findViewById<EditText>(R.id.et_phone).setText(phone)
        activity.findViewById<View>(R.id.tv_get_sms).performClick()
        // The request is asynchronous, so the test waits until the server has recorded a code for
        // the phone.
        waitFor { server.issuedCode(phone) != null }
        // Right after the request, the button shows the resend countdown at 59 seconds.
        assertEquals("重新获取（59s）", activity.findViewById<TextView>(R.id.tv_get_sms).text.toString())
        return server.issuedCode(phone)
    }

    private fun submit(activity: LoginActivity, code: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's repeat-click window
        activity.findViewById<EditText>(R.id.et_sms).setText(code)
        activity.findViewById<View>(R.id.tv_btn).performClick()
    }

    @Test
    fun theIssuedCodeLogsIn() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        submit(activity, requestCode(activity))
        // A successful login finishes the screen with result code 200 and stores the login flag,
        // the phone and a 32-character token.
        waitFor { activity.isFinishing }
        assertEquals(200, shadowOf(activity).resultCode)
        assertTrue(MmkvUtils.getBoolean("is_login"))
        assertEquals(phone, MmkvUtils.getString("login_phone"))
        assertEquals(32, MmkvUtils.getString("login_token").length)
    }

    @Test
    fun aWrongCodeIsRefusedByTheServer() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val code = requestCode(activity)
        // Adds one to the issued code, wrapping and padding it to four digits, so the code is
        // wrong but well formed: 0999 becomes 1000 and 9999 becomes 0000.
        submit(activity, ((code.toInt() + 1) % 10000).toString().padStart(4, '0'))
        // The refusal shows up in the view model's errorMessage, and the screen stays open.
        waitFor { activity.viewModel.errorMessage.value != null }
        assertEquals("验证码错误", activity.viewModel.errorMessage.value)
        assertFalse(MmkvUtils.getBoolean("is_login"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aTouristLoginTheServerRefusesIsReported() {
        // Removes the id that setUp set, for this test only.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, null)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.iv_select_agree).performClick()
        activity.findViewById<EditText>(R.id.et_phone).setText(phone)
        // No code was requested here. The test expects the general network error toast, no stored
        // token and the screen left open.
        submit(activity, "1234")
        waitFor { ShadowToast.getTextOfLatestToast() == "网络请求错误，请检查网络状态" }
        assertEquals("", MmkvUtils.getString("login_token"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun refusesWithoutAgreementOrWithABadPhone() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_phone).setText(phone)
        // With the agreement box left unticked, the submit is refused with the agreement toast.
        submit(activity, "1234")
        waitFor { ShadowToast.getTextOfLatestToast() == "登录需要同意用户协议" }
        activity.findViewById<View>(R.id.iv_select_agree).performClick()
        // An eleven-digit number is still refused as a phone, and afterwards the code button must
        // not make the server issue a code for it.
        activity.findViewById<EditText>(R.id.et_phone).setText("12345678901")
        submit(activity, "1234")
        waitFor { ShadowToast.getTextOfLatestToast() == "请输入正确的手机号码" }
        activity.findViewById<View>(R.id.tv_get_sms).performClick()
        assertNull(server.issuedCode("12345678901"))
        assertFalse(activity.isFinishing)
    }
}
