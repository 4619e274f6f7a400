package com.syraria.wjnxmsl.hncjak

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.lorvinix.core.base.BaseActivity
import com.welratia.aziskk.ListItem
import com.xy.camera.jianshe.R

import app.media.MediaUtils
import common.util.helper.RequestParams
import app.media.ToastHelper

import java.io.File
import java.util.concurrent.ExecutorService

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeCameraActivity : BaseActivity() {

    private var preview: Preview? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var cameraHelper: ListItem? = null
    private lateinit var cameraExecutor: ExecutorService

    private var imageCapture: ImageCapture? = null
    private var cameraSelector: CameraSelector? = null

    private var cameraBound = false
    private var captureInProgress = false
    private var captureStep = 0
    private var captureMode = 0
    private var continuousShotCount = 0

    private val outputDirectory: String by lazy { externalMediaDirs[0].absolutePath }
    private var imageUri: Uri? = null

    fun saveCompositeImage(savedUri: Uri?, rootView: View?) {
        try {
            val compositeImage = Bitmap.createBitmap(rootView?.width ?: 0, rootView?.height ?: 0, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(compositeImage)
            rootView?.draw(canvas)

            // Paint the watermark overlay on top of the captured view when it is shown
            findViewById<FrameLayout>(R.id.home_camera_mark).takeIf { it.visibility == View.VISIBLE }?.run {
                val overlayBitmap = Bitmap.createBitmap(rootView?.width ?: 0, rootView?.height ?: 0, Bitmap.Config.ARGB_8888)
                draw(Canvas(overlayBitmap))
                canvas.drawBitmap(overlayBitmap, 0f, 0f, null)
            }

            compositeImage?.let { bitmap ->
                try {
                    val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
                    val appLabel = packageManager.getApplicationLabel(applicationInfo) as String

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        saveBitmapToFolder(appLabel, bitmap)
                    } else {
                        saveBitmapToGallery(this, appLabel, bitmap)
                    }

                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                    System.gc()
                }catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            ToastHelper.showShort("已保存到相册")
            applyLayoutStyle()
            initHomeCameraView()
        } catch (e: Exception) {
            // Failures while saving are ignored
        }
    }

    fun showCameraControls() {
        findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.VISIBLE
        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.home_camera_chronometer).visibility = View.GONE
        findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.GONE

        if (continuousShotCount > 1) {
            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.home_camera_image_cancel).visibility = View.GONE
    }

    fun takePhoto(number: Int) {
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        val metadata = ImageCapture.Metadata()
        if (cameraSelector==CameraSelector.DEFAULT_BACK_CAMERA) {
            metadata.isReversedHorizontal = !RequestParams.getInstance().getBoolean("camera_mirror",true)
        } else {
            metadata.isReversedHorizontal = !RequestParams.getInstance().getBoolean("camera_mirror",false)
        }

        if (!File(getOutputDirectoryPath()).exists()){
            File(getOutputDirectoryPath()).mkdirs()
        }

        val photoFile = File(getOutputDirectoryPath(), "${System.currentTimeMillis()}.png")
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata)
            .build()

        imageCapture.takePicture(outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                setSavedUri(outputFileResults.savedUri ?: Uri.fromFile(photoFile))

                runOnUiThread {
                    findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.INVISIBLE
                    Glide.with(this@HomeCameraActivity).load(getImageUri()).into(findViewById<ImageView>(R.id.home_camera_image_show))
                }

                val imageUri = MediaUtils.getPathFromUri(this@HomeCameraActivity, getImageUri())
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$imageUri")))

                // After the last shot of a series, restore the camera views
                if (number == captureMode - 1) {
                    runOnUiThread {
                        restoreCameraViews()
                        ToastHelper.showShort("已保存到相册")
                        resetCaptureFlags()
                    }
                }

            }

            override fun onError(exception: ImageCaptureException) {
                exception.printStackTrace()
            }
        })
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun startCamera() {

        Log.e("startCamera","....")
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener({

            onCameraProviderReady(cameraProviderFuture)

        }, ContextCompat.getMainExecutor(this))
    }

    fun getOutputDirectoryPath(): String {
        return outputDirectory
    }

    fun initHomeCameraView() {
        CoroutineScope(Dispatchers.Main).launch {
            delay(200)
            findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.VISIBLE
            findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.VISIBLE
            findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.GONE
            findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.VISIBLE
            if (captureStep == 0) {
                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
            }
        }
    }

    fun setSavedUri(uri: Uri?) {
        imageUri=uri
    }

    fun getAspectRatio(width: Int, height: Int): Int {
        val previewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(previewRatio - 1.3333333333333333) <= abs(previewRatio - 1.7777777777777777)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }


}
