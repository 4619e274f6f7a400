/*
 * Tests the agreement web screen by opening it the way the app does. WebLauncher.open is called
 * from a bare host activity, the intent it starts is taken from the host's shadow, and
 * AgreementActivity is built from that intent. The url argument is either a preference key with a
 * cached link, a key with nothing cached that makes the screen fetch links from AppServer, or a
 * raw link that is loaded as given. Results are read from the WebView shadow's last loaded URL.
 */
package com.app.ui.agreement

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import app.media.MmkvUtils
import app.web.WebLauncher
import com.xy.camera.jianshe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.AppServer

@RunWith(RobolectricTestRunner::class)
class AgreementActivityTest {

    @After
    fun tearDown() {
        // Stops the Koin context the app started, so the next test's application can start it
        // again.
        stopKoin()
    }

    private fun open(url: String?, type: Int): AgreementActivity {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        WebLauncher.open(host, url, "隐私协议", type)
        // The explicit Intent type makes the test fail right here if WebLauncher.open started no
        // activity.
        val intent: Intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(AgreementActivity::class.java, intent).setup().get()
    }

    private fun loadedUrl(activity: AgreementActivity) =
        shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl

    @Test
    fun showsTheCachedPageWithItsTitleAndCloses() {
        MmkvUtils.putValue("privacy_agreement", "http://127.0.0.1/privacy.html")
        val activity = open("privacy_agreement", 1)
        assertEquals("http://127.0.0.1/privacy.html", loadedUrl(activity))
        val webView = activity.findViewById<WebView>(R.id.webView)
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "隐私政策")
        assertEquals("隐私政策", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(webView.settings.javaScriptEnabled)
        activity.findViewById<android.view.View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fetchesTheLinksWhenNoneIsCached() {
        val server = AppServer.start(0)
        System.setProperty("app.host.1", server.baseUrl())
        try {
            val activity = open("user_agreement", 1)
            val deadline = System.currentTimeMillis() + 10_000
            // The link arrives asynchronously, so the main looper is drained every 20 ms until a
            // URL is loaded or 10 seconds have passed.
            while (loadedUrl(activity) == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // The fetched link must be cached under the same key and also be the page that is
            // loaded.
            assertEquals(MmkvUtils.getString("user_agreement"), loadedUrl(activity))
            assertTrue(loadedUrl(activity)!!.startsWith(server.baseUrl()))
        } finally {
            System.clearProperty("app.host.1")
            server.stop()
        }
    }

    @Test
    fun loadsARawLinkAsItIsAndAnEmptyOneAsAnError() {
        assertEquals("https://beian.miit.gov.cn/", loadedUrl(open("https://beian.miit.gov.cn/", 1)))
        // An empty url loads a fixed error address rather than nothing.
        assertEquals("https://error/", loadedUrl(open("", 1)))
    }
}
