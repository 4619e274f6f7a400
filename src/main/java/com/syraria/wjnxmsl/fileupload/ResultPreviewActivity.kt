package com.syraria.wjnxmsl.fileupload

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.util.checkPermisssion
import app.common.util.getStoragePermissions
import app.picker.widget.dialog.VolcImageApiClient
import app.picker.widget.dialog.age.Lazy
import app.picker.widget.dialog.age.ProgressLoadingDialog
import app.picker.widget.dialog.age.CancelDialog
import app.media.util.DataStore
import app.media.util.FileHelper
import app.media.MediaUtils
import app.media.util.StatusBarLayoutHelper
import app.media.ToastHelper
import app.media.ViewClickBinder
import com.bumptech.glide.Glide
import com.lorvinix.core.base.BaseDialogActivity
import com.xy.camera.jianshe.R
import com.syraria.wjnxmsl.uushjd.posdkd.ZNXBSJKEFClosure1x1
import com.syraria.wjnxmsl.uushjd.posdkd.ZNXBSJKEFClosure2x1
import com.syraria.wjnxmsl.uushjd.posdkd.ZNXBSJKEFClosure3x1
import com.syraria.wjnxmsl.uushjd.posdkd.ZNXBSJKEFClosure4x1
import com.syraria.wjnxmsl.uushjd.posdkd.ZNXBSJKEFClosure5x1
import imagecompress.common.common.ImageCompressor
import imagecompress.common.common.DownloadCallback
import imagecompress.common.common.ListCallback
import org.json.JSONObject
import java.io.File

class ResultPreviewActivity : BaseDialogActivity() {

    internal var type: Int = 1
    private var imageUris: String? = null
    private var imageUriOne: String? = null
    internal var pendingTask: Lazy? = null
    private var loadingDialog: ProgressLoadingDialog? = null
    internal var targetAge: Int = 5
    private val imageFiles = mutableListOf<File>()
    internal var resultBitmap: Bitmap? = null

    override fun getLayoutId(): Int = 2131493025

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarLayoutHelper.attach(this, findViewById<RelativeLayout>(R.id.rl_picture_lzpxf_all))

        intent?.let { intent ->
            val data = intent
            type = data.getIntExtra("type", 1)
            targetAge = data.getIntExtra("target_age", 5)
            imageUris = data.getStringExtra("imageUri")
            imageUriOne = data.getStringExtra("imageUri_one")
        }

        if (type == 4) {
            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).text = "${targetAge}岁的你"
            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).visibility = View.VISIBLE
        } else if (type == 7) {
            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).visibility = View.GONE
        }

        if (type == 25) {
            findViewById<TextView>(R.id.tv_picture_lzpxf_save).text ="完成"
        }

        uploadByType()

        //加载图片效果
        Glide.with(this).load(imageUris).into(findViewById<ImageView>(R.id.iv_picture_lzpxf_picture))

        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_picture_lzpxf_age_select), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                pendingTask = Lazy(this@ResultPreviewActivity).apply {
                    setOnAgeSelectedListener(ZNXBSJKEFClosure5x1(this@ResultPreviewActivity))
                }
                pendingTask!!.show()
                if (targetAge == 5) {
                    pendingTask!!.selectAge(0)
                } else {
                    pendingTask!!.selectAge(1)
                }
            }
        })

        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_picture_lzpxf_save),object : ViewClickBinder.ClickListener {
            override fun onClick() {
                checkPermisssion(this@ResultPreviewActivity, getStoragePermissions(), 2, ZNXBSJKEFClosure1x1(this@ResultPreviewActivity))
            }
        })

        findViewById<ImageView>(R.id.iv_picture_lzpxf_close).setOnClickListener {
            finish()
        }
    }

    override fun initData() {

    }

    internal fun uploadByType() {
        showLoadingDialog()
        if (type == 7) {
            imageFiles.clear()
            val inputFile1 = MediaUtils.getFileByPath(imageUris)
            imageFiles.add(inputFile1)
            val inputFile2 = MediaUtils.getFileByPath(imageUriOne)
            imageFiles.add(inputFile2)

            val picker = ImageCompressor.newPicker(this@ResultPreviewActivity, imageFiles)
            picker.setMaxCount(4)
            picker.setCallback(object : ListCallback {
                override fun onStart() {
                }

                override fun onSuccess(result: List<File?>?) {
                    val bytes1: ByteArray = MediaUtils.readFileBytes(result?.get(0)?.absolutePath)

                    val result1 = FileHelper.encode(bytes1)


                    val bytes2: ByteArray = MediaUtils.readFileBytes(result?.get(1)?.absolutePath)

                    val result2 = FileHelper.encode(bytes2)

                  val repo = VolcImageApiClient()
                    repo.start(
                        type,
                        result2,
                        result1,
                        "",
                        -1,
                        "",
                        ZNXBSJKEFClosure3x1(this@ResultPreviewActivity)
                    )
                }

                override fun onError(error: Throwable) {
                    runOnUiThread { toggleLoading(false) }
                }
            })
        } else if(type==12){//变漫画
            val picker = ImageCompressor.newPicker(this@ResultPreviewActivity, MediaUtils.getFileByPath(imageUris))
            picker.setMaxCount(4)
            picker.setCallback(object : DownloadCallback {
                override fun onStart() {
                }
                override fun onSuccess(file: File?) {
                    val bytes: ByteArray = MediaUtils.readFileBytes(file?.absolutePath)
                    val encoded = Base64.encodeToString(bytes, Base64.NO_WRAP)
                    val repo = VolcImageApiClient()
                    repo.start(
                        type,
                        encoded,
                        "",
                        "jzcartoon",
                        targetAge,
                        "",
                        ZNXBSJKEFClosure4x1(this@ResultPreviewActivity)
                    )
                }

                override fun onError(error: Throwable) {
                    runOnUiThread { toggleLoading(false) }
                }
            })
        } else {
            val picker = ImageCompressor.newPicker(this@ResultPreviewActivity, MediaUtils.getFileByPath(imageUris))
            picker.setMaxCount(4)
            picker.setCallback(object : DownloadCallback {
                override fun onStart() {
                }

                override fun onSuccess(file: File?) {
                    val bytes: ByteArray = MediaUtils.readFileBytes(file?.absolutePath)
                    val encoded = Base64.encodeToString(bytes, Base64.NO_WRAP)
                    val repo = VolcImageApiClient()
                    repo.start(
                        type,
                        encoded,
                        "",
                        "",
                        targetAge,
                        "",
                        ZNXBSJKEFClosure2x1(this@ResultPreviewActivity)
                    )
                }

                override fun onError(error: Throwable) {
                    runOnUiThread { toggleLoading(false) }
                }
            })
        }
    }

    internal fun saveBitmap(bitmap: Bitmap?) {
        try {
            if (bitmap != null) {
                val path = MediaUtils.saveBitmap(bitmap, this)
                val values = ContentValues()
                values.put("_data", path)
                values.put("mime_type", "image/jpeg")
                // 通知图库更新
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$path")
                    )
                )
                var list: MutableList<String> = ArrayList<String>()
                list = DataStore.getInstance().getDataList<String>("templates")
                if (list.size > 0) {
                    list.add(0,path!!)
                }else{
                    list = ArrayList()
                    list.add(path!!)
                }
                DataStore.getInstance().setDataList("templates", list)
                ToastHelper.showToast("保存完成")
                finish()
            } else {
                ToastHelper.showToast("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastHelper.showToast("保存失败")
        }
    }

    internal fun showResult(data: String?) {
        if (type == 25) {//测评的话 展示
            if (data != null) {
                if (data.isNotEmpty()) {
                    val jsonObject = JSONObject(data)
                    findViewById<LinearLayout>(R.id.ly_pf).visibility = View.VISIBLE
                    jsonObject.optDouble("score_detail",0.0)
                    findViewById<TextView>(R.id.tv_score_detail).text =  String.format("%.2f", jsonObject.optDouble("score_detail",0.0))
                    findViewById<TextView>(R.id.stv_core_aesthetics_v2).text  =  String.format("%.2f", jsonObject.optDouble("score_aesthetics_v2",0.0))
                    findViewById<TextView>(R.id.tv_score_luma).text  =  String.format("%.2f", jsonObject.optDouble("score_luma",0.0))
                    findViewById<TextView>(R.id.tv_score_face).text  =  String.format("%.2f", jsonObject.optDouble("score_face",0.0))
                }
            }
        } else {
            resultBitmap = MediaUtils.decodeBitmap(FileHelper.decode(data))
            Glide.with(this).load(resultBitmap).into(findViewById<ImageView>(R.id.iv_picture_lzpxf_picture))
        }
    }

    // On failure a retry dialog is shown; the loading dialog is dismissed either way
    internal fun toggleLoading(success: Boolean) {
        if (!success) {
            CancelDialog(this).show()
        }
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    private fun showLoadingDialog() {
        val dialog = loadingDialog
        if (dialog == null) {
            loadingDialog = ProgressLoadingDialog(this).apply { show() }
        } else {
            dialog.show()
        }
    }
}
