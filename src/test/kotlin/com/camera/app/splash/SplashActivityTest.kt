/*
 * Drives the splash screen through its consent flow. On first launch AgreementDialog is shown.
 * Agreeing stores consent, starts analytics and shows the animation, and MainActivity starts three
 * seconds later. Refusing finishes the screen. Other tests cover a returning user, the clickable
 * links in the dialog text, and how checkPrivacyAgreement caches agreement links in MmkvUtils. The
 * server host comes from the app.host.1 system property, which setUp sets before each test and two
 * tests point at AppServer.
 */
package com.camera.app.splash

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.media.MmkvUtils
import app.prefs.config.AgreementPrefs
import app.privacy.agreement.AgreementDialog
import com.app.ui.agreement.AgreementActivity
import com.syraria.wjnxmsl.MainActivity
import com.umeng.commonsdk.UMConfigure
import com.xy.camera.jianshe.R
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.AppServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Before
    fun setUp() {
        // the app's server is not reachable here: a closed local port stands for it unless a test starts the stand-in
        System.setProperty("app.host.1", "http://127.0.0.1:9/")
    }

    @After
    fun tearDown() {
        // System properties are global to the JVM, so this one is cleared to keep it from reaching
        // later tests.
        System.clearProperty("app.host.1")
        stopKoin()
    }

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * Fails the test if no dialog was shown or the latest dialog is of another type.
     */
    private fun consent() = ShadowDialog.getLatestDialog() as AgreementDialog

    @Test
    fun agreeingStoresConsentStartsAnalyticsAndGoesToMainAfterThreeSeconds() {
        // Reset first, so the assertion below proves the agree click did the initialisation and
        // not an earlier test.
        UMConfigure.initialized = false
        val splash = launch()
        val dialog = consent()
        assertTrue(dialog.isShowing)
        val text = dialog.findViewById<TextView>(R.id.tv_agreement).text.toString()
        assertTrue(text.contains("《隐私政策》") && text.contains("《用户服务协议》"))
        dialog.findViewById<View>(R.id.iv_agree).performClick()
        assertTrue(AgreementPrefs.isAgreed())
        assertTrue(UMConfigure.initialized)
        assertFalse(dialog.isShowing)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.ll_ani).visibility)
        // Nothing has started yet because the move to MainActivity is delayed.
        assertNull(shadowOf(splash).nextStartedActivity)
        // Moving the main looper's clock forward three seconds runs the delayed start.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        val next: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("splash", next.getStringExtra("tag"))
        assertEquals(1, next.getIntExtra("fromTag", 0))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun disagreeingLeavesTheApp() {
        val splash = launch()
        consent().findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AgreementPrefs.isAgreed())
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun returningUserSkipsTheDialogAndBackIsIgnored() {
        AgreementPrefs.setAgreed(true)
        val splash = launch()
        assertNull(ShadowDialog.getLatestDialog())
        // onKeyDown returns true for back, so the key is consumed and the splash keeps running.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(splash.isFinishing)
        // A returning user gets the same three-second delay before MainActivity.
        shadowOf(splash.mainLooper).idleFor(Duration.ofSeconds(3))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun consentLinksOpenTheAgreementPages() {
        val splash = launch()
        val text = consent().findViewById<TextView>(R.id.tv_agreement).text as Spanned
        // Spans come in text order: the first opens the privacy agreement and the second opens the
        // user agreement.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        links[0].onClick(View(splash))
        val page = shadowOf(splash).nextStartedActivity
        assertEquals(AgreementActivity::class.java.name, page.component!!.className)
        assertEquals("privacy_agreement", page.getStringExtra("url"))
        assertEquals(1, page.getIntExtra("type", 0))
        // Clicking a link also records in MmkvUtils that a link in the dialog was used.
        assertTrue(MmkvUtils.getBoolean("agreementDialogIsClick"))
        links[1].onClick(View(splash))
        assertEquals("user_agreement", shadowOf(splash).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun agreementLinksAreCachedFromTheServerAndKeptWhenItFails() {
        val server = AppServer.start(0)
        System.setProperty("app.host.1", server.baseUrl())
        try {
            val splash = launch()
            val deadline = System.currentTimeMillis() + 10_000
            // Waits up to 10 seconds for detailed_list_agreement to become non-empty, which is
            // taken as the sign that the fetched links were stored.
            while (MmkvUtils.getString("detailed_list_agreement").isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            assertTrue(MmkvUtils.getString("privacy_agreement").startsWith(server.baseUrl()))
            // With the server stopped the next fetch fails, and the value written below must
            // survive that failure.
            server.stop()
            MmkvUtils.putValue("privacy_agreement", "http://kept/")
            splash.checkPrivacyAgreement()
            // Gives the failing request time to finish before its main-thread callbacks are
            // drained.
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("http://kept/", MmkvUtils.getString("privacy_agreement"))
        } finally {
            // Also stops the server when an assertion failed before the earlier stop.
            server.stop()
        }
    }

    @Test
    fun baiduChannelUsesTheFixedLinks() {
        // Built but not set up, so onCreate has not run; checkPrivacyAgreement is called directly
        // once the channel metadata is changed.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).get()
        // the channel is read from the manifest: a baidu build ships another value
        shadowOf(splash.packageManager).getInternalMutablePackageInfo(splash.packageName)
            .applicationInfo.metaData.putString("UMENG_CHANNEL", "baidu_01")
        splash.checkPrivacyAgreement()
        // For this channel the cached links come from fixed hosts, not from the configured server.
        assertTrue(MmkvUtils.getString("privacy_agreement").startsWith("https://h5.agreements.example/"))
        assertTrue(MmkvUtils.getString("sdk_list_agreement").startsWith("https://h5.protocols.example/"))
    }
}
