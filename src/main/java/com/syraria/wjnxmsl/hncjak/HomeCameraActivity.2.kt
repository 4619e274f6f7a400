package com.syraria.wjnxmsl.hncjak

import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import com.google.common.util.concurrent.ListenableFuture
import com.syraria.wjnxmsl.hncjak.stamp.StampPickerSheet
import com.lorvinix.core.base.BaseActivity
import com.welratia.aziskk.ListItem
import com.xy.camera.jianshe.R
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import app.popup.FilterMenuPopup
import app.media.MediaUtils
import task.core.TaskHandle
import util.timer.countdown.CaptureTimer

open class HomeCameraActivity : BaseActivity() {

    private var orientation = 0

    private val outputDirectory: String by lazy { MediaUtils.getStorageDir().path + "/" + resources.getString(com.umeng.umzid.R.string.app_name) }
    private var captureStep = 0
    private var selectedPosition = 0

    private var continuousShotCount = 1
    private var previewSize: Size = Size(1080, 1440)
    private var aspectRatio = 1.3333333333
    private var sixteenNineRatio = 1.7777777777
    private val displayManager by lazy {
        getSystemService(DISPLAY_SERVICE) as DisplayManager
    }

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit

        override fun onDisplayRemoved(displayId: Int) = Unit

        override fun onDisplayChanged(displayId: Int) = findViewById<PreviewView>(R.id.home_camera_previewView)?.let { view ->
            if (displayId == this@HomeCameraActivity.captureCount) {
                Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                imageCapture?.targetRotation = view.display.rotation

            }
        } ?: Unit
    }


    private var currentStamp: ListItem? = null
    private val handler = Handler()

    private var cameraSession: FilterMenuPopup? = null
    private var activeTask: TaskHandle? = null
    private var capturedUri: Uri? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private lateinit var cameraExecutor: ExecutorService
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    private var captureCount = -1
    private var isProcessing = false
    private var hasStarted = false
    private var overlayView: View? = null
    private var overlayLayoutParams: FrameLayout.LayoutParams? = null
    private var stampPickerSheet: StampPickerSheet? = null
    private var captureTimer = CaptureTimer(5000L, 1000L)

    /**
     * Set local var cameraProvider and binds the
     * different use cases to cameraProvider
     */
    private fun bindCameraUseCases(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        try {

            cameraProvider = cameraProviderFuture.get()
        } catch (e: InterruptedException) {
            return
        } catch (e: ExecutionException) {
            return
        }
        val metrics = DisplayMetrics().also {
            findViewById<PreviewView>(R.id.home_camera_previewView).display.getRealMetrics(
                it
            )
        }
        computeAspectRatio(metrics.widthPixels, metrics.heightPixels)

        val rotation = findViewById<PreviewView>(R.id.home_camera_previewView).display.rotation

        // CameraProvider
        val cameraProvider = cameraProvider
            ?: throw IllegalStateException("Camera initialization failed.")

        // Preview
        preview = Preview.Builder()
            .setTargetResolution(previewSize)
            // Set initial target rotation
            .setTargetRotation(rotation).build()

        // ImageCapture
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setFlashMode(ImageCapture.FLASH_MODE_OFF)
            .setTargetResolution(previewSize)
            // Set initial target rotation, we will have to call this again if rotation changes
            // during the lifecycle of this use case
            .setTargetRotation(rotation)
            .build()


        // ImageAnalysis
        val imageAnalyzer = ImageAnalysis.Builder()
            .setTargetResolution(previewSize)
            // Set initial target rotation, we will have to call this again if rotation changes
            // during the lifecycle of this use case
            .setTargetRotation(rotation).build()

        // The analyzer only reads each frame's rotation
        imageAnalyzer.setAnalyzer(cameraExecutor) { image -> image.imageInfo.rotationDegrees }


        // Must unbind the use-cases before rebinding them
        cameraProvider.unbindAll()

        try {
            // A variable number of use-cases can be passed here
            cameraProvider.bindToLifecycle(
                this,
                cameraSelector,
                preview,
                imageCapture,
                imageAnalyzer
            )
            // Attach the viewfinder's surface provider to preview use case
            preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.home_camera_previewView).surfaceProvider)
        } catch (exc: Exception) {
            Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
        }
    }

    private fun updateDisplayId() {
        findViewById<PreviewView>(R.id.home_camera_previewView).let { view ->
            // Keep track of the display in which this view is attached
            captureCount = view.display.displayId
            startCamera()

        }
    }
}
