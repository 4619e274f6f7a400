/*
 * Exercises the feedback screen against a local AppServer whose base URL goes into the app.host.1
 * property before each test and is removed afterwards. Tests fill the content and phone fields and
 * press commit, then read back what the server received or check the toast shown for rejected
 * input. The last test covers the customer-service dialog and the clipboard.
 */
package com.syraria.wjnxmsl.report

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    /**
     * A fresh server for each test, so feedbacks() holds only that test's submissions.
     */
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

    /**
     * With a null intent Robolectric builds a default one, so no extras are present and the plain
     * feedback title shows.
     */
    private fun start(intent: Intent? = null) =
        Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()

    /**
     * Replaces the text in both fields and presses commit, so repeated calls never append to
     * earlier input.
     */
    private fun FeedbackActivity.fill(content: String, phone: String) {
        findViewById<EditText>(R.id.et_idea).setText(content)
        findViewById<EditText>(R.id.et_phone).setText(phone)
        findViewById<View>(R.id.tv_commit).performClick()
    }

    @Test
    fun complaintFromTheHomeTabReachesTheServer() {
        val app = RuntimeEnvironment.getApplication()
        // jubao_type 11 switches the screen to the complaint title, and the submission must carry
        // feedbackType 2.
        val activity = start(Intent(app, FeedbackActivity::class.java).putExtra("jubao_type", 11))
        assertEquals("投诉举报", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        activity.fill("拍照后闪退", "13800000000")
        waitFor { activity.isFinishing }
        // single() fails unless exactly one submission reached the server.
        val sent = server.feedbacks().single()
        assertEquals(2, sent.feedbackType)
        assertEquals("拍照后闪退", sent.content)
        assertEquals("13800000000", sent.contactInformation)
        assertEquals("jskp", sent.appSource)
        assertEquals("1.0.0", sent.appVersion)
        // The toast carries the id the server assigned, so it can only appear after the reply.
        waitFor { ShadowToast.getTextOfLatestToast() == "反馈已记录，编号 ${sent.id}" }
    }

    @Test
    fun refusesBadInputThenSendsTheChosenType() {
        val activity = start()
        assertEquals("意见反馈", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        // An eleven-digit number that the phone check rejects is refused with its own toast.
        activity.fill("内容", "12345678901")
        waitFor { ShadowToast.getTextOfLatestToast() == "请输入正确的手机号码" }
        // Whitespace-only content counts as empty.
        activity.fill("  ", "13800000000")
        waitFor { ShadowToast.getTextOfLatestToast() == "反馈内容或者联系人不能为空" }
        // Typing 200 characters raises the limit toast without any commit.
        activity.findViewById<EditText>(R.id.et_idea).setText("字".repeat(200))
        waitFor { ShadowToast.getTextOfLatestToast() == "已达到最大输入限制" }
        // None of the refused attempts reached the server, and the screen is still open.
        assertTrue(server.feedbacks().isEmpty())
        assertFalse(activity.isFinishing)

        // This radio button changes the type sent to 3.
        activity.findViewById<View>(R.id.rb_gz).performClick()
        activity.fill("相册打不开", "13800000000")
        waitFor { activity.isFinishing }
        assertEquals(3, server.feedbacks().single().feedbackType)
    }

    @Test
    fun customerServiceDialogCopiesTheNumber() {
        val activity = start()
        activity.findViewById<View>(R.id.tv_lxkf).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Copy must put the number on the clipboard as the first item and confirm with a toast.
        dialog.findViewById<View>(R.id.tv_copy_number).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<View>(R.id.tv_dialog_cancel).performClick()
        assertFalse(dialog.isShowing)
    }
}
