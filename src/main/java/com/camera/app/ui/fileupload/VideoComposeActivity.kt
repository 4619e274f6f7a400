/*
 * Shows a picked picture, compresses it, sends it Base64-encoded to a remote effect client, and
 * plays the returned video in a loop with a save button. initViews reads the type and image path
 * from the intent, starts composeVideo and loads the picture with Glide. composeVideo opens the
 * loading dialog, and the compressor and client callbacks switch back to the UI thread, where
 * setLoadingState closes it. On success, showVideo writes the decoded result to a temporary file
 * held in imageFile, which onRestart replays and saveImage copies to the album.
 */
package com.camera.app.ui.fileupload

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.util.runWithPermissions
import app.common.util.getStoragePermissions
import app.media.util.Base64Codec
import app.media.MediaUtils
import app.media.util.StatusBarLayoutHelper
import app.media.ToastHelper
import app.media.ViewClickBinder
import app.picker.widget.dialog.EffectResultListener
import app.picker.widget.dialog.VolcImageApiClient
import app.picker.widget.dialog.age.ProgressLoadingDialog
import app.picker.widget.dialog.age.ProcessFailDialog
import com.bumptech.glide.Glide
import com.lorvinix.core.base.BaseDialogActivity
import com.app.camera.dialog.widget.VideoPlayerView
import com.xy.camera.jianshe.R
import java.io.File
import imagecompress.common.common.ImageCompressor
import imagecompress.common.common.OnCompressListener

class VideoComposeActivity : BaseDialogActivity() {
    /**
     * Defaults to 1 when the intent has no "type" extra, and is passed unchanged as the first
     * argument of the client's start call.
     */
    private var type = 1
    private var imageUri: String? = null
    private var loadingDialog: ProgressLoadingDialog? = null
    /**
     * Stays null until a result arrives, and onRestart and saveImage both check it, so null means
     * nothing has been composed yet.
     */
    private var imageFile: File? = null
    override fun onPause() {
        super.onPause()
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).pause()
    }

    override fun onRestart() {
        super.onRestart()
        // Returns early when there is no result, so the player is never handed a null path when
        // the activity comes back into view.
        if (imageFile == null) {
            return
        }
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).setVideoPath(
            imageFile?.absolutePath
        )
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).start()
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).setOnCompletionListener { mp ->
            keepLoopingOnComplete(
                mp
            )
        }
    }

    private fun composeVideo() {
        showLoading()
        // Relies on initViews having read imageUri from the intent before calling composeVideo.
        val builder = ImageCompressor.forPictures(this, MediaUtils.getFileByPath(imageUri))
        builder.putGear(4)
        builder.startCompress(object : OnCompressListener {
            override fun onStart() {
            }

            // The file may be null, and the safe call then passes a null path to readFileBytes.
            override fun onSuccess(file: File?) {
                val pictureBase64 = Base64Codec.encode(
                    MediaUtils.readFileBytes(
                        file?.absolutePath
                    )
                )
                // Each client callback wraps its UI work in runOnUiThread, because the views and
                // dialogs must only be touched on the main thread.
                VolcImageApiClient().start(
                    type,
                    pictureBase64,
                    "",
                    "",
                    -1,
                    "",
                    object : EffectResultListener {
                        override fun report(url: String?) {
                            this@VideoComposeActivity.runOnUiThread(Runnable {
                                // Passing true closes the loading dialog without the failure
                                // dialog, and then the result is shown.
                                setLoadingState(true)
                                showVideo(url)
                            })
                        }

                        override fun error() {
                            this@VideoComposeActivity.runOnUiThread(Runnable { setLoadingState(false) })
                        }
                    })
            }

            override fun onError(e: Throwable) {
                runOnUiThread { setLoadingState(false) }
            }
        })
    }

    private fun showLoading() {
        // The dialog is created on the first call and the same instance is reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = ProgressLoadingDialog(this)
            loadingDialog!!.show()
        } else {
            loadingDialog!!.show()
        }
    }

    private fun showVideo(url: String?) {
        // The value named url is decoded as Base64 and written to a temporary video file, which
        // replaces any earlier imageFile.
        imageFile = MediaUtils.writeTempVideo(Base64Codec.decode(url))
        // Hides the source picture so the player takes its place.
        findViewById<ImageView>(R.id.iv_picture_hzp_picture).setVisibility(View.GONE)
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).setVisibility(View.VISIBLE)
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).setVideoPath(
            imageFile?.absolutePath
        )
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).start()
        // On the first completion, keepLooping restarts playback and turns looping on, so later
        // completions need nothing from this listener.
        findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video).setOnCompletionListener { mp ->
            keepLooping(
                mp
            )
        }
    }

    private fun setLoadingState(state: Boolean) {
        // Passing false shows the failure dialog, and both outcomes close the loading dialog only
        // if it is still showing.
        if (!state) ProcessFailDialog(this).show()
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    private fun saveImage() {
        // A null file means no result has been composed, so the user gets a toast and stays on the
        // screen.
        if (imageFile == null) {
            ToastHelper.show("图像合成失败，请重新合成")
            return
        }
        // The activity finishes only when the save succeeds, so after a failure the user can try
        // again.
        if (MediaUtils.saveVideoToAlbum(this, imageFile?.absolutePath)) {
            ToastHelper.show("保存完成")
            finish()
        } else {
            ToastHelper.show("保存失败")
        }
    }

    private fun keepLooping(mediaPlayer: MediaPlayer?) {
        // The !! throws if the player is null.
        if (!mediaPlayer!!.isLooping) {
            mediaPlayer.start()
            mediaPlayer.isLooping = true
        }
    }

    private fun keepLoopingOnComplete(mediaPlayer: MediaPlayer?) {
        // Behaves the same as keepLooping and is used for the player restarted in onRestart.
        if (!mediaPlayer!!.isLooping) {
            mediaPlayer.start()
            mediaPlayer.isLooping = true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_picture_hzp
    }

    override fun initData() {
    }

    override fun initViews(savedInstanceState: Bundle?) {

        val rlAll = findViewById<RelativeLayout>(R.id.rl_picture_hzp_all)
        StatusBarLayoutHelper.attach(this, rlAll)
        val intent = getIntent()
        if (intent != null) {
            type = intent.getIntExtra("type", 1)
            imageUri = intent.getStringExtra("imageUri")
        }
        composeVideo()
        // The original picture stays visible in the image view until showVideo hides it.
        Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture_hzp_picture))
        val tvSave = findViewById<TextView>(R.id.tv_picture_hzp_save)
        ViewClickBinder.bind(tvSave, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                // saveImage runs only through runWithPermissions, together with the storage
                // permission list and the request number 2.
                runWithPermissions(this@VideoComposeActivity, getStoragePermissions(), 2) { saveImage() }
            }
        })
        findViewById<ImageView>(R.id.iv_picture_hzp_close).setOnClickListener { v: View? -> finish() }
    }
}
