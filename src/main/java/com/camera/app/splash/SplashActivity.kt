/*
 * Shows a splash screen that lets the user in only after the privacy agreement is accepted, then
 * opens MainActivity. initViews first caches the agreement links in MMKV. Then it either starts
 * the splash sequence at once or waits for the user to agree in a dialog; cancelling the dialog
 * finishes the activity. The sequence plays a Lottie animation, requests account keys whose
 * callbacks write to MMKV, and posts a 3000 ms runnable on the shared handler that launches
 * MainActivity. onDestroy clears that handler so the pending launch cannot run after the activity
 * is destroyed.
 */
package com.camera.app.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import app.prefs.config.AgreementPrefs
import app.privacy.agreement.AgreementDialog
import app.media.ChannelUtils
import app.media.MmkvUtils
import app.api.service.HostApiClient
import com.airbnb.lottie.LottieAnimationView
import com.syraria.wjnxmsl.MainActivity
import com.lorvinix.core.base.BaseDialogActivity
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.xy.camera.jianshe.R
import com.zenveto.uzjans.MainApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 启动页
 **/
class SplashActivity : BaseDialogActivity() {

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, which
     * is the main thread, so delayRunnable runs on the UI thread.
     */
    val handler = Handler()

    /**
     * Calls startMainActivity with the default isFromFirstAlarm of false.
     */
    val delayRunnable = Runnable {
        startMainActivity()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Runs on every launch, whatever the agreement state. The remote branch is asynchronous,
        // so the links may be written after this method returns.
        checkPrivacyAgreement()
        if (AgreementPrefs.isAgreed()) {
            startSplashSequence()
        } else {
            AgreementDialog.show(this, object : AgreementDialog.AgreementChoiceListener {
                override fun onAgree() {
                    // The flag is stored before anything else, so later launches take the isAgreed
                    // branch and skip the dialog.
                    AgreementPrefs.setAgreed(true)
                    (MainApplication.getInstance() as MainApplication).initUmeng()
                    startSplashSequence()
                }

                override fun onCancel() {
                    finish()
                }
            })
        }
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message, including delayRunnable if its
        // 3000 ms delay has not yet passed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed so the user cannot leave the splash screen while it waits. All
        // other keys go to the default handling.
        if (event!!.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun startMainActivity(isFromFirstAlarm: Boolean = false) {
        val intent = Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, the activities above it are cleared. finish()
        // then removes the splash screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("fromTag", 1)
        intent.putExtra("tag", "splash")
        intent.putExtra("isFromFirstAlarm", isFromFirstAlarm)
        startActivity(intent)
        finish()
    }

    fun startSplashSequence() {
        findViewById<LottieAnimationView>(R.id.ll_ani).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.ll_ani).playAnimation()
        fetchAccount()
        // The timer does not wait for fetchAccount, so navigation can happen before the key
        // callbacks have stored anything.
        handler.postDelayed(delayRunnable, 3000)
    }

    fun fetchAccount() {
        // Results arrive through callbacks. Each callback writes its values to MMKV under "ak",
        // "sk" or "appkey".
        KeyInfro.getAcccount("YOUR_APP_NAME", false, "YOUR_ACCOUNT_ID", object : AccountCallBack() {
            override fun zijieInfro(ak: String?, sk: String?) {
                MmkvUtils.putValue("ak", ak)
                MmkvUtils.putValue("sk", sk)
            }

            override fun jishuInfro(appKey: String?) {
                super.jishuInfro(appKey)
                MmkvUtils.putValue("appkey", appKey)
            }
        })
    }

    /**
     * 缓存协议链接：百度渠道使用固定地址，其他渠道异步从服务端获取
     */
    fun checkPrivacyAgreement() {
        val channel = ChannelUtils.getChannel(this)
        // This is a substring match, so any channel name containing the text qualifies and gets
        // the four fixed links.
        if (channel.contains("baidu")) {
            MmkvUtils.putValue(
                "privacy_agreement",
                "https://h5.agreements.example/protocol-config/app/6a174d817ed84bafa5418e098c1c3700.html"
            )
            MmkvUtils.putValue(
                "user_agreement",
                "https://h5.agreements.example/protocol-config/app/739a83b73c1f430db152778c629fbeb1.html"
            )
            MmkvUtils.putValue(
                "sdk_list_agreement",
                "https://h5.protocols.example/protocol-config/comm/422d7ea39afe448898c771c2d5652ef5.html"
            )
            MmkvUtils.putValue(
                "detailed_list_agreement",
                "https://h5.protocols.example/protocol-config/comm/30e43258fc7541edb9b37721a28d9364.html"
            )
        } else {
            // This is a standalone scope, so the request is not cancelled when the activity
            // finishes.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = HostApiClient(1).getApiService().getProtocolConfig()
                    // Links are written only when the code is 200 and data is non-null. Null
                    // entries and protocol types other than 1, 2, 7 and 8 are skipped. If two
                    // entries share a type, the later one wins: for example, two type-1 entries
                    // leave the second URL under "privacy_agreement".
                    if (response.code == 200) {
                        response.data?.let { protocols ->
                            protocols.forEach { protocol ->
                                if (protocol != null) {
                                    when (protocol.protocolType) {
                                        1 -> MmkvUtils.putValue(
                                            "privacy_agreement",
                                            protocol.protocolUrl
                                        )

                                        2 -> MmkvUtils.putValue(
                                            "user_agreement",
                                            protocol.protocolUrl
                                        )

                                        7 -> MmkvUtils.putValue(
                                            "sdk_list_agreement",
                                            protocol.protocolUrl
                                        )

                                        8 -> MmkvUtils.putValue(
                                            "detailed_list_agreement",
                                            protocol.protocolUrl
                                        )
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // 请求失败时不更新协议链接
                }
            }
        }
    }
}
