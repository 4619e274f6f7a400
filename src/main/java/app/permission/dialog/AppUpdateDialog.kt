/*
 * Fills an update prompt with the version and notes it was built with, and the sure button opens
 * downloadUrl in whatever app handles a view intent. Only mustUpdate exactly "1" makes the prompt
 * forced.
 */
package app.permission.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.xy.camera.jianshe.R

/**
 * 版本更新提示：新版本号、更新内容，"立即更新"打开下载地址；强制更新（mustUpdate 为 "1"）时不能关闭
 */
class AppUpdateDialog(
    context: Context,
    val versionId: String,
    val versionBody: String,
    val downloadUrl: String,
    val mustUpdate: String
) : BaseDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_update

    override fun initView() {
        val forced = mustUpdate == "1"
        // A forced prompt ignores back and outside taps, hides cancel and stays open after the
        // sure button.
        setCancelable(!forced)
        findViewById<TextView>(R.id.tv_title).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_content).text = versionBody
        findViewById<TextView>(R.id.tv_cancel).visibility = if (forced) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            if (!forced) dismiss()
        }
    }
}
