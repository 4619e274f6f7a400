/*
 * Shows a chosen photo and lets the user switch between the original and five processed variants,
 * then save the selected one to storage. The intent supplies the image path and a type code.
 * pictureType holds the current selection and decides which of six marker views is visible and
 * which bitmap field is read or filled. Choosing a variant with no cached result compresses the
 * original, Base64-encodes it and sends it through VolcImageApiClient with a level string and a
 * HairstyleResultHandler bound to this activity. loadPicture decodes a Base64 image into the
 * bitmap field for the current pictureType and displays it. Saving writes either the original or
 * the cached bitmap and notifies the media scanner.
 */
package com.syraria.wjnxmsl.fileupload

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.util.runWithPermissions
import app.common.util.getStoragePermissions
import app.media.util.DataStore
import app.media.util.Base64Codec
import app.media.MediaUtils
import app.media.util.StatusBarLayoutHelper
import app.media.ToastHelper
import app.media.ViewClickBinder
import app.picker.widget.dialog.VolcImageApiClient
import app.picker.widget.dialog.age.ProgressLoadingDialog
import app.picker.widget.dialog.age.ProcessFailDialog
import com.bumptech.glide.Glide
import com.lorvinix.core.base.BaseDialogActivity
import com.xy.camera.jianshe.R
import com.syraria.wjnxmsl.uushjd.posdkd.HairstyleStraightHairAction
import com.syraria.wjnxmsl.uushjd.posdkd.HairstyleOriginalAction
import com.syraria.wjnxmsl.uushjd.posdkd.HairstyleThickerHairAction
import com.syraria.wjnxmsl.uushjd.posdkd.HairstyleBangsLongHairAction
import com.syraria.wjnxmsl.uushjd.posdkd.HairstyleBangsAction
import com.syraria.wjnxmsl.uushjd.posdkd.HairstyleLongHairAction
import com.syraria.wjnxmsl.uushjd.posdkd.HairstyleResultHandler
import com.syraria.wjnxmsl.uushjd.posdkd.HairstyleSaveAction
import imagecompress.common.common.ImageCompressor
import imagecompress.common.common.OnCompressListener
import java.io.File

/**
 * 图像预览与处理Activity
 * 提供图片预览、编辑及处理功能，包括原图显示、效果处理、保存等操作
 */
class PicturePreviewActivity : BaseDialogActivity() {

    // 当前图片类型：0-原图，1-类型1，2-类型2，3-类型3，4-类型4，5-类型5
    internal var pictureType = 0

    // 加载对话框
    private var loadingDialog: ProgressLoadingDialog? = null

    // 上一个Activity传过来的类型
    internal var intentType = 1

    // 图片URI
    private var imageUri: String? = null

    // 图片处理后的Bitmap对象
    private var bangsBitmap: Bitmap? = null
    /**
     * Each cached result stays null until loadPicture fills it for its type, and no code in this
     * class sets it back to null, so a variant is requested at most once per successful reply.
     */
    private var longHairBitmap: Bitmap? = null
    private var bangsLongHairBitmap: Bitmap? = null
    private var thickerHairBitmap: Bitmap? = null
    private var straightHairBitmap: Bitmap? = null

    override fun getLayoutId(): Int = R.layout.activity_picture_bbfx
    override fun initData() {
    }


    /**
     * 初始化视图组件
     * 设置图片预览布局、按钮点击事件
     */
    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarLayoutHelper.attach(this, findViewById(R.id.rl_picture_bbfx_all))
        val intent: Intent? = intent
        if (intent != null) {
            // Missing extras leave the type at 1 and imageUri null; intentType is later forwarded
            // unchanged as the first argument of VolcImageApiClient.start.
            intentType = intent.getIntExtra("type", 1)
            imageUri = intent.getStringExtra("imageUri")
        }
        Glide.with(this)
            .load(imageUri)
            .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
        // The same URI is loaded a second time into the thumbnail of the original option, with a
        // placeholder shown until it loads.
        Glide.with(this)
            .load(imageUri)
            .placeholder(R.mipmap.jmcn)
            .into(findViewById<ImageView>(R.id.iv_picture_bbfx_yuantu))
        // Starting on the original means view_select_0 is the only visible marker.
        pictureType = 0
        updateSelectedView()
        // 保存按钮点击事件
        val saveButton: TextView = findViewById(R.id.tv_picture_bbfx_save);
        // Every option below follows one pattern: the click hands an action object built on this
        // activity to runWithPermissions, together with the storage permissions and request code
        // 2, so selecting and saving go through that helper rather than calling this class
        // directly.
        ViewClickBinder.bindClick(saveButton, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@PicturePreviewActivity, getStoragePermissions(), 2, HairstyleSaveAction(this@PicturePreviewActivity))
            }
        })
        // Closing does not go through runWithPermissions; it just finishes the activity.
        findViewById<ImageView>(R.id.iv_picture_bbfx_close).setOnClickListener {
            finish()
        }
        val rl_picture_bbfx_yuantu: RelativeLayout = findViewById(R.id.rl_picture_bbfx_yuantu)
        ViewClickBinder.bindClick(rl_picture_bbfx_yuantu, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@PicturePreviewActivity, getStoragePermissions(), 2, HairstyleOriginalAction(this@PicturePreviewActivity))
            }
        })
        val rl_picture_bbfx_liuhai: RelativeLayout = findViewById(R.id.rl_picture_bbfx_liuhai)
        ViewClickBinder.bindClick(rl_picture_bbfx_liuhai, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@PicturePreviewActivity, getStoragePermissions(), 2, HairstyleBangsAction(this@PicturePreviewActivity))
            }
        })

        val rl_picture_bbfx_changfa: RelativeLayout = findViewById(R.id.rl_picture_bbfx_changfa)
        ViewClickBinder.bindClick(rl_picture_bbfx_changfa, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@PicturePreviewActivity, getStoragePermissions(), 2, HairstyleLongHairAction(this@PicturePreviewActivity))
            }
        })

        val rl_picture_bbfx_liuchang: RelativeLayout = findViewById(R.id.rl_picture_bbfx_liuchang)
        ViewClickBinder.bindClick(rl_picture_bbfx_liuchang, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@PicturePreviewActivity, getStoragePermissions(), 2, HairstyleBangsLongHairAction(this@PicturePreviewActivity))
            }
        })

        val rl_picture_bbfx_zengfa: RelativeLayout = findViewById(R.id.rl_picture_bbfx_zengfa)
        ViewClickBinder.bindClick(rl_picture_bbfx_zengfa, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@PicturePreviewActivity, getStoragePermissions(), 2, HairstyleThickerHairAction(this@PicturePreviewActivity))
            }
        })

        val rl_picture_bbfx_zhifa: RelativeLayout = findViewById(R.id.rl_picture_bbfx_zhifa)
        ViewClickBinder.bindClick(rl_picture_bbfx_zhifa, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@PicturePreviewActivity, getStoragePermissions(), 2, HairstyleStraightHairAction(this@PicturePreviewActivity))
            }
        })
    }


    /**
     * 刷新图片显示
     * 根据当前选择的类型显示对应图片，若未处理则先进行处理
     */
    internal fun refreshImage() {
        // The main image is cleared first, so while processImage waits for a result the preview
        // stays empty instead of showing the previously selected variant.
        resetPreview()
        when (pictureType) {
            // The original is always reloaded from the URI; it is never cached or sent for
            // processing.
            0 -> {
                Glide.with(this@PicturePreviewActivity)
                    .load(imageUri)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }

            // Cases 1 to 5 share one rule: show the cached bitmap if present, otherwise request
            // it. Once loadPicture has filled the field, switching back to that type later skips
            // processImage.
            1 -> {
                if (bangsBitmap == null) {
                    processImage()
                } else {
                    Glide.with(this@PicturePreviewActivity)
                        .load(bangsBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
                }
            }

            2 -> {
                if (longHairBitmap == null) {
                    processImage()
                } else {
                    Glide.with(this@PicturePreviewActivity)
                        .load(longHairBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
                }
            }

            3 -> {
                if (bangsLongHairBitmap == null) {
                    processImage()
                } else {
                    Glide.with(this@PicturePreviewActivity)
                        .load(bangsLongHairBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
                }
            }

            4 -> {
                if (thickerHairBitmap == null) {
                    processImage()
                } else {
                    Glide.with(this@PicturePreviewActivity)
                        .load(thickerHairBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
                }
            }

            5 -> {
                if (straightHairBitmap == null) {
                    processImage()
                } else {
                    Glide.with(this@PicturePreviewActivity)
                        .load(straightHairBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
                }
            }
        }
    }

    /**
     * 重置预览效果
     * 清除当前显示的图片，恢复为原始选择状态
     */
    private fun resetPreview() {
        updateSelectedView()
        Glide.with(this@PicturePreviewActivity)
            .load("") // 传 Uri、文件、Bitmap、资源 ID 都可以
            .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
    }

    /**
     * 处理图片，调用服务将原图转换为指定类型
     */
    private fun processImage() {
        // The spinner is shown before any checks. The empty-level branch and onError both call
        // hideLoading(false), while a successful compression leaves the spinner showing after the
        // client is started.
        showLoading()
        var level = ""
        // Maps the selection to the level string sent to the client. For example, pictureType 3
        // gives "2" and pictureType 5 gives "901". Type 0, or any value outside 0 to 5, sets
        // nothing.
        when (pictureType) {
            0 -> {
            }
            1 -> {
                level = "0"
            }

            2 -> {
                level = "1"
            }

            3 -> {
                level = "2"
            }

            4 -> {
                level = "3"
            }

            5 -> {
                level = "901"
            }
        }
        // With no level there is nothing to request, so the spinner is dismissed and the failure
        // dialog is shown.
        if (level.isEmpty()) {
            hideLoading(false)
            return
        }
        // The compressed copy of the original, not the file at imageUri itself, is what gets
        // Base64-encoded in onSuccess.
        val compressor: ImageCompressor = ImageCompressor.forPictures(this, MediaUtils.getFileByPath(imageUri))
        compressor.putGear(4)
        compressor.startCompress(object : OnCompressListener {
            override fun onStart() {
            }

            override fun onSuccess(file: File?) {
                val fileBase64 = Base64Codec.encode(
                    MediaUtils.readFileBytes(file?.absolutePath)
                )
                // 执行上传
                val repository = VolcImageApiClient()
                // The reply is delivered to a HairstyleResultHandler built on this activity. Being
                // in the same module, that handler can reach the internal loadPicture and
                // hideLoading.
                repository.start(
                    intentType,
                    fileBase64,
                    "",
                    "",
                    -1,
                    level,
                    HairstyleResultHandler(this@PicturePreviewActivity)
                )
            }

            // Dialogs are shown through runOnUiThread, so the failure path runs on the main thread
            // whichever thread reports the error.
            override fun onError(e: Throwable?) {
                runOnUiThread {
                    hideLoading(false)
                }
            }
        })
    }



    /**
     * 保存Bitmap到文件
     * @param bitmap 需要保存的Bitmap对象
     */
    private fun saveBitmap(bitmap: Bitmap?) {
        // Any exception while writing, broadcasting or updating the stored list is caught below,
        // and the user only sees the failure toast while the activity stays open. This includes
        // the NullPointerException from path!! when MediaUtils.saveBitmap returns null.
        try {
            if (bitmap != null) {
                // 保存Bitmap并获取文件路径
                val path = MediaUtils.saveBitmap(bitmap, this)
                // 创建ContentValues对象用于保存媒体信息
                val localContentValues: ContentValues = ContentValues()
                localContentValues.put(MediaStore.Images.ImageColumns.DATA, path)
                localContentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
                // 向系统相册发送广播，通知媒体扫描器更新媒体库
                val mIntent: Intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path"))
                // 发送广播
                sendBroadcast(mIntent)
                var filePaths = ArrayList<String>()
                var list:MutableList<String> = DataStore.getInstance().getDataList("templates")
                // The newest save goes first: a stored list [a, b] becomes [path, a, b], and an
                // empty list is replaced by a fresh one holding only path.
                if (list.size > 0) {
                    list.add(0,path!!)
                }else{
                    list = ArrayList()
                    list.add(path!!)
                }
                // The list is written back under the same "templates" key so the prepended path
                // persists.
                DataStore.getInstance().setDataList("templates",list)
                ToastHelper.showToast("保存完成");
                // A successful save also closes the preview, while a null bitmap keeps it open
                // with a retry message.
                finish();
            } else {
                ToastHelper.showToast("图像合成失败，请重新合成");
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastHelper.showToast("保存失败")
        }
    }


    /**
     * 保存特效完成后的图片
     * 根据当前选择的图片类型，保存对应的图片Bitmap
     */
    internal fun saveImage() {

        // Each case saves what belongs to the current selection. Types 1 to 5 pass their cached
        // bitmap, so a variant that never came back leads to the retry toast.
        when (pictureType) {
            0 -> {
                // The original is re-encoded through decodeBitmap and MediaUtils.saveBitmap rather
                // than copied, and unlike saveBitmap(Bitmap) its path is not added to the
                // "templates" list.
                val path = MediaUtils.saveBitmap(MediaUtils.decodeBitmap(MediaUtils.readFileBytes(imageUri)), this)
                // 向系统相册发送广播，通知媒体扫描器更新媒体库
                val mIntent: Intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path"))
                // 发送广播
                sendBroadcast(mIntent)
                ToastHelper.showToast("保存完成");
                finish();
            }

            1 -> {
                saveBitmap(bangsBitmap)
            }

            2 -> {
                saveBitmap(longHairBitmap)
            }

            3 -> {
                saveBitmap(bangsLongHairBitmap)
            }

            4 -> {
                saveBitmap(thickerHairBitmap)
            }

            5 -> {
                saveBitmap(straightHairBitmap)
            }
        }
    }

    /**
     * 显示加载对话框
     */
    private fun showLoading() {
        // One dialog instance is created lazily and reused for every later request.
        if (loadingDialog == null) {
            loadingDialog = ProgressLoadingDialog(this@PicturePreviewActivity)
            loadingDialog!!.show()
        } else {
            loadingDialog!!.show()
        }
    }

    /**
     * 隐藏加载对话框
     */
    internal fun hideLoading(success: Boolean) {
        // A false result shows the failure dialog before the spinner is dismissed; a true result
        // only dismisses the spinner.
        if (!success) {
            val builder = ProcessFailDialog(this@PicturePreviewActivity)
            builder.show()
        }
        // The spinner is dismissed only when it exists and is showing, so calling this twice, or
        // before showLoading, does nothing to it.
        if (loadingDialog != null && loadingDialog!!.isShowing()) {
            if (loadingDialog != null) {
                loadingDialog!!.dismiss()
            }
        }
    }

    /**
     * 更新选中状态视图
     * 根据当前选择的图片类型更新对应视图的可见性
     */
    private fun updateSelectedView() {
        // At most one marker is visible: for values 0 to 5 exactly the matching one, and for any
        // other value none.
        this@PicturePreviewActivity.findViewById<View>(R.id.view_select_0)
            .setVisibility(if (pictureType == 0) View.VISIBLE else View.GONE)
        this@PicturePreviewActivity.findViewById<View>(R.id.view_select_1)
            .setVisibility(if (pictureType == 1) View.VISIBLE else View.GONE)
        this@PicturePreviewActivity.findViewById<View>(R.id.view_select_2)
            .setVisibility(if (pictureType == 2) View.VISIBLE else View.GONE)
        this@PicturePreviewActivity.findViewById<View>(R.id.view_select_3)
            .setVisibility(if (pictureType == 3) View.VISIBLE else View.GONE)
        this@PicturePreviewActivity.findViewById<View>(R.id.view_select_4)
            .setVisibility(if (pictureType == 4) View.VISIBLE else View.GONE)
        this@PicturePreviewActivity.findViewById<View>(R.id.view_select_5)
            .setVisibility(if (pictureType == 5) View.VISIBLE else View.GONE)
    }

    /**
     * 加载图片到ImageView
     * 将Base64编码的图片数据解码并显示
     * @param base64 图片的Base64编码字符串
     */
    internal fun loadPicture(base64: String) {
        // The decoded bitmap goes into the slot for pictureType as it stands when this runs. If
        // the selection changed while a request was pending, the result is stored and shown under
        // the new type, and pictureType 0 or any other value outside 1 to 5 is ignored.
        when (pictureType) {
            1 -> {
                bangsBitmap = MediaUtils.decodeBitmap(Base64Codec.decode(base64))
                Glide.with(this@PicturePreviewActivity)
                    .load(bangsBitmap)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }

            2 -> {
                longHairBitmap = MediaUtils.decodeBitmap(Base64Codec.decode(base64))
                Glide.with(this@PicturePreviewActivity)
                    .load(longHairBitmap)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }

            3 -> {
                bangsLongHairBitmap = MediaUtils.decodeBitmap(Base64Codec.decode(base64))
                Glide.with(this@PicturePreviewActivity)
                    .load(bangsLongHairBitmap)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }

            4 -> {
                thickerHairBitmap = MediaUtils.decodeBitmap(Base64Codec.decode(base64))
                Glide.with(this@PicturePreviewActivity)
                    .load(thickerHairBitmap)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }

            5 -> {
                straightHairBitmap = MediaUtils.decodeBitmap(Base64Codec.decode(base64))
                Glide.with(this@PicturePreviewActivity)
                    .load(straightHairBitmap)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
        }
    }
}
