/*
 * Turns one picture into an edited copy through a remote image service, then hands the saved
 * result to a result screen. initViews reads the "type" and "imageUri" extras, shows the source
 * picture and starts a loading animation. initData compresses that picture, Base64-encodes it,
 * adds the stored login token and, by type, calls one of five request methods. Each request runs
 * in a main-thread coroutine held in job, decodes the returned image, saves it, records savePath
 * and swaps the animation for the title bar. A tap on the unlock view then opens the result
 * screen, and onDestroy stops the animation, the job and pending handler messages.
 */
package com.syraria.wjnxmsl.hncjak

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.api.service.HostApiClient
import app.media.util.Base64Codec
import app.media.MediaUtils
import app.media.MmkvUtils
import app.media.util.StatusBarLayoutHelper
import app.media.ToastHelper
import app.media.ViewClickBinder
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.lorvinix.core.base.BaseDialogActivity
import com.welratia.aziskk.UploadResult
import com.xy.camera.jianshe.R
import imagecompress.common.common.ImageCompressor
import imagecompress.common.common.OnCompressListener
import java.io.File
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PictureHcTTBaseActivity : BaseDialogActivity() {

    private val handler = Handler()
    /**
     * Holds only the most recently launched request; onDestroy cancels it because the scope it
     * runs in is not tied to the activity lifecycle.
     */
    private var job: Job? = null
    /**
     * Selects the edit: 1 selfie anime, 2 colorize, 3 quality enhance, 4 style transfer, 5 dehaze;
     * read from the intent in initViews and 1 when the extra is absent.
     */
    var type = 1
        private set
    var imageUri: String? = null
        private set
    /**
     * Last service reply; each request method overwrites it before reading log_id and image.
     */
    var response: UploadResult? = null
    /**
     * Path of the saved result bitmap; stays null until a request succeeds, and openResultActivity
     * does nothing while it is null.
     */
    var savePath: String? = null

    /**
     * Cancelling the job here makes a pending request throw cancellation, so a late reply cannot
     * touch views or start another screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<LottieAnimationView>(R.id.iv_composition).cancelAnimation()
        job?.cancel()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Pattern shared by all five request methods: call the service, and unless log_id equals 18,
     * decode the Base64 image, save it as a bitmap and show the result state; on 18 the screen
     * just closes. An unknown host shows a network toast and closes; any other failure shows a
     * recognition-failed toast and closes.
     */
    fun getQualityEnhance(params: Map<String, Any>) {
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                response = HostApiClient(3).getApiService().enhanceImageQuality(params)
                if (response!!.log_id != 18L) {
                    val decodeBase64 = Base64Codec.decode(response!!.image)
                    val bitmap = MediaUtils.decodeBitmap(decodeBase64)
                    savePath = MediaUtils.saveBitmap(bitmap, this@PictureHcTTBaseActivity)
                    showResultState()
                } else {
                    finish()
                }
            } catch (e: UnknownHostException) {
                ToastHelper.show("请检查网络")
                finish()
            } catch (e: Exception) {
                // Cancellation is an Exception subclass, so it is rethrown here; otherwise
                // cancelling in onDestroy would show the failure toast and call finish again.
                if (e is CancellationException) throw e
                ToastHelper.show("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    /**
     * Same flow as getQualityEnhance against the dehaze call; used for type 5.
     */
    fun getDehaze(params: Map<String, Any>) {
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                response = HostApiClient(3).getApiService().dehaze(params)
                if (response!!.log_id != 18L) {
                    val decodeBase64 = Base64Codec.decode(response!!.image)
                    val bitmap = MediaUtils.decodeBitmap(decodeBase64)
                    savePath = MediaUtils.saveBitmap(bitmap, this@PictureHcTTBaseActivity)
                    showResultState()
                } else {
                    finish()
                }
            } catch (e: UnknownHostException) {
                ToastHelper.show("请检查网络")
                finish()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                ToastHelper.show("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    /**
     * Same flow against the selfie anime call; used for type 1.
     */
    fun getSelfieAnime(params: Map<String, Any>) {
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                response = HostApiClient(3).getApiService().selfieAnime(params)
                if (response!!.log_id != 18L) {
                    val decodeBase64 = Base64Codec.decode(response!!.image)
                    val bitmap = MediaUtils.decodeBitmap(decodeBase64)
                    savePath = MediaUtils.saveBitmap(bitmap, this@PictureHcTTBaseActivity)
                    showResultState()
                } else {
                    finish()
                }
            } catch (e: UnknownHostException) {
                ToastHelper.show("请检查网络")
                finish()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                ToastHelper.show("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    /**
     * Same flow against style transfer; used for type 4, whose map also carries the option.
     */
    fun getStyleTransfer(params: Map<String, Any>) {
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                response = HostApiClient(3).getApiService().styleTransfer(params)
                if (response!!.log_id != 18L) {
                    val decodeBase64 = Base64Codec.decode(response!!.image)
                    val bitmap = MediaUtils.decodeBitmap(decodeBase64)
                    savePath = MediaUtils.saveBitmap(bitmap, this@PictureHcTTBaseActivity)
                    showResultState()
                } else {
                    finish()
                }
            } catch (e: UnknownHostException) {
                ToastHelper.show("请检查网络")
                finish()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                ToastHelper.show("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    /**
     * Same flow against the colorize call; used for type 2.
     */
    fun getColourize(params: Map<String, Any>) {
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                response = HostApiClient(3).getApiService().colorize(params)
                if (response!!.log_id != 18L) {
                    val decodeBase64 = Base64Codec.decode(response!!.image)
                    val bitmap = MediaUtils.decodeBitmap(decodeBase64)
                    savePath = MediaUtils.saveBitmap(bitmap, this@PictureHcTTBaseActivity)
                    showResultState()
                } else {
                    finish()
                }
            } catch (e: UnknownHostException) {
                ToastHelper.show("请检查网络")
                finish()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                ToastHelper.show("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    /**
     * Returns without finishing when no result has been saved, so a tap before the request
     * completes leaves the screen open.
     */
    private fun openResultActivity() {
        val path = savePath ?: return
        // Type 5 also forwards the original imageUri as "firstImage"; types 1 to 4 pass only the
        // saved path. Any other type starts nothing but still reaches finish below.
        when (type) {
            5 -> {
                val intent = Intent(this, ResultCameraTTBaseActivity::class.java)
                intent.putExtra("savePath", path)
                intent.putExtra("firstImage", imageUri)
                startActivity(intent)
            }
            1, 2, 3, 4 -> {
                val intent = Intent(this, ResultCameraTTBaseActivity::class.java)
                intent.putExtra("savePath", path)
                startActivity(intent)
            }
        }
        finish()
    }

    /**
     * Glide loads the source picture into the preview while the Lottie asset plays as the waiting
     * indicator until showResultState hides it.
     */
    private fun loadImage(imagePath: String) {
        Glide.with(this).load(imagePath).into(findViewById<ImageView>(R.id.iv_picture))
        findViewById<LottieAnimationView>(R.id.iv_composition).setAnimation("xjsm.json")
        findViewById<LottieAnimationView>(R.id.iv_composition).playAnimation()
    }

    /**
     * Reached only after savePath is set, so once this runs the unlock tap can open the result
     * screen.
     */
    private fun showResultState() {
        findViewById<LottieAnimationView>(R.id.iv_composition).pauseAnimation()
        findViewById<LottieAnimationView>(R.id.iv_composition).visibility = View.GONE
        findViewById<TextView>(R.id.tv_composition_tip).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_title_top).visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int {
        // layout resource of this screen
        return R.layout.activity_picture_hc
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val rootLayout = findViewById<LinearLayout>(R.id.ll_bg)
        StatusBarLayoutHelper.attach(this, rootLayout)

        // initData compresses the file at imageUri, so it must be set here first; a missing extra
        // leaves it null and the preview unloaded.
        type = intent.getIntExtra("type", 1)
        imageUri = intent?.getStringExtra("imageUri")
        intent?.getStringExtra("imageUri")?.let { uri -> loadImage(uri) }

        // Tapping before a result exists has no effect, because openResultActivity returns early
        // while savePath is null.
        ViewClickBinder.bind(findViewById<LinearLayout>(R.id.ly_view_unlock_video), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                openResultActivity()
            }
        })

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
    }

    /**
     * Compression runs asynchronously; only onSuccess starts a network request, while onError
     * dismisses the progress dialog, shows a toast and closes.
     */
    override fun initData() {
        ImageCompressor.forPictures(
            this,
            MediaUtils.getFileByPath(imageUri)
        ).apply {
            putGear(4)
        }.startCompress(object : OnCompressListener {
            override fun onError(throwable: Throwable) {
                dismissProgressDialog()
                ToastHelper.show("图像识别失败，请重新选择图片")
                finish()
            }

            override fun onSuccess(file: File?) {
                // The compressed file is read back whole and Base64-encoded; each branch below
                // asserts the encoded value is non-null.
                val bytes = MediaUtils.readFileBytes(file?.absolutePath)
                val base64Image = Base64Codec.encode(bytes)

                // Every branch builds the same image and access_token map and differs only in the
                // request method called; a type outside 1 to 5 sends nothing, so the animation
                // keeps running until the user closes the screen.
                when (type) {
                    5 -> {
                        val map = mutableMapOf<String, Any>("image" to base64Image!!)
                        val token = MmkvUtils.getString("login_token")
                        map["access_token"] = token
                        getDehaze(map)
                    }
                    1 -> {
                        val map = mutableMapOf<String, Any>("image" to base64Image!!)
                        val token = MmkvUtils.getString("login_token")
                        map["access_token"] = token
                        getSelfieAnime(map)
                    }
                    2 -> {
                        val map = mutableMapOf<String, Any>("image" to base64Image!!)
                        val token = MmkvUtils.getString("login_token")
                        map["access_token"] = token
                        getColourize(map)
                    }
                    3 -> {
                        val map = mutableMapOf<String, Any>("image" to base64Image!!)
                        val token = MmkvUtils.getString("login_token")
                        map["access_token"] = token
                        getQualityEnhance(map)
                    }
                    // Style transfer is the only request with an extra parameter, fixing its
                    // option to "cartoon".
                    4 -> {
                        val map = mutableMapOf<String, Any>(
                            "image" to base64Image!!,
                            "option" to "cartoon"
                        )
                        val token = MmkvUtils.getString("login_token")
                        map["access_token"] = token
                        getStyleTransfer(map)
                    }
                }
            }

            // Nothing to do when compression begins; the animation started in loadImage already
            // shows progress.
            override fun onStart() {}
        })
    }
}
