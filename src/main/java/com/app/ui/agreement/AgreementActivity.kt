package com.app.ui.agreement

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.api.service.HostApiClient
import app.media.MmkvUtils
import app.media.util.AppManager
import app.media.util.StatusBarLayoutHelper
import com.gyf.immersionbar.ImmersionBar
import com.xy.camera.jianshe.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AgreementActivity : AppCompatActivity() {
    /**
     * Either one of the four agreement keys ("user_agreement", "privacy_agreement",
     * "sdk_list_agreement", "detailed_list_agreement") or, when type is non-zero, a direct address
     * to load.
     */
    private var url: String? = null
    /**
     * Zero forces a server fetch before loading. Any other value uses the cached address when
     * present.
     */
    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        try {
            requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (_: Exception) {
        }
        // These three flags are set to true every time this screen is created, whatever agreement
        // is shown.
        MmkvUtils.putValue("isFirst", true)
        MmkvUtils.putValue("isFirst3", true)
        MmkvUtils.putValue("isFirst4", true)
        // Registered here and removed again in onDestroy, so AppManager's list holds this activity
        // only while it lives.
        AppManager.getInstance().addActivity(this)

        setupImmersionBar()
        // Must run after setContentView, because setupLayout looks up rl_top, webView and iv_back.
        readArguments()

    }

    private fun readArguments() {
        val extras = intent.extras
        // Without extras, url stays null and type stays 0, so setupLayout fetches and
        // loadAgreement then shows the error address.
        if (extras != null) {
            readExtras(extras)
        }
        setupLayout()
    }

    /**
     * 读取 Bundle 参数
     *
     * @param extras Bundle 对象
     */
    private fun readExtras(extras: Bundle) {
        url = extras.getString("url", "")
        // The title is read but not kept. The header text comes from the page through
        // webChromeClient instead.
        extras.getString("title", "")
        type = extras.getInt("type", 0)
    }

    /**
     * 设置布局
     */
    private fun setupLayout() {
        val rl_top: RelativeLayout = findViewById(R.id.rl_top)
        StatusBarLayoutHelper.attach(this, rl_top)
        StatusBarLayoutHelper.setLightStatusBar(this, true)

        // Runs before any loadUrl, so the settings and clients apply to the first page.
        setupWebView()
        // Example: type 0 with url "privacy_agreement" always fetches first, then shows the stored
        // type-1 address. Type 1 with a stored "user_agreement" value loads it at once with no
        // network call.
        if(type ==0){
            fetchAgreementList()
        }else{
            when (url) {
                "user_agreement" -> {
                    if(MmkvUtils.getString("user_agreement").isNullOrEmpty()){
                        fetchAgreementList()
                    }else{
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtils.getString("user_agreement"))
                    }
                }
                "privacy_agreement" -> {
                    if(MmkvUtils.getString("privacy_agreement").isNullOrEmpty()){
                        fetchAgreementList()
                    }else{
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtils.getString("privacy_agreement"))
                    }
                }
                "sdk_list_agreement" -> {
                    if(MmkvUtils.getString("sdk_list_agreement").isNullOrEmpty()){
                        fetchAgreementList()
                    }else{
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtils.getString("sdk_list_agreement"))
                    }
                }
                "detailed_list_agreement" -> {
                    if(MmkvUtils.getString("detailed_list_agreement").isNullOrEmpty()){
                        fetchAgreementList()
                    }else{
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtils.getString("detailed_list_agreement"))
                    }
                }
                else -> {
                    // Any other url is loaded as an address as-is. Null or empty loads the error
                    // address.
                    if(url.isNullOrEmpty()){
                        findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                    }else{
                        findViewById<WebView>(R.id.webView)?.loadUrl(url!!)
                    }

                }
            }
        }
        // Bound right away, since fetchAgreementList only launches a coroutine and returns.
        bindBackButton()
    }

    /**
     * 配置 WebView 设置
     */
    @SuppressLint("JavascriptInterface")
    private fun setupWebView() {

        val webSettings=findViewById<WebView>(R.id.webView).settings
        //允许运行JS
        webSettings.javaScriptEnabled =true
        //存储API
        webSettings.domStorageEnabled =true
        findViewById<WebView>(R.id.webView).webViewClient = webViewClient
        findViewById<WebView>(R.id.webView).webChromeClient = webChromeClient
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // Together with the cache, form, history and cookie clearing below, each opening starts
        // with no state left over from earlier pages.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        findViewById<WebView>(R.id.webView).clearCache(true)
        findViewById<WebView>(R.id.webView).clearFormData()
        findViewById<WebView>(R.id.webView).clearHistory()
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
        webSettings.setSupportZoom(true)
        webSettings.useWideViewPort = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.setDisplayZoomControls(true)
        webSettings.defaultFontSize = 12

        // Remote debugging of page contents is enabled only when the app is built debuggable.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        }
    }

    /**
     * Setting any WebViewClient keeps link navigation inside this WebView rather than handing it
     * to another app.
     */
    private val webViewClient: WebViewClient = object : WebViewClient() {
    }

    private val webChromeClient: WebChromeClient = object : WebChromeClient() {
        // Each time the page reports its title, tv_title is updated to match.
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            val tvTitle: TextView = findViewById(R.id.tv_title)
            tvTitle.text = title

        }
    }

    /**
     * 配置沉浸式状态栏
     */
    private fun setupImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .init()
    }

    /**
     * 获取协议列表
     */
    private fun fetchAgreementList() {
        // lifecycleScope cancels this coroutine when the activity is destroyed. Resuming on Main
        // lets loadAgreement touch the WebView directly.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                val result = HostApiClient(1).getApiService()
                    .getProtocolConfig()
                // Only a 200 code with non-null data updates the cache. Types 1, 2, 7 and 8 map to
                // the privacy, user, SDK list and detailed list keys. Null entries and other types
                // are skipped, and a repeated type overwrites the earlier value.
                if (result.code == 200 && result.data != null) {
                    for (protocol in result.data!!) {
                        if (protocol?.protocolType == 1) MmkvUtils.putValue(
                            "privacy_agreement",
                            protocol.protocolUrl
                        )
                        if (protocol?.protocolType == 2) MmkvUtils.putValue(
                            "user_agreement",
                            protocol.protocolUrl
                        )
                        if (protocol?.protocolType == 7) MmkvUtils.putValue(
                            "sdk_list_agreement",
                            protocol.protocolUrl
                        )
                        if (protocol?.protocolType == 8) MmkvUtils.putValue(
                            "detailed_list_agreement",
                            protocol.protocolUrl
                        )

                    }
                }
                // Called even when nothing was stored, so loadAgreement falls back to the error
                // address.
                loadAgreement()
            }catch (e: Exception) {
                // Cancellation is rethrown so the coroutine ends without loading a page into a
                // destroyed activity. Any other failure still shows whatever is cached.
                if (e is CancellationException) throw e
                loadAgreement()
            }
        }
    }

    /**
     * 绑定返回按钮点击事件
     */
    private fun bindBackButton() {
        val ivBack: ImageView = findViewById(R.id.iv_back)
        ivBack.setOnClickListener { v: View? -> finish() }
    }


    /**
     * Loads the cached address for the key equal to url. A missing value loads the error address.
     * Any url outside the four keys also loads the error address, including a direct address
     * passed with type 0. Returns silently if the WebView cannot be found.
     */
    private fun loadAgreement() {
        if(url == "user_agreement"){
            val agreement = MmkvUtils.getString("user_agreement")
            val agreementWebView = findViewById<WebView>(R.id.webView) ?: return
            if(agreement.isNullOrEmpty()){
                agreementWebView.loadUrl("https://error/")
            }else{
                agreementWebView.loadUrl(MmkvUtils.getString("user_agreement"))
            }
        }
        else if(url == "detailed_list_agreement"){
            val agreement = MmkvUtils.getString("detailed_list_agreement")
            val agreementWebView = findViewById<WebView>(R.id.webView) ?: return
            if(agreement.isNullOrEmpty()){
                agreementWebView.loadUrl("https://error/")
            }else{
                agreementWebView.loadUrl(MmkvUtils.getString("detailed_list_agreement"))
            }
        }
        else if(url == "privacy_agreement"){
            val agreement = MmkvUtils.getString("privacy_agreement")
            val agreementWebView = findViewById<WebView>(R.id.webView) ?: return
            if(agreement.isNullOrEmpty()){
                agreementWebView.loadUrl("https://error/")
            }else{
                agreementWebView.loadUrl(MmkvUtils.getString("privacy_agreement"))
            }
        }
        else if(url =="sdk_list_agreement"){
            val agreement = MmkvUtils.getString("sdk_list_agreement")
            val agreementWebView = findViewById<WebView>(R.id.webView) ?: return
            if(agreement.isNullOrEmpty()){
                agreementWebView.loadUrl("https://error/")
            }else{
                agreementWebView.loadUrl(MmkvUtils.getString("sdk_list_agreement"))
            }
        }
        else {
            findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        AppManager.getInstance().removeActivity(this)
        try {
            //防止wb继续响应事件
            findViewById<WebView>(R.id.webView).removeAllViews()
            findViewById<WebView>(R.id.webView).destroy()
        } catch (_: Exception) {
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key closes the screen instead of stepping back through the page history.
            // The event is still passed to the superclass.
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }
    override fun onResume() {
        super.onResume()
        // resumeTimers applies to every WebView in the process, and onResume resumes this one.
        // Both run on every return to the screen.
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
    }
    fun getLayoutId(): Int {
        return R.layout.activity_agreement
    }
}
