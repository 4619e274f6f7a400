/*
 * Follows the same creation sequence as the plain base activity, but takes its theme from
 * ThemeConfig and leaves the status bar color unchanged. It also holds one progress dialog
 * fragment, which showProgressDialog creates on demand and dismissProgressDialog releases.
 */
package com.lorvinix.core.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import app.common.util.ThemeConfig
import app.media.util.AppManager
import com.gyf.immersionbar.ImmersionBar
import com.qualanor.dialog.ProgressDialogFragment

abstract class BaseDialogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(ThemeConfig.getThemeRes())
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())

        try {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {

        }

        AppManager.getInstance().addActivity(this)

        initStatusBar()
        initAfterCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()

        AppManager.getInstance().removeActivity(this)
    }

    open fun initAfterCreate(savedInstanceState: Bundle?) {
        initViews(savedInstanceState)
        initData()
    }

    /**
     * 获取布局
     * @return resId
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化
     * 完成控件初始化、监听器设置工作
     */
    abstract fun initViews(savedInstanceState: Bundle?)

    /**
     * 初始化数据
     * 完成View内容填充
     */
    abstract fun initData()

    /**
     * 初始化状态栏颜色
     */
    open fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true) // 状态栏字体是深色，不写默认为亮色：即状态栏字体为白色
            .init()
    }

    /**
     * Holds the progress dialog from show until dismiss, and is null otherwise.
     */
    var dialog: ProgressDialogFragment? = null

    /**
     * Reuses the held dialog when one exists and otherwise creates it first; either way it is
     * shown through supportFragmentManager with the given message resource.
     */
    fun showProgressDialog(@StringRes message: Int) {
        if (dialog != null) {
            dialog?.show(supportFragmentManager, message, false)
        } else {
            dialog = ProgressDialogFragment.newInstance()
            dialog?.show(supportFragmentManager, message, false)
        }
    }

    /**
     * Clearing the reference after dismissing makes the next show build a fresh dialog, and
     * calling this when no dialog is held does nothing.
     */
    fun dismissProgressDialog() {
        if (dialog != null) {
            dialog?.dismiss()
            dialog = null
        }
    }
}
