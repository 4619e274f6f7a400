/*
 * Shows a picked picture while it is compressed, sent off for an effect and replaced by the
 * looping video that comes back, which the user can then save to the album. initViews reads the
 * intent extras and starts composeImage. The compressor callback Base64-encodes the file for
 * VolcImageApiClient, whose report callback hands a Base64 string to showVideo on the UI thread.
 * imageFile is shared state: showVideo sets it, and onRestart and saveImage read it.
 */
package com.syraria.wjnxmsl.fileupload

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.lorvinix.core.base.BaseDialogActivity
import com.app.camera.dialog.widget.VideoPlayerView
import com.bumptech.glide.Glide
import com.xy.camera.jianshe.R
import imagecompress.common.common.ImageCompressor
import imagecompress.common.common.OnCompressListener
import app.picker.widget.dialog.EffectResultListener
import app.picker.widget.dialog.VolcImageApiClient
import app.picker.widget.dialog.age.ProgressLoadingDialog
import app.picker.widget.dialog.age.ProcessFailDialog
import app.common.util.runWithPermissions
import app.common.util.getStoragePermissions
import app.media.util.Base64Codec
import app.media.MediaUtils
import app.media.util.StatusBarLayoutHelper
import app.media.ToastHelper
import app.media.ViewClickBinder
import java.io.File

class PicturePreviewActivity2 : BaseDialogActivity() {
    private var imageUri: String? = null //合成的图片
    private var loadingDialog: ProgressLoadingDialog? = null // 正在加载动画
    /**
     * Effect type sent to VolcImageApiClient.start; defaults to 1 unless the intent carries a
     * "type" extra.
     */
    private var type = 1 //类型
    /**
     * Stays null until showVideo writes the decoded video, so null means no result is ready yet.
     */
    private var imageFile: File? = null//合成的视频文件
    override fun onPause() {
        super.onPause()
        // Stops playback while the screen is hidden; onRestart starts it again.
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).pause()

    }
    override fun onRestart() {
        super.onRestart()
        // Nothing to replay if no result video has arrived yet.
        if (imageFile == null) {
            return
        }
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).setVideoPath(imageFile?.absolutePath)
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).start()
        // After the first playback ends, this restarts the clip and turns looping on, so later
        // completions loop without passing through here.
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).setOnCompletionListener { mp ->
            if(!mp.isLooping){
                mp.start()
                mp.isLooping = true
            }
        }


    }
    override fun initData() {
    }
    override fun getLayoutId(): Int {
        return R.layout.dialog_picture_hzp
    }
    /**
     * The loading dialog stays up across compression and the remote call. Every callback that ends
     * the flow calls finishLoading on the UI thread.
     */
    fun composeImage() {
        showLoading()
        val imageCompressor = ImageCompressor.forPictures(this, MediaUtils.getFileByPath(imageUri))
        imageCompressor.putGear(4)
        imageCompressor.startCompress(object : OnCompressListener {
            override fun onStart() {
            }

            override fun onSuccess(file: File?) {
                val split = file?.absolutePath
                val repository = VolcImageApiClient()
                val encodeBase64 = Base64Codec.encode(MediaUtils.readFileBytes(split))
                // The string passed to report is decoded as Base64 video data by showVideo, not
                // shown as text.
                repository.start(type, encodeBase64, "", "", -1, "", object : EffectResultListener {
                    override fun report(error: String) {
                        // Loading is dismissed before the video is written and shown.
                        runOnUiThread { finishLoading(true)
                            showVideo(error)
                        }
                    }

                    // A failed remote call and a failed compression (onError) both show
                    // ProcessFailDialog.
                    override fun error() {
                        runOnUiThread { finishLoading(false) }
                    }
                })
            }
            override fun onError(e: Throwable) {
                runOnUiThread { finishLoading(false) }
            }
        })
    }
    /**
     * Keeps one dialog per activity and re-shows it on repeated calls.
     */
    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = ProgressLoadingDialog(this)
            loadingDialog!!.show()
        } else {
            loadingDialog!!.show()
        }
    }
    // 显示视频的方法
    private fun showVideo(base64Video: String) {
        // Writes the decoded bytes to a temporary video and swaps the still image for the player.
        val data = Base64Codec.decode(base64Video)
        imageFile = MediaUtils.writeTempVideo(data)
        findViewById<ImageView>(R.id.iv_picture_hzp_picture).visibility = View.GONE
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).visibility = View.VISIBLE
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).setVideoPath(imageFile?.absolutePath)
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).start()
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).setOnCompletionListener { mp ->
            if(!mp.isLooping){
                mp.start()
                mp.isLooping = true
            }
        }
    }
    // 关闭正在加载动画
    private fun finishLoading(string: Boolean) {
        // true means success and shows nothing extra; false opens the failure dialog. Either way
        // the loading dialog is dismissed if it is showing.
        if (string) {
        } else {
            ProcessFailDialog(this).show()
        }
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
            }
        }
    }
    // 保存到相册
    private fun saveImage() {
        var flag = false
        // Saving before a video has arrived only shows a toast and returns.
        if(imageFile!=null){
            flag=MediaUtils.saveVideoToAlbum(this,imageFile!!.absolutePath)
        }else{
            ToastHelper.showToast("图像合成失败，请重新合成")
            return
        }
        // The screen closes only after a successful save, so the user can retry after a failure.
        if (flag) {
            ToastHelper.showToast("保存完成")
            finish()
        } else {
            ToastHelper.showToast("保存失败")
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarLayoutHelper.attach(this, findViewById(R.id.rl_picture_hzp_all))
        val intent = intent
        if (intent != null) {
            type = intent.getIntExtra("type", 1)
            imageUri = intent.getStringExtra("imageUri")
        }
        // Composition starts before Glide shows the original picture, so the preview and the
        // request run at the same time.
        composeImage()
        //初始化View
        Glide.with(this)
            .load(imageUri)
            .into(findViewById<ImageView>(R.id.iv_picture_hzp_picture))

        ViewClickBinder.bindClick(findViewById(R.id.tv_picture_hzp_save), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                // saveImage runs only through runWithPermissions with the storage permissions,
                // using request code 2.
                runWithPermissions(this@PicturePreviewActivity2, getStoragePermissions(), 2) { saveImage() }
            }
        })
        findViewById<ImageView>(R.id.iv_picture_hzp_close).setOnClickListener { finish() }
    }


}
