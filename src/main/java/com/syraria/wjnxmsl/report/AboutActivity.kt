/*
 * Shows an about screen with a back button, a fixed title and the app's version, built on the
 * layout returned by getLayoutId.
 */
package com.syraria.wjnxmsl.report

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.media.utils.AppUtils
import app.media.MmkvUtils
import app.media.util.StatusBarLayoutHelper
import com.lorvinix.core.base.BaseDialogActivity
import com.xy.camera.jianshe.R

/**
 * 关于我们
 */
class AboutActivity: BaseDialogActivity(){

    override fun initViews(savedInstanceState: Bundle?) {
        // Both flags are written as true each time the views are set up, not only the first time
        // the screen opens.
        MmkvUtils.putValue("isFirst", true)
        MmkvUtils.putValue("isFirst3", true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
    }

    private fun onBackClick(view:View){
        finish()
    }

    override fun getLayoutId(): Int {
        // layout resource id
        return R.layout.activity_about
    }

    override fun initData() {
        // The helper attaches the top bar to the status bar area and requests the light status bar
        // style.
        StatusBarLayoutHelper.attach(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarLayoutHelper.setLightStatusBar(this, true)
        findViewById<TextView>(R.id.tv_title).setText("关于我们")
        // Prefixes the version name with V, so a version name of 1.2.0 is shown as V1.2.0.
        findViewById<TextView>(R.id.tv_version).setText("V" + AppUtils.getAppVersionName())
    }
}
