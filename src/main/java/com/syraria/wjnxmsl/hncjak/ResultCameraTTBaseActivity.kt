/*
 * Shows a result photo whose file path arrives in the "savePath" intent extra, and lets the user
 * save it to the media library or leave. While the complete button reads "保存", a click inserts the
 * path into MediaStore, requests a media scan and puts the path first in the DataStore "templates"
 * list. Two seconds later the runnable hides the progress dialog, relabels the button "完成" and
 * shows a toast, after which the same button finishes the activity.
 */
package com.syraria.wjnxmsl.hncjak

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.lorvinix.core.base.BaseDialogActivity
import com.xy.camera.jianshe.R
import app.media.util.DataStore
import app.media.ViewClickBinder
import app.popup.QuitConfirmDialog

/**
 *  @des 结果照片页
 *  职责：展示最终结果照片，提供保存相册和完成功能
 */
class ResultCameraTTBaseActivity : BaseDialogActivity() {

    /**
     * Set true before the insert so further clicks are ignored while a save is pending or done;
     * reset to false only when the insert or broadcast throws.
     */
    private var saved = false         // 标记图片是否已保存
    private var savePath: String? = null  // 图片本地存储路径
    private var quitDialog: QuitConfirmDialog? = null  // 关闭确认弹窗
    /**
     * Carries the delayed success step; onDestroy clears its queue so the runnable cannot touch
     * views after the activity is gone.
     */
    private val handler = Handler()

    override fun getLayoutId(): Int = R.layout.activity_result_camera

    override fun initViews(savedInstanceState: Bundle?) {
        app.media.util.StatusBarLayoutHelper.attach(
            this,
            findViewById<RelativeLayout>(R.id.rl_title)
        )

        // Null when the extra is absent, and then the save branch never runs because getSavePath()
        // returns null.
        savePath = intent.getStringExtra("savePath")
        Glide.with(this).load(savePath).into(findViewById<ImageView>(R.id.iv_now_picture))
    }

    override fun initData() {
        // 关闭按钮 — 点击弹出关闭确认弹窗
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { v ->
            if (quitDialog == null) {
                // Created once and reused; the listener is set again on every click.
                quitDialog = QuitConfirmDialog(this@ResultCameraTTBaseActivity)
            }
            quitDialog!!.setListener(object : QuitConfirmDialog.OnQuitListener {
                override fun onConfirm() {
                    finish()
                }
            })
            quitDialog!!.show()
        }

        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_complte), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                // The button label acts as the state: "保存" means not yet saved, and any other
                // text, such as "完成" set by the runnable, means finish.
                if (findViewById<TextView>(R.id.tv_complte).getText().equals("保存")) {
                    if (getSavePath() != null && !isSaved()) {
                        saveImage()
                    }
                } else {
                    finish()
                }
            }
        })
    }

    // 写入媒体库并通知扫描，同时把路径记录到 "templates" 列表首位
    private fun saveImage() {
        saved = true
        if (savePath != null) {
            showProgressDialog(R.string.picture_saving)
            try {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, savePath)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // A null result throws here and lands in the catch below, which undoes the saved
                // flag.
                val dataContentUri: Uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$savePath")
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
                dismissProgressDialog()
                saved = false
                return
            }
            var list: MutableList<String> = ArrayList()
            list = DataStore.getInstance().getDataList<String>("templates")
            if (list.size > 0) {
                // The newest path goes to the front, so ["a","b"] becomes [savePath,"a","b"].
                list.add(0, savePath!!)
            } else {
                list = ArrayList()
                list.add(savePath!!)
            }
            DataStore.getInstance()
                .setDataList("templates", list)
            // Removing first keeps at most one success step pending.
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable, 2000)
        }
    }

    private val runnable: Runnable = Runnable {
        dismissProgressDialog()
        findViewById<TextView>(R.id.tv_complte).setText("完成")
        Toast.makeText(this@ResultCameraTTBaseActivity, "保存成功", Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a success step that is still waiting.
        handler.removeCallbacksAndMessages(null)
    }

    fun isSaved(): Boolean = saved

    fun getSavePath(): String? = savePath
}
