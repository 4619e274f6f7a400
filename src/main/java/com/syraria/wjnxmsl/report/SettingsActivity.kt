/*
 * Runs the settings screen: it binds each settings row to an action, shows login state and handles
 * logout, account cancellation and version-check results. initViews binds the click handlers and
 * sets the isFirst3 flag, which the next onResume consumes to prepare the container view once.
 * onResume and a successful login result both call updateLoginState, so the phone text and logout
 * button follow isLoggedIn(). Confirming cancellation posts cancelAccountRunnable on
 * exitDelayHandler, which wipes the stored login and preference keys, clears caches and closes the
 * task's activities. observeData turns each config emission into either an update dialog or a
 * toast.
 */
package com.syraria.wjnxmsl.report

import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatTextView
import app.bill.config.BillProperties
import app.common.util.AppCacheCleaner
import app.media.util.StatusBarLayoutHelper
import app.media.MmkvUtils
import app.media.ToastHelper
import app.media.UdidUtils
import app.common.util.VideoStateHolder
import app.media.ViewClickBinder
import app.common.util.AppVersionComparator
import app.common.util.runIfSet
import app.common.util.isLoggedIn
import app.common.util.maskPhone
import app.common.util.prepareView
import app.picker.widget.dialog.age.ProgressLoadingDialog
import app.permission.dialog.CancelAccountDialog
import app.permission.dialog.AppUpdateDialog
import app.permission.dialog.PrivacyRevokeDialog
import app.media.utils.AppUtils
import app.web.WebLauncher
import com.lorvinix.core.base.BaseViewModelActivity
import com.app.camera.login.LoginActivity
import com.welratia.aziskk.VersionInfo
import com.welsazo.camera.SettingsViewModel
import com.google.gson.Gson
import com.xy.camera.jianshe.R
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SettingsActivity : BaseViewModelActivity<SettingsViewModel>() {

    internal var settingsLoadingDialog: ProgressLoadingDialog? = null
    private var updateDialog: AppUpdateDialog? = null
    private var cancelAccountConfirmDialog: CancelAccountDialog? = null
    internal var cancelAccountNoticeDialog: CancelAccountDialog? = null
    internal var privacyRevokeDialog: PrivacyRevokeDialog? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 注销跳转 */
    internal var exitDelayHandler = Handler(Looper.getMainLooper())
    /**
     * The first step drops every other pending callback on exitDelayHandler. If the user confirms
     * twice, the same runnable is queued twice. When the first copy runs, it removes the second,
     * so the wipe and finishAffinity happen only once.
     */
    internal val cancelAccountRunnable = Runnable {

        exitDelayHandler.removeCallbacksAndMessages(null)

        // 本地数据
        MmkvUtils.putValue("permission", 0L)
        BillProperties.enabled = false
        // person_p also backs the cb_switch checkbox, so a cancelled account starts with that
        // switch off.
        MmkvUtils.putValue("person_p", false)
        VideoStateHolder.getInstance().reset()
        MmkvUtils.putValue("is_login", false)
        MmkvUtils.putValue("login_token", "")
        MmkvUtils.putValue("login_phone", "")

        // The cache is cleared before finishAffinity so the work is started while this activity is
        // still alive.
        AppCacheCleaner.getInstance().clearCachePublic()
        finishAffinity()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only mainHandler is cleared here. A cancelAccountRunnable already posted on
        // exitDelayHandler is left to run after the activity is destroyed.
        mainHandler.removeCallbacksAndMessages(null)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // 登录页返回 200 时刷新登录状态
            if (requestCode == 100 && resultCode == 200) {
                updateLoginState()
            }
        } catch (ignored: Exception) { }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onResume() {
        super.onResume()
        // Example: a new screen gets isFirst3 = true from initViews. The first onResume sees true,
        // writes false and runs prepareView. Later resumes see false and skip it. Every resume
        // still refreshes login state, which covers coming back from the login page.
        if (MmkvUtils.getBoolean("isFirst3")) {
            MmkvUtils.putValue("isFirst3", false)
            val container = findViewCached(R.id.fl_container) as FrameLayout
            prepareView(this, container)
        }
        updateLoginState()
    }

    /**
     * The view model comes from Koin, and observeData reads it back through mViewModel.
     */
    override fun createViewModel(): SettingsViewModel =
        getViewModel<SettingsViewModel>()

    /**
     * When the user is logged in but no phone is stored, tv_phone is not written and keeps
     * whatever text it last showed.
     */
    internal fun updateLoginState() {
        //登录了
        if (isLoggedIn()) {
            (findViewCached(R.id.tv_logout) as AppCompatTextView).visibility = View.VISIBLE
            if (!MmkvUtils.getString("login_phone").isNullOrEmpty()){
                (findViewCached(R.id.tv_phone) as TextView).text = maskPhone(MmkvUtils.getString("login_phone"))
            }
        } else {
            //没登录
            (findViewCached(R.id.tv_phone) as TextView).text = "点击头像登录"
            (findViewCached(R.id.tv_logout) as AppCompatTextView).visibility = View.GONE
        }
    }
    override fun initData() {}

    /* ==================== 初始化 ==================== */

    override fun initViews(bundle: Bundle?) {

        // This is reset on every initViews call, so prepareView runs again the first time a
        // recreated screen resumes.
        MmkvUtils.putValue("isFirst3",true)

        UdidUtils.getManufacturer()

        // The top bar layout is attached to the status bar helper with a light status bar, so it
        // sits under the system bar area.
        val pictureLayout = (findViewCached(R.id.rl_pro_top) as RelativeLayout)
        StatusBarLayoutHelper.attach(this, pictureLayout)
        StatusBarLayoutHelper.setLightStatusBar(this, true)

        (findViewCached(R.id.tv_version) as TextView).text = "V ${AppUtils.getAppVersionName()}"
        // 初始化登录/手机号显示
        setupLoginViews()

        ViewClickBinder.bind((findViewCached(R.id.iv_back) as ImageView), object :
            ViewClickBinder.ClickListener {
            override fun onClick() {
                finish()
            }

        })

        ViewClickBinder.bind((findViewCached(R.id.rl_about) as RelativeLayout), object :
            ViewClickBinder.ClickListener {
            override fun onClick() {
                // Each row hands its own action object to runIfSet together with this activity.
                // The rows below follow the same pattern.
                runIfSet(this@SettingsActivity, OpenAboutAction(this@SettingsActivity))
            }

        })
        (findViewCached(R.id.cb_switch) as CheckBox).isChecked =
            MmkvUtils.getBoolean("person_p")

        (findViewCached(R.id.cb_switch) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            runIfSet(this@SettingsActivity) { }

            // The checkbox state is assigned before this listener is attached, so the initial
            // isChecked value does not write back to storage. Only user toggles persist.
            MmkvUtils.putValue("person_p", isChecked)
        }

        ViewClickBinder.bind((findViewCached(R.id.rl_ys) as RelativeLayout), object :
            ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(this@SettingsActivity, ShowPrivacyPolicyAction(this@SettingsActivity))
            }

        })
        ViewClickBinder.bind((findViewCached(R.id.rl_xy) as RelativeLayout), object :
            ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(this@SettingsActivity, ShowUserAgreementAction(this@SettingsActivity))
            }

        })
        ViewClickBinder.bind((findViewCached(R.id.rl_fb) as RelativeLayout), object :
            ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(this@SettingsActivity, OpenFeedbackAction(this@SettingsActivity))
            }

        })

        ViewClickBinder.bind((findViewCached(R.id.rl_update) as RelativeLayout), object :
            ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(this@SettingsActivity, CheckVersionAction(this@SettingsActivity))
            }

        })

        ViewClickBinder.bind((findViewCached(R.id.rl_delete) as RelativeLayout), object :
            ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(this@SettingsActivity, ShowCancelAccountNoticeAction(this@SettingsActivity))
            }

        })

        ViewClickBinder.bind((findViewCached(R.id.rl_delete_user) as RelativeLayout), object :
            ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(this@SettingsActivity, ShowRevokeDialogAction(this@SettingsActivity))
            }

        })

        ViewClickBinder.bind((findViewCached(R.id.rl_sdk) as RelativeLayout), object :
            ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(this@SettingsActivity, ShowSdkListAction(this@SettingsActivity))
            }

        })

        ViewClickBinder.bind((findViewCached(R.id.rl_detailed) as RelativeLayout), object :
            ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(this@SettingsActivity, ShowPersonalInfoListAction(this@SettingsActivity))
            }

        })

        (findViewCached(R.id.tv_beian) as TextView).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // The underline is set on the paint flags directly, which replaces any other paint flags
        // the text view had.
        ViewClickBinder.bind((findViewCached(R.id.tv_beian) as TextView), object :
            ViewClickBinder.ClickListener {
            override fun onClick() {
                WebLauncher.open(
                    this@SettingsActivity,
                    "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                    "备案",
                    1
                )
            }

        })

    }

    /** 设置点击头像登录/手机号显示及退出按钮 */
    private fun setupLoginViews() {
        // 初始化显示
        updateLoginState()
        // 退出登录，跳转未登录
        ViewClickBinder.bind((findViewCached(R.id.tv_logout) as AppCompatTextView),
            object : ViewClickBinder.ClickListener {
                override fun onClick() {

                    // This logout clears only is_login, login_token and login_phone. Unlike
                    // cancelAccountRunnable, it keeps permission, person_p and the cache, and the
                    // screen stays open.
                    if (isLoggedIn()) {
                        MmkvUtils.putValue("is_login", false)
                        MmkvUtils.putValue("login_token", "")
                        MmkvUtils.putValue("login_phone", "")
                        updateLoginState()
                    } else {
                        val intent = Intent(this@SettingsActivity, LoginActivity::class.java)
                        startActivityForResult(intent, 100)
                    }
                }

            }
        )
        // 点击头像跳转到登录页
        ViewClickBinder.bind((findViewCached(R.id.im_photo) as ImageView),
            object : ViewClickBinder.ClickListener {
                override fun onClick() {
                    // The avatar acts only when the user is logged out. A logged-in tap does
                    // nothing.
                    if (!isLoggedIn()) {
                        val intent = Intent(this@SettingsActivity, LoginActivity::class.java)
                        startActivityForResult(intent, 100)
                    }
                }
            }
        )
    }

    /** 显示注销确认并在 3s 后执行 */
    fun showCancelAccountConfirm() {
        // The dialog is created once and reused. The listener is set again on every call, so the
        // latest listener replaces the earlier one.
        if (cancelAccountConfirmDialog == null) {
            cancelAccountConfirmDialog = CancelAccountDialog(this, 1)
        }
        cancelAccountConfirmDialog!!.setOnConfirmListener(object : CancelAccountDialog.ConfirmListener {
            override fun onConfirm() {
                Toast.makeText(
                    this@SettingsActivity,
                    "已注销，3s后将自动退出应用",
                    Toast.LENGTH_SHORT
                ).show()
                // Each confirm posts another copy of the runnable. Copies that are still pending
                // are removed when the first one runs.
                exitDelayHandler.postDelayed(cancelAccountRunnable, 3000)
            }
        })
        cancelAccountConfirmDialog!!.show()
    }

    override fun observeData() {
        val viewModel = mViewModel
        if (viewModel != null) {
            viewModel.configLiveData.observe(this) { config ->
                val gson = Gson()
                val versionInfo = gson.fromJson(config.configValue,
                    VersionInfo::class.java)
                // Only status 1 is treated as a valid version config. Any other status shows the
                // same up-to-date toast as a version that is not newer.
                if (config.status == 1) {
                    // If versionId is null, neither the dialog nor a toast is shown.
                    versionInfo?.versionId?.let {
                        if (AppVersionComparator.isUpdateAvailable(AppUtils.getAppVersionName(),
                                versionInfo.versionId!!)) {
                            // versionBody, downloadUrl and mustUpdate must all be non-null once an
                            // update is found, or the non-null assertions throw. Each qualifying
                            // emission builds a new dialog and replaces the reference.
                            updateDialog = AppUpdateDialog(
                                this,
                                versionInfo.versionId!!,
                                versionInfo.versionBody!!,
                                versionInfo.downloadUrl!!,
                                versionInfo.mustUpdate!!
                            )
                            updateDialog!!.show()
                        } else {
                            ToastHelper.show("您已是最新版本")
                        }
                    }
                } else {
                    ToastHelper.show("您已是最新版本")
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_settings

    // ===== 辅助 =====
    fun findViewCached(viewId: Int): View? {
        // Only found views are cached. An id that findViewById cannot resolve returns null and is
        // looked up again on every call.
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    /**
     * The map is declared after the methods that use it, but it is initialized when the activity
     * is constructed, before any lifecycle callback can call findViewCached.
     */
    private val viewCache = mutableMapOf<Int, View>()
}
