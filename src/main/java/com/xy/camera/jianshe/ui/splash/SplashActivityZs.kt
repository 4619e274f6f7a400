/*
 * Runs the launch screen: it settles the agreement state, fetches remote configuration, may ask
 * for the phone-state permission, then fills up to two splash slots before opening ZNXBSJKDL.
 * Control runs from initJkView through agreeDialog or checkAndRequestPermission to next, while the
 * config callbacks end in getAllConfigFinish. Those two meet through isGetLASwitch and
 * isLoaSplash, so whichever finishes last starts loadSplash. mHandler holds the fallback jump home
 * and newHandler2 holds the per-slot timeouts; onDestroy clears both. Most branches turn on the
 * channel string from ZNXBSJKLN.getChannel, above all on whether it ends with "lm".
 */
package com.xy.camera.jianshe.ui.splash

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.androidx.basis.BasisTask
import com.androidx.basis.BasisTask.decryption
import com.androidx.basis.BasisTask.exeTaskEventResultBoolen
import com.androidx.basis.BasisTask.getConfAll
import com.androidx.basis.BasisTask.getOaid
import com.androidx.basis.BasisTask.isInsideLOnoff
import com.androidx.basis.BasisTask.isTotalWOnoff
import com.androidx.basis.BasisTask.setAgree
import com.androidx.basis.BasisTask.uploadClickPriAgree
import com.androidx.basis.BasisTask.uploadLaunchAndBj
import com.androidx.basis.fore.linser.NetListener
import com.androidx.media.ContentProvider.getTime
import com.androidx.provider.callback.ResourceCallback
import com.androidx.provider.luck.LuckWork
import com.androidx.provider.tools.LuckResult
import com.syraria.wjnxmsl.ZNXBSJKDL
import com.syraria.wjnxmsl.ufkkda.ZNXBSJKIN
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.odjxnc.iujdmxm.ZNXBSJKHC
import com.tbruyelle.rxpermissions2.RxPermissions
import com.vjfkk.wwiao.ZNXBSJKLN
import com.vjfkk.wwiao.ZNXBSJKMH
import com.qualanor.eidsoxd.ZNXBSJKHM
import com.xy.camera.jianshe.R
import com.zenveto.uzjans.ZNXBSJKDT

import com.ksjcj.qejzhs.ZNXBSJKFI

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : ZNXBSJKIN() {
    /**
     * Set when a slot reports onShow; after the second slot closes it decides between going home
     * at once and waiting 2000 ms.
     */
    private var isShowSplash = false
    private var premissDia: ZNXBSJKHM? = null
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * posted tasks run there.
     */
    private val mHandler: Handler = Handler()
    /**
     * A single Runnable instance, so removeCallbacks can cancel exactly the pending home jump
     * before it is posted again with a new delay.
     */
    private val mGoMainTask: Runnable = Runnable { toHome() }
    val ss = arrayOf(
        Manifest.permission.READ_PHONE_STATE
    )
    /**
     * Turns true only in getAllConfigFinish; next reads it to tell whether configuration has
     * already arrived.
     */
    private var isGetLASwitch: Boolean? = false
    /**
     * Set true by next when configuration has not arrived yet, so getAllConfigFinish knows it must
     * start loadSplash itself.
     */
    private var isLoaSplash: Boolean? = false
    /**
     * Kept apart from mHandler so that removeCallbacksAndMessages(null) on the slot timeouts never
     * cancels the pending home jump.
     */
    private val newHandler2 = Handler(Looper.getMainLooper())
    override fun initJkView(mBundle: Bundle?) {
        getAgreementList()
        // When this returns true the agreement is saved without showing the dialog and the flow
        // goes straight to the permission step.
        if (exeTaskEventResultBoolen(null,5)) {
            ZNXBSJKHC.saveAgreement(true)
            initSDK()
            getZMAllConfig()
            checkAndRequestPermission()
        } else {
            // For these two channels the dialog is shown without fetching configuration first.
            if (ZNXBSJKLN.getChannel(this@SplashActivityZs) == "xxl" || ZNXBSJKLN.getChannel(
                    this@SplashActivityZs
                ) == "xiaomisd"
            ) {
                agreeDialog()
            } else {
                // For other channels an empty or null OAID shows the dialog after getZMAllConfig
                // fetches on its own. Otherwise configuration is fetched first,
                // getZMAllConfig(true) reuses it, and the check is repeated with fresh data.
                getOaid {
                    if (it.isNullOrEmpty()) {
                        getZMAllConfig()
                        agreeDialog()
                    } else {
                        getConfAll(object : NetListener() {
                            override fun onFinish() {
                                getZMAllConfig(true)
                                if (exeTaskEventResultBoolen(null,5)) {
                                    initSDK()
                                    (ZNXBSJKDT.CONTEXT as ZNXBSJKDT).initwork()
                                    ZNXBSJKHC.saveAgreement(true)
                                    checkAndRequestPermission()
                                } else {
                                    agreeDialog()
                                }
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Channels ending with "lm" skip this initialisation entirely.
     */
    fun initSDK() {
        if (!ZNXBSJKLN.getChannel(this@SplashActivityZs).endsWith("lm")) (ZNXBSJKDT.CONTEXT as ZNXBSJKDT).initSDK()
    }

    fun agreeDialog() {
        // A stored agreement skips the dialog, so it is shown at most until the first onAgree.
        if (ZNXBSJKHC.isAgree) {
            checkAndRequestPermission()
        } else {
            ZNXBSJKNL.showAgreementDialog(this, object : ZNXBSJKNL.AgreementCallBack() {

                // The agreement is saved before any initialisation, so later checks of
                // ZNXBSJKHC.isAgree see it even if a step below is skipped.
                override fun onAgree() {
                    ZNXBSJKHC.saveAgreement(true)
                    setAgree(true)
                    if (!ZNXBSJKLN.getChannel(this@SplashActivityZs).endsWith("lm")) {
                        // Initialisation here needs both switches on, and the upload happens only
                        // when the stored "agreementDialogIsClick" flag is true.
                        if (isTotalWOnoff() && isInsideLOnoff()) {
                            if (ZNXBSJKMH.getBoolean("agreementDialogIsClick")) {
                                uploadClickPriAgree()
                            }
                            (ZNXBSJKDT.CONTEXT as ZNXBSJKDT).initSDK()
                        }
                        if (ZNXBSJKLN.getChannel(this@SplashActivityZs) == "xxl" || ZNXBSJKLN.getChannel(
                                this@SplashActivityZs
                            ) == "xiaomisd"
                        ) {
                            (ZNXBSJKDT.CONTEXT as ZNXBSJKDT).initwork()
                        }
                    }
                    checkAndRequestPermission()
                }

                // Declining closes the activity, so the launch stops without reaching the home
                // screen.
                override fun onDelay() {
                    finish()
                }
            })
        }
    }

    /**
     * 检查并请求权限
     */
    fun checkAndRequestPermission() {
        // Starts the config fetch for channels not ending with "lm". It is asynchronous, so next
        // may run before it finishes; the two flags handle either order.
        getAllConfig1()
        // Only channels that end with "lm" and do not start with "vivo" reach the prompt. For
        // example, "vivolm" goes straight to next.
        if (ZNXBSJKLN.getChannel(this@SplashActivityZs).startsWith("vivo")) {
            next()
            return
        }
        if (!ZNXBSJKLN.getChannel(this).endsWith("lm")) {
            next()
            return
        }
        // Two days is 172,800,000 ms. The timestamp is stored before the request, so the prompt
        // appears at most once per window whatever the user answers.
        if (Date().time - ZNXBSJKMH.getLong("permission") > 1000 * 60 * 60 * 24 * 2) {
            ZNXBSJKMH.set("permission", Date().time)
            // The explanatory dialog is shown only once ever, 500 ms after the request starts, and
            // the flag is stored right away.
            if (!ZNXBSJKMH.getBoolean("permissdialog_isShow")) {
                premissDia = ZNXBSJKHM(
                    this@SplashActivityZs, "0"
                )
                Handler(Looper.getMainLooper()).postDelayed({
                    premissDia?.show()
                }, 500)
                ZNXBSJKMH.set("permissdialog_isShow", true)
            }

            // The combined result arrives once for the whole array; granted or denied, the flow
            // continues the same way.
            val permissions = RxPermissions(this)
            permissions.requestEachCombined(
                *ss
            ).subscribe { permission ->
                premissDia?.dismiss()
                next()
            }
        } else {
            next()
        }
    }

    fun next() {
        // The animation keeps the screen busy while configuration and slot loading finish.
        findViewById<LottieAnimationView>(R.id.pvbstrl).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.pvbstrl).playAnimation()
        premissDia?.dismiss()
        getAccountInfro()
        setReportAndBj()

        // Fallback: the app goes home after 5000 ms unless loadSplash cancels this or it is moved
        // to 2000 ms.
        mHandler.postDelayed(mGoMainTask, 5000)
        // Configuration already arrived, so the decision is made now. With either switch off, the
        // wait is cut to 2000 ms.
        if (isGetLASwitch!!) {
            isLoaSplash = false
            if (isTotalWOnoff() && isInsideLOnoff()) {
                loadSplash()
            } else {
                mHandler.removeCallbacks(mGoMainTask)
                mHandler.postDelayed(mGoMainTask, 2000)
            }
        } else {
            // Configuration is still pending, so getAllConfigFinish will make the same decision
            // when it arrives.
            isLoaSplash = true
        }
    }

    /**
     * The values passed to each callback are stored under "ak", "sk" and "appkey" for other parts
     * of the app to read.
     */
    private fun getAccountInfro() {
        KeyInfro.getAcccount(
            "jskp", false, "lxxykj",
            object : AccountCallBack() {
                override fun zijieInfro(ak: String, sk: String) {
                    ZNXBSJKMH.set("ak", ak)
                    ZNXBSJKMH.set("sk", sk)
                }

                override fun jishuInfro(appkey: String) {
                    super.jishuInfro(appkey)
                    ZNXBSJKMH.set("appkey", appkey)
                }
            });
    }

    /**
     * Repeats the call made at the start of initJkView with the same arguments and ignores its
     * result.
     */
    private fun setReportAndBj() {
        exeTaskEventResultBoolen(null,5)
    }

    /**
     * Acts only for channels ending with "lm"; getAllConfig1 covers the rest. isQuest true means
     * the caller already ran getConfAll, so the follow-up steps run at once instead of fetching
     * again.
     */
    fun getZMAllConfig(isQuest: Boolean = false) {
        if (ZNXBSJKLN.getChannel(this@SplashActivityZs).endsWith("lm")) {
            if (isQuest) {
                uploadLaunchAndBj()
                LuckResult.init(this@SplashActivityZs.applicationContext, null)
                getAllConfigFinish()
                getTime()
            } else {
                getConfAll(object : NetListener() {
                    override fun onFinish() {
                        uploadLaunchAndBj()
                        LuckResult.init(this@SplashActivityZs.applicationContext, null)
                        getAllConfigFinish()
                        getTime()
                    }
                })
            }
        }
    }

    private fun getAllConfig1() {
        if (!ZNXBSJKLN.getChannel(this@SplashActivityZs).endsWith("lm")) {
            getConfAll(object : NetListener() {
                override fun onFinish() {
                    uploadLaunchAndBj()
                    LuckResult.init(this@SplashActivityZs.applicationContext, null)
                    getAllConfigFinish()
                    getTime()
                }
            })
        }
    }

    /**
     * Records that configuration arrived. If next already ran and deferred, the splash decision is
     * made here, mirroring next.
     */
    private fun getAllConfigFinish() {
        isGetLASwitch = true
        if (isLoaSplash!!) {
            if (isTotalWOnoff() && isInsideLOnoff()) {
                loadSplash()
            } else {
                mHandler.removeCallbacks(mGoMainTask)
                mHandler.postDelayed(mGoMainTask, 2000)
            }
        }
    }

    /**
     * Slot 0 loads the BASIS_TEN entry into wnxodz_xjzzf and slot 1 loads BASIS_ZERO into
     * nhkcx_pvqhso. The home fallback is cancelled because the slot callbacks and timeouts now
     * decide when to leave.
     */
    private fun loadSplash(config: Int = 0) {
        mHandler.removeCallbacks(mGoMainTask)
        LuckWork.loadS(
            this,
            BasisTask.getBasisEntryByPID(
                decryption(
                    if (config == 0) BasisTask.BASIS_TEN else BasisTask.BASIS_ZERO
                )
            ),
            findViewById<FrameLayout>(if (config == 0) R.id.wnxodz_xjzzf else R.id.nhkcx_pvqhso),
            true,
            object : ResourceCallback() {
                // Clearing the timeout keeps a slot that did show from being cut off by the 5000
                // ms fallback.
                override fun onShow() {
                    newHandler2.removeCallbacksAndMessages(null)
                    isShowSplash = true
                }

                // Closing slot 0 swaps the visible container and loads slot 1. Closing slot 1 goes
                // home at once if any slot showed; otherwise it waits 2000 ms.
                override fun onClose() {
                    newHandler2.removeCallbacksAndMessages(null)
                    if (config == 0) {
                        findViewById<FrameLayout>(R.id.wnxodz_xjzzf).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.nhkcx_pvqhso).visibility = View.VISIBLE
                        loadSplash(1)
                    } else {
                        if (isShowSplash) {
                            toHome()
                        } else {
                            mHandler.postDelayed(mGoMainTask, 2000)
                        }
                    }
                }
            }
        )
        // For slot 0 the BASIS_ZERO entry is also requested now, with no container and no
        // callback.
        if (config == 0) {
            LuckWork.loadS(
                this,
                BasisTask.getBasisEntryByPID(decryption(BasisTask.BASIS_ZERO)),
                null,
                true,
                null
            )
            // If nothing shows, the worst case is 5000 ms for slot 0 plus 5000 ms for slot 1, so
            // home opens about 10 seconds after loadSplash(0).
            newHandler2.removeCallbacksAndMessages(null)
            newHandler2.postDelayed({
                // fall back to the second slot if nothing was shown in time
                loadSplash(1)
            }, 5000)
        } else {
            newHandler2.removeCallbacksAndMessages(null)
            newHandler2.postDelayed({
                // fall back to the home screen if nothing was shown in time
                toHome()
            }, 5000)
        }
    }

    /**
     * Channels containing "baidu" get four fixed values and return. Others fetch the list and map
     * protocol types 1, 2, 7 and 8 to the four keys; other types are ignored.
     */
    private fun getAgreementList() {
        if (ZNXBSJKLN.getChannel(this).contains("baidu")) {
            ZNXBSJKMH.set(
                "privacy_agreement",
                "https://h5.agreement-a.example/protocol-config/jskp/6a174d817ed84bafa5418e098c1c3700.html"
            )
            ZNXBSJKMH.set(
                "user_agreement",
                "https://h5.agreement-a.example/protocol-config/jskp/739a83b73c1f430db152778c629fbeb1.html"
            )
            ZNXBSJKMH.set(
                "sdk_list_agreement",
                "https://h5.agreement-b.example/protocol-config/comm/422d7ea39afe448898c771c2d5652ef5.html"
            )
            ZNXBSJKMH.set(
                "detailed_list_agreement",
                "https://h5.agreement-b.example/protocol-config/comm/30e43258fc7541edb9b37721a28d9364.html"
            )
            return
        }
        // Launched without waiting, so initJkView goes on while the list loads. A later entry of
        // the same type overwrites an earlier one, and any exception leaves the stored values as
        // they were.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val api = ZNXBSJKFI(1).getService()
                val resp = api.getAgreementConfig()
                if (resp.getCode() == 200 && resp.getData() != null) {
                    for (bean in resp.getData()) {
                        if (bean != null && bean!!.getProtocolType() != null && bean!!.getProtocolType()
                                .toInt() == 1
                        ) {
                            ZNXBSJKMH.set(
                                "privacy_agreement",
                                bean!!.getProtocolUrl()
                            )
                        }
                        if (bean != null && bean!!.getProtocolType() != null && bean!!.getProtocolType()
                                .toInt() == 2
                        ) {
                            ZNXBSJKMH.set(
                                "user_agreement",
                                bean!!.getProtocolUrl()
                            )
                        }
                        if (bean != null && bean!!.getProtocolType() != null && bean!!.getProtocolType()
                                .toInt() == 7
                        ) {
                            ZNXBSJKMH.set(
                                "sdk_list_agreement",
                                bean!!.getProtocolUrl()
                            )
                        }
                        if (bean != null && bean!!.getProtocolType() != null && bean!!.getProtocolType()
                                .toInt() == 8
                        ) {
                            ZNXBSJKMH.set(
                                "detailed_list_agreement",
                                bean!!.getProtocolUrl()
                            )
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

    }

    /**
     * The broadcast is sent before the new activity starts. Every call in this file uses the
     * default false for isFromFirstAlarm.
     */
    fun toHome(isFromFirstAlarm: Boolean = false) {
        ZNXBSJKDT.CONTEXT.sendBroadcast(Intent("clearactivity_action"))
        val home = Intent(this@SplashActivityZs, ZNXBSJKDL::class.java)
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        home.putExtra("fromTag", 1)
        home.putExtra("tag", "splash")
        home.putExtra("isFromFirstAlarm", isFromFirstAlarm)
        startActivity(home)
        this@SplashActivityZs.finish()
    }

    /**
     * Clearing both handlers stops a pending toHome or loadSplash from running after the activity
     * is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        newHandler2.removeCallbacksAndMessages(null)
    }

    /**
     * The back key is swallowed so the splash cannot be left early; other keys keep their default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initJkData() {

    }

    /**
     * The layout must contain pvbstrl, wnxodz_xjzzf and nhkcx_pvqhso, since next and loadSplash
     * look them up by id.
     */
    override fun setJkLayoutId(): Int {
        return R.layout.qohfc_izim
    }
}
