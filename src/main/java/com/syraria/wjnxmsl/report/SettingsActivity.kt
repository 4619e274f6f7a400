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
import app.common.util.AppInfo
import app.common.util.CacheViewController
import app.common.util.PictureLayoutHelper
import app.common.util.SharedPrefsSaver
import app.common.util.ToastUtils
import app.media.UdidUtils
import app.common.util.VideoStateHolder
import app.common.util.ViewClickHelper
import app.common.util.WardrobeDataSource
import app.helper.ext.checkPermission
import app.helper.ext.isLoggedIn
import app.helper.ext.maskPhone
import app.helper.ext.showPermissionDialog
import app.permission.dialog.CameraPermissionDialogs
import app.permission.dialog.ConfirmDialog
import app.permission.dialog.HttpRequestBuilder
import app.web.WebLauncher
import com.lorvinix.core.base.BaseViewModelActivity
import com.app.camera.login.LoginActivity
import com.welratia.aziskk.VersionInfo
import com.welsazo.camera.SettingsViewModel
import com.google.gson.Gson
import com.xy.camera.jianshe.R
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SettingsActivity : BaseViewModelActivity<SettingsViewModel>() {

    internal var cameraPermissionDialogs: CameraPermissionDialogs? = null
    private var updateDialog: HttpRequestBuilder? = null
    private var logoutDialog: ConfirmDialog? = null
    internal var permissionDialog: ConfirmDialog? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 注销跳转 */
    internal var particleHandler = Handler(Looper.getMainLooper())
    internal val cancelAccountRunnable = Runnable {

        particleHandler.removeCallbacksAndMessages(null)

        // 本地数据
        SharedPrefsSaver.saveLong("permission", 0L)
        BillProperties.enabled = false
        SharedPrefsSaver.saveBoolean("person_p", false)
        VideoStateHolder.getInstance().reset()
        SharedPrefsSaver.saveBoolean("is_login", false)
        SharedPrefsSaver.saveString("login_token", "")
        SharedPrefsSaver.saveString("login_phone", "")

        CacheViewController.getInstance().clearCachePublic()
    }

    override fun onDestroy() {
        super.onDestroy()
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
        if (SharedPrefsSaver.getBoolean("isFirst3")) {
            SharedPrefsSaver.saveBoolean("isFirst3", false)
            val container = findViewCached(R.id.fl_container) as FrameLayout
            showPermissionDialog(container)
        }
        updateLoginState()
    }

    override fun createViewModel(): SettingsViewModel =
        getViewModel(SettingsViewModel::class, null, null)

    internal fun updateLoginState() {
        //登录了
        if (isLoggedIn()) {
            (findViewCached(R.id.tv_logout) as AppCompatTextView).visibility = View.VISIBLE
            if (!SharedPrefsSaver.getString("login_phone").isNullOrEmpty()){
                (findViewCached(R.id.tv_phone) as TextView).text = maskPhone(SharedPrefsSaver.getString("login_phone"))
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

        SharedPrefsSaver.saveBoolean("isFirst3",true)

        UdidUtils.getManufacturer()

        val pictureLayout = (findViewCached(R.id.rl_pro_top) as RelativeLayout)
        PictureLayoutHelper.attach(this, pictureLayout)
        PictureLayoutHelper.setEnabled(this, true)

        (findViewCached(R.id.tv_version) as TextView).text = "V ${AppInfo.getVersionName()}"
        // 初始化登录/手机号显示
        setupLoginViews()

        ViewClickHelper.setOnClick((findViewCached(R.id.iv_back) as ImageView), object :
            ViewClickHelper.Listener {
            override fun onClick() {
                finish()
            }

        })

        ViewClickHelper.setOnClick((findViewCached(R.id.rl_about) as RelativeLayout), object :
            ViewClickHelper.Listener {
            override fun onClick() {
                this@SettingsActivity.checkPermission(LaunchMainPageAction(this@SettingsActivity))
            }

        })
        (findViewCached(R.id.cb_switch) as CheckBox).isChecked =
            SharedPrefsSaver.getBoolean("person_p")

        (findViewCached(R.id.cb_switch) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            this@SettingsActivity.checkPermission { }

            SharedPrefsSaver.saveBoolean("person_p", isChecked)
        }

        ViewClickHelper.setOnClick((findViewCached(R.id.rl_ys) as RelativeLayout), object :
            ViewClickHelper.Listener {
            override fun onClick() {
                this@SettingsActivity.checkPermission(ShowPrivacyPolicyAction(this@SettingsActivity))
            }

        })
        ViewClickHelper.setOnClick((findViewCached(R.id.rl_xy) as RelativeLayout), object :
            ViewClickHelper.Listener {
            override fun onClick() {
                this@SettingsActivity.checkPermission(ShowUserAgreementAction(this@SettingsActivity))
            }

        })
        ViewClickHelper.setOnClick((findViewCached(R.id.rl_fb) as RelativeLayout), object :
            ViewClickHelper.Listener {
            override fun onClick() {
                this@SettingsActivity.checkPermission(LaunchOtherPageAction(this@SettingsActivity))
            }

        })

        ViewClickHelper.setOnClick((findViewCached(R.id.rl_update) as RelativeLayout), object :
            ViewClickHelper.Listener {
            override fun onClick() {
                this@SettingsActivity.checkPermission(CheckVersionAction(this@SettingsActivity))
            }

        })

        ViewClickHelper.setOnClick((findViewCached(R.id.rl_delete) as RelativeLayout), object :
            ViewClickHelper.Listener {
            override fun onClick() {
                this@SettingsActivity.checkPermission(ShowAgreementDialogAction(this@SettingsActivity))
            }

        })

        ViewClickHelper.setOnClick((findViewCached(R.id.rl_delete_user) as RelativeLayout), object :
            ViewClickHelper.Listener {
            override fun onClick() {
                this@SettingsActivity.checkPermission(ShowRevokeDialogAction(this@SettingsActivity))
            }

        })

        ViewClickHelper.setOnClick((findViewCached(R.id.rl_sdk) as RelativeLayout), object :
            ViewClickHelper.Listener {
            override fun onClick() {
                this@SettingsActivity.checkPermission(ShowSdkListAction(this@SettingsActivity))
            }

        })

        ViewClickHelper.setOnClick((findViewCached(R.id.rl_detailed) as RelativeLayout), object :
            ViewClickHelper.Listener {
            override fun onClick() {
                this@SettingsActivity.checkPermission(ShowPersonalInfoListAction(this@SettingsActivity))
            }

        })

        (findViewCached(R.id.tv_beian) as TextView).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        ViewClickHelper.setOnClick((findViewCached(R.id.tv_beian) as TextView), object :
            ViewClickHelper.Listener {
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
        ViewClickHelper.setOnClick((findViewCached(R.id.tv_logout) as AppCompatTextView),
            object : ViewClickHelper.Listener {
                override fun onClick() {

                    if (isLoggedIn()) {
                        SharedPrefsSaver.saveBoolean("is_login", false)
                        SharedPrefsSaver.saveString("login_token", "")
                        SharedPrefsSaver.saveString("login_phone", "")
                        updateLoginState()
                    } else {
                        val intent = Intent(this@SettingsActivity, LoginActivity::class.java)
                        startActivityForResult(intent, 100)
                    }
                }

            }
        )
        // 点击头像跳转到登录页
        ViewClickHelper.setOnClick((findViewCached(R.id.im_photo) as ImageView),
            object : ViewClickHelper.Listener {
                override fun onClick() {
                    if (!isLoggedIn()) {
                        val intent = Intent(this@SettingsActivity, LoginActivity::class.java)
                        startActivityForResult(intent, 100)
                    }
                }
            }
        )
    }

    /** 显示注销确认并在 3s 后执行 */
    fun showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = ConfirmDialog(this, 1)
        }
        logoutDialog!!.setOnFinishListener(object : ConfirmDialog.OnFinishListener {
            override fun onFinish() {
                Toast.makeText(
                    this@SettingsActivity,
                    "已注销，3s后将自动退出应用",
                    Toast.LENGTH_SHORT
                ).show()
                particleHandler.postDelayed(cancelAccountRunnable, 3000)
            }
        })
        logoutDialog!!.show()
    }

    override fun observeData() {
        val viewModel = getViewModel()
        if (viewModel != null) {
            viewModel.configLiveData.observe(this) { config ->
                val gson = Gson()
                val versionInfo = gson.fromJson(config.configValue,
                    VersionInfo::class.java)
                if (config.status == 1) {
                    versionInfo?.versionId?.let {
                        if (WardrobeDataSource.isUpdateAvailable(AppInfo.getVersionName(),
                                versionInfo.versionId!!)) {
                            updateDialog = HttpRequestBuilder(
                                this,
                                versionInfo.versionId!!,
                                versionInfo.versionBody!!,
                                versionInfo.downloadUrl!!,
                                versionInfo.mustUpdate!!
                            )
                            updateDialog!!.show()
                        } else {
                            ToastUtils.show("您已是最新版本")
                        }
                    }
                } else {
                    ToastUtils.show("您已是最新版本")
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_settings

    // ===== 辅助 =====
    fun findViewCached(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    private val viewCache = mutableMapOf<Int, View>()
}
