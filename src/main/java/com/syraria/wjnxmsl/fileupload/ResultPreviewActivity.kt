/*
 * Shows a picked photo, sends a compressed, Base64-encoded copy of it (or of two photos) to an
 * image API chosen by the type extra, and displays what comes back: either a new image or, for
 * type 25, four numeric scores. initViews reads the intent extras before anything else, because
 * the labels and uploadByType both depend on type, targetAge and the URIs. uploadByType opens the
 * loading dialog, compresses, encodes and passes the request to VolcImageApiClient together with a
 * handler built around this activity. If compression fails, toggleLoading(false) closes the
 * loading dialog. saveBitmap writes a bitmap to storage, tells the media scanner about it and puts
 * its path at the head of the stored "templates" list.
 */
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
import app.common.util.runWithPermissions
import app.common.util.getStoragePermissions
import app.picker.widget.dialog.VolcImageApiClient
import app.picker.widget.dialog.age.AgePickerDialog
import app.picker.widget.dialog.age.ProgressLoadingDialog
import app.picker.widget.dialog.age.ProcessFailDialog
import app.media.util.DataStore
import app.media.util.Base64Codec
import app.media.MediaUtils
import app.media.util.StatusBarLayoutHelper
import app.media.ToastHelper
import app.media.ViewClickBinder
import com.bumptech.glide.Glide
import com.lorvinix.core.base.BaseDialogActivity
import com.xy.camera.jianshe.R
import com.syraria.wjnxmsl.uushjd.posdkd.ResultPreviewSaveAction
import com.syraria.wjnxmsl.uushjd.posdkd.ResultPreviewEffectHandler
import com.syraria.wjnxmsl.uushjd.posdkd.ResultPreviewFusionHandler
import com.syraria.wjnxmsl.uushjd.posdkd.ResultPreviewCartoonHandler
import com.syraria.wjnxmsl.uushjd.posdkd.ResultPreviewAgeListener
import imagecompress.common.common.ImageCompressor
import imagecompress.common.common.OnCompressListener
import imagecompress.common.common.OnMultiCompressListener
import org.json.JSONObject
import java.io.File

class ResultPreviewActivity : BaseDialogActivity() {

    /**
     * Selects the upload branch, the label shown and the save button's text. It stays 1 when the
     * intent has no "type" extra.
     */
    internal var type: Int = 1
    private var pictureUri: String? = null
    private var secondPictureUri: String? = null
    internal var agePicker: AgePickerDialog? = null
    private var loadingDialog: ProgressLoadingDialog? = null
    /**
     * Sent as the age argument by the single-photo branches. It also decides which age row the
     * picker preselects. It defaults to 5 when the extra is absent.
     */
    internal var targetAge: Int = 5
    /**
     * Reused on each type 7 upload, so it is cleared before the two files are added again.
     */
    private val imageFiles = mutableListOf<File>()
    /**
     * Holds the decoded result image. It stays null until an image result arrives, and it is never
     * set for type 25.
     */
    internal var resultBitmap: Bitmap? = null

    override fun getLayoutId(): Int = R.layout.activity_picture_lzpxf

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarLayoutHelper.attach(this, findViewById<RelativeLayout>(R.id.rl_picture_lzpxf_all))

        intent?.let { intent ->
            val data = intent
            // The extras are read before any view setup below, because every branch that follows
            // depends on these values.
            type = data.getIntExtra("type", 1)
            targetAge = data.getIntExtra("target_age", 5)
            pictureUri = data.getStringExtra("imageUri")
            secondPictureUri = data.getStringExtra("imageUri_one")
        }

        if (type == 4) {
            // Only type 4 shows the age label, and its text includes the current targetAge, for
            // example "5岁的你" when targetAge is 5.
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

        // The upload starts as soon as the views are ready, so the loading dialog covers the
        // screen while the original photo loads underneath it.
        uploadByType()

        //加载图片效果
        Glide.with(this).load(pictureUri).into(findViewById<ImageView>(R.id.iv_picture_lzpxf_picture))

        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_picture_lzpxf_age_select), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                // A new picker is built on each tap, and its listener receives this activity so
                // that a chosen age can act on it.
                agePicker = AgePickerDialog(this@ResultPreviewActivity).apply {
                    setOnAgeSelectedListener(ResultPreviewAgeListener(this@ResultPreviewActivity))
                }
                agePicker!!.show()
                // Maps the current age to a picker row: 5 selects row 0, and any other value
                // selects row 1.
                if (targetAge == 5) {
                    agePicker!!.selectAge(0)
                } else {
                    agePicker!!.selectAge(1)
                }
            }
        })

        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_picture_lzpxf_save),object : ViewClickBinder.ClickListener {
            override fun onClick() {
                // Saving runs through a storage permission check, with request code 2 and a save
                // action that holds this activity.
                runWithPermissions(this@ResultPreviewActivity, getStoragePermissions(), 2, ResultPreviewSaveAction(this@ResultPreviewActivity))
            }
        })

        findViewById<ImageView>(R.id.iv_picture_lzpxf_close).setOnClickListener {
            // Closes the screen without saving.
            finish()
        }
    }

    override fun initData() {

    }

    internal fun uploadByType() {
        showLoadingDialog()
        // Type 7 needs two photos, so both URIs are compressed together and the work continues
        // only once both outputs are ready.
        if (type == 7) {
            imageFiles.clear()
            val inputFile1 = MediaUtils.getFileByPath(pictureUri)
            imageFiles.add(inputFile1)
            val inputFile2 = MediaUtils.getFileByPath(secondPictureUri)
            imageFiles.add(inputFile2)

            val picker = ImageCompressor.forPictures(this@ResultPreviewActivity, imageFiles)
            picker.putGear(4)
            picker.startCompress(object : OnMultiCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(result: List<File?>?) {
                    // Output index 0 comes from pictureUri and index 1 from secondPictureUri,
                    // matching the order the files were added above.
                    val bytes1: ByteArray = MediaUtils.readFileBytes(result?.get(0)?.absolutePath)

                    val firstPictureBase64 = Base64Codec.encode(bytes1)


                    val bytes2: ByteArray = MediaUtils.readFileBytes(result?.get(1)?.absolutePath)

                    val secondPictureBase64 = Base64Codec.encode(bytes2)

                  val imageApiClient = VolcImageApiClient()
                    // The second photo's encoding is passed in the slot before the first photo's,
                    // so the two positions are swapped compared with the list order.
                    imageApiClient.start(
                        type,
                        secondPictureBase64,
                        firstPictureBase64,
                        "",
                        -1,
                        "",
                        ResultPreviewFusionHandler(this@ResultPreviewActivity)
                    )
                }

                override fun onError(error: Throwable) {
                    // The compression callback may run off the main thread, so dismissing the
                    // dialog and showing the failure dialog are posted to the UI thread.
                    runOnUiThread { toggleLoading(false) }
                }
            })
        } else if(type==12){//变漫画
            val picker = ImageCompressor.forPictures(this@ResultPreviewActivity, MediaUtils.getFileByPath(pictureUri))
            picker.putGear(4)
            picker.startCompress(object : OnCompressListener {
                override fun onStart() {
                }
                override fun onSuccess(file: File?) {
                    val bytes: ByteArray = MediaUtils.readFileBytes(file?.absolutePath)
                    // NO_WRAP keeps the Base64 text on one line with no inserted newlines. Type 7
                    // uses Base64Codec instead.
                    val encoded = Base64.encodeToString(bytes, Base64.NO_WRAP)
                    val imageApiClient = VolcImageApiClient()
                    // This call differs from the general branch below only in its fixed
                    // "jzcartoon" argument and its cartoon handler.
                    imageApiClient.start(
                        type,
                        encoded,
                        "",
                        "jzcartoon",
                        targetAge,
                        "",
                        ResultPreviewCartoonHandler(this@ResultPreviewActivity)
                    )
                }

                override fun onError(error: Throwable) {
                    runOnUiThread { toggleLoading(false) }
                }
            })
        } else {
            val picker = ImageCompressor.forPictures(this@ResultPreviewActivity, MediaUtils.getFileByPath(pictureUri))
            picker.putGear(4)
            picker.startCompress(object : OnCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(file: File?) {
                    val bytes: ByteArray = MediaUtils.readFileBytes(file?.absolutePath)
                    val encoded = Base64.encodeToString(bytes, Base64.NO_WRAP)
                    val imageApiClient = VolcImageApiClient()
                    // Every type other than 7 and 12 comes here with a single photo, targetAge,
                    // and the general effect handler.
                    imageApiClient.start(
                        type,
                        encoded,
                        "",
                        "",
                        targetAge,
                        "",
                        ResultPreviewEffectHandler(this@ResultPreviewActivity)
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
                // The bitmap is written out first, so the path used for the scan broadcast and the
                // history list points to a real file.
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
                // The stored list is newest first: with ["a","b"] stored, saving "c" gives
                // ["c","a","b"]. An empty list becomes ["c"].
                list = DataStore.getInstance().getDataList<String>("templates")
                if (list.size > 0) {
                    list.add(0,path!!)
                }else{
                    list = ArrayList()
                    list.add(path!!)
                }
                DataStore.getInstance().setDataList("templates", list)
                ToastHelper.showToast("保存完成")
                // The screen closes only after a successful save. On the null or exception paths
                // it stays open with only a toast.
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
        // Type 25 results are JSON scores, not an image, so the image view keeps the original
        // photo.
        if (type == 25) {//测评的话 展示
            if (data != null) {
                if (data.isNotEmpty()) {
                    val jsonObject = JSONObject(data)
                    findViewById<LinearLayout>(R.id.ly_pf).visibility = View.VISIBLE
                    jsonObject.optDouble("score_detail",0.0)
                    // Each missing key falls back to 0.0, and each value is shown to two decimals,
                    // for example 3.14159 is shown as "3.14".
                    findViewById<TextView>(R.id.tv_score_detail).text =  String.format("%.2f", jsonObject.optDouble("score_detail",0.0))
                    findViewById<TextView>(R.id.stv_core_aesthetics_v2).text  =  String.format("%.2f", jsonObject.optDouble("score_aesthetics_v2",0.0))
                    findViewById<TextView>(R.id.tv_score_luma).text  =  String.format("%.2f", jsonObject.optDouble("score_luma",0.0))
                    findViewById<TextView>(R.id.tv_score_face).text  =  String.format("%.2f", jsonObject.optDouble("score_face",0.0))
                }
            }
        } else {
            // Other types receive Base64 image data. It is decoded and kept in resultBitmap, and
            // it replaces the displayed photo.
            resultBitmap = MediaUtils.decodeBitmap(Base64Codec.decode(data))
            Glide.with(this).load(resultBitmap).into(findViewById<ImageView>(R.id.iv_picture_lzpxf_picture))
        }
    }

    // On failure a retry dialog is shown; the loading dialog is dismissed either way
    internal fun toggleLoading(success: Boolean) {
        if (!success) {
            ProcessFailDialog(this).show()
        }
        // The dialog is null if it was never created. The isShowing check means only a visible
        // dialog is dismissed.
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    /**
     * Keeps a single dialog instance, so repeated uploadByType calls reshow the same dialog
     * instead of stacking new ones.
     */
    private fun showLoadingDialog() {
        val dialog = loadingDialog
        if (dialog == null) {
            loadingDialog = ProgressLoadingDialog(this).apply { show() }
        } else {
            dialog.show()
        }
    }
}
