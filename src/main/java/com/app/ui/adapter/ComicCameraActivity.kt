/*
 * A CameraX camera screen that shows a live preview, saves one JPEG into an app-named folder under
 * the MediaUtils storage directory, and hands the saved path to WardrobeAddActivity. initViews
 * creates the executor and display listener, then posts startCamera until the PreviewView has a
 * display; startCamera binds preview, capture and analysis use cases to this activity's lifecycle.
 * Button clicks go through runWithPermissions, passing this activity to action objects.
 * takePicture saves on the background executor, then on the UI thread swaps the preview for the
 * captured image and calls processSavedPhoto. That method may rewrite the file mirrored, depending
 * on manufacturer, SDK level and camera, then triggers a media scan, opens the next screen and
 * finishes. cameraSelector is shared state: toggleCamera changes it, and both takePicture and
 * processSavedPhoto read it.
 */
package com.app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.lorvinix.core.base.BaseDialogActivity
import com.xy.camera.jianshe.R
import app.app.util.image.BitmapUtils
import app.common.util.runWithPermissions
import app.common.util.getCameraPermissions
import app.media.MediaUtils
import app.media.MmkvUtils
import app.media.ViewClickBinder
import app.media.util.AppManager
import com.tencent.mmkv.MMKV
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ComicCameraActivity : BaseDialogActivity() {

    /**
     * Created in initViews; it runs both the capture-saved callbacks and the frame analyzer, and
     * onDestroy shuts it down.
     */
    private lateinit var cameraExecutor: ExecutorService

    /**
     * Stays null until the startCamera listener builds it, so takePicture throws if called before
     * the camera is bound.
     */
    internal var imageCapture: ImageCapture? = null
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Starts on the front camera. It is read again after capture to pick the mirroring flag and
     * the post-processing branch.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    /**
     * Holds -1 until the posted runnable in initViews reads the PreviewView's display;
     * displayListener ignores changes to any other display.
     */
    internal var displayId: Int = -1
    internal var photoUri: Uri? = null
    /**
     * Collects saved file paths and is sent as the "imageUriList" extra. The activity finishes
     * after the first save, so it normally holds one entry.
     */
    private val imagePaths = arrayListOf<String>()

    private var preview: Preview? = null

    private val displayManager by lazy { getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }

    private val orientationListener by lazy { ComicOrientationListener(this) }

    /**
     * Every assignment passes through the ComicFlashIconObserver delegate. startCamera reads the
     * current value when it builds the capture use case.
     */
    internal var flashMode by ComicFlashIconObserver(ImageCapture.FLASH_MODE_OFF, this)

    private val photoDirectory: String by lazy {
        MediaUtils.getStorageDir().path + "/" + resources.getString(R.string.app_name)
    }

    /**
     * Releases the executor, the display listener and the orientation listener, which were set up
     * in initViews and onStart.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        orientationListener.disable()
    }

    /**
     * Enabled on every start but disabled only in onDestroy.
     */
    override fun onStart() {
        super.onStart()
        orientationListener.enable()
    }

    internal fun takePicture() {
        val imageCapture =
            imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        // The "camera_mirror" preference has a different default per camera. With the preference
        // unset, a back-camera shot gets isReversedHorizontal false and a front-camera shot gets
        // true.
        val metadata = ImageCapture.Metadata().apply {
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA)
                isReversedHorizontal =
                    !MmkvUtils.getBoolean("camera_mirror", true)
            else isReversedHorizontal =
                !MmkvUtils.getBoolean("camera_mirror", false)
        }

        // Creates the folder on first use, because CameraX writes straight to this File.
        val dirFile = File(photoDirectory)
        if (dirFile.exists().not()) {
            dirFile.mkdirs()
        }

        // Names the file with the current millisecond timestamp, so two shots a millisecond apart
        // would share a name.
        val file = File(photoDirectory, "${System.currentTimeMillis()}.jpg")

        // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(file)
            .setMetadata(metadata)
            .build()

        // The callback runs on cameraExecutor, not the main thread, so all view work below is
        // wrapped in runOnUiThread.
        imageCapture.takePicture(
            outputOptions,
            cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    photoUri = if (outputFileResults.savedUri == null) {
                        Uri.fromFile(file)
                    } else {
                        outputFileResults.savedUri
                    }

                    // Hides the preview and the capture controls and shows the still image, so no
                    // second shot can be taken from this screen.
                    runOnUiThread {
                        findViewById<PreviewView>(R.id.previewView).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rl_take_picture).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_take_image_show).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rl_setting_take_camera).visibility =
                            View.GONE

                        Glide.with(this@ComicCameraActivity).load(photoUri)
                            .into(findViewById<ImageView>(R.id.iv_take_image_show))

                        // Runs on the UI thread, so any bitmap decode, mirror and PNG encode in
                        // processSavedPhoto also blocks the UI thread.
                        processSavedPhoto(photoUri)
                    }
                }

                // Only logs the error. The preview stays visible, so the user can try again.
                override fun onError(exception: ImageCaptureException) {
                    Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
                    exception.printStackTrace()
                }
            }
        )
    }

    /**
     * Picks whichever standard ratio is closer to the long side divided by the short side. For
     * 1080x2340, 2.17 is 0.39 from 16:9 and 0.83 from 4:3, so it returns 16:9. For 1200x1600 the
     * ratio is exactly 1.33, so it returns 4:3. Ties go to 4:3.
     */
    private fun calculateAspectRatio(width: Int, height: Int): Int {
        val previewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    /**
     * Any selector other than the default back camera switches to the back camera. The use cases
     * are then rebuilt and rebound with the new selector.
     */
    fun toggleCamera() {
        cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera()
    }

    /**
     * Only onDisplayChanged does anything. It keeps the capture rotation in step with the screen,
     * so saved photos follow the current orientation.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayRemoved(displayId: Int) {}
        override fun onDisplayChanged(displayId: Int) {
            // Does nothing if the view is missing. Rotation is also read from the view's own
            // display, not from the displayId argument.
            findViewById<PreviewView>(R.id.previewView)?.let { view ->
                if (displayId == this@ComicCameraActivity.displayId) {
                    Log.d(
                        "ComicCameraActivity",
                        "Rotation changed: ${view.display.rotation}"
                    )
                    imageCapture?.targetRotation = view.display.rotation
                }
            } ?: Unit
        }
    }

    /**
     * Each call builds new Preview, ImageCapture and ImageAnalysis instances and rebinds them,
     * which is how toggleCamera applies a new selector.
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        // Add a listener to the cameraProviderFuture
        // The first argument is a Runnable, it will execute on main thread
        cameraProviderFuture.addListener({
            // Used to bind the lifecycle of cameras to the lifecycle owner
            cameraProvider = try {
                // The listener runs only after the future completes, so get() returns at once or
                // throws the failure that was stored.
                cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                // On failure it shows a toast and returns without binding, so imageCapture keeps
                // its earlier value, possibly null.
                return@addListener
            } catch (e: ExecutionException) {
                Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                return@addListener
            }
            // Uses the real metrics, which include system bars, so the ratio reflects the whole
            // physical screen.
            val metrics = DisplayMetrics().also {
                findViewById<PreviewView>(R.id.previewView).display.getRealMetrics(it)
            }
            val screenAspectRatio =
                calculateAspectRatio(metrics.widthPixels, metrics.heightPixels)
            // Get screen rotation
            val rotation = findViewById<PreviewView>(R.id.previewView).display.rotation
            // The same fixed portrait target resolution is requested for all three use cases.
            // CameraX picks the closest size the camera supports.
            val resolution = Size(1080, 1920)
            // Reads the field into a non-null local so the binding calls below need no null
            // checks.
            val cameraProvider = cameraProvider
                ?: throw IllegalStateException("Camera initialization failed.")

            // Set up the preview use case to display camera preview.
            preview = Preview.Builder()
                .setTargetRotation(rotation)
                .setTargetResolution(resolution)
                .build()

            // Set up the capture use case to allow users to take photos.
            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(flashMode)
                .setTargetRotation(rotation)
                .setTargetResolution(resolution)
                .build()

            // Set up the image analysis use case which will process frames in real time.
            val imageAnalysis = ImageAnalysis.Builder()
                .setTargetResolution(resolution)
                .setTargetRotation(rotation)
                .build()
            // Every frame must be closed, or CameraX stops delivering new frames to the analyzer.
            imageAnalysis.setAnalyzer(cameraExecutor) { imageProxy: ImageProxy ->
                val rotationDegrees = imageProxy.imageInfo.rotationDegrees
                imageProxy.close()
            }

            // Must unbind the use-cases before rebinding them
            cameraProvider.unbindAll()

            // unbindAll first means a rebind from toggleCamera does not clash with use cases still
            // bound to the old camera. The surface provider is attached only after a successful
            // bind.
            try {
                // A variable number of use-cases can be passed here -
                // camera provides access to CameraControl & CameraInfo
                cameraProvider.bindToLifecycle(
                    this, cameraSelector, preview, imageCapture, imageAnalysis
                )

                // Attach the viewFinder's surface provider to preview use case
                preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.previewView).surfaceProvider)

            } catch (exc: Exception) {
                // A bind failure is only logged, so the preview stays blank.
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Turns the Uri into a file path, optionally rewrites that file, then registers it and moves
     * on to WardrobeAddActivity.
     */
    internal fun processSavedPhoto(uri: Uri?) {
        val path = MediaUtils.getPathFromUri(this, uri)

        // On OPPO and VIVO devices running Q or later, the file is not rewritten in any case.
        if (Build.MANUFACTURER.uppercase() == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The saved file is kept as it is
        } else if (Build.MANUFACTURER.uppercase() == "VIVO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The saved file is kept as it is
        } else if (Build.MANUFACTURER.uppercase() == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Xiaomi devices running P or later, only back-camera photos are rewritten: first
            // rotated by their EXIF angle, then mirrored.
            val bitmap = BitmapFactory.decodeFile(path)

            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                var rotateBitmap = bitmap
                val rotation = BitmapUtils.getExifRotation(path)
                if (rotation != 0) {
                    rotateBitmap = BitmapUtils.rotateBitmap(bitmap, rotation)
                }

                // A scale of (-1, 1) flips the image horizontally. createBitmap applies the matrix
                // with filtering.
                val matrix = Matrix()
                matrix.postScale(-1f, 1f)

                val mirroredBitmap = Bitmap.createBitmap(
                    rotateBitmap,
                    0,
                    0,
                    rotateBitmap.width,
                    rotateBitmap.height,
                    matrix,
                    true
                )
                if (File(path).exists().not()) {
                    File(path).mkdirs()
                }
                // Overwrites the captured file in place with PNG data. Android ignores the quality
                // argument of 90 for PNG.
                var os: FileOutputStream? = null
                try {
                    os = FileOutputStream(File(path))
                    val photoCompressed = mirroredBitmap.compress(Bitmap.CompressFormat.PNG, 90, os)
                    if (photoCompressed) {
                        os.flush()
                        os.close()
                    }
                } catch (e: Exception) {
                }
            }
        } else {
            // On all other devices, only front-camera photos are mirrored, with no EXIF rotation
            // applied first.
            if (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {
                val bitmap = BitmapFactory.decodeFile(path)

                val matrix = Matrix()
                matrix.postScale(-1f, 1f)

                val mirroredBitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matrix,
                    true
                )
                if (File(path).exists().not()) {
                    File(path).mkdirs()
                }
                var os: FileOutputStream? = null
                try {
                    os = FileOutputStream(File(path))
                    val photoCompressed = mirroredBitmap.compress(Bitmap.CompressFormat.PNG, 90, os)
                    if (photoCompressed) {
                        os.flush()
                        os.close()
                    }
                } catch (e: Exception) {
                }
            }
        }

        // The !! throws if MediaUtils could not resolve a path from the Uri.
        imagePaths.add(path!!)
        // Asks the media scanner to index the file so gallery apps can see it.
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))

        startActivity(Intent(
            this@ComicCameraActivity,
            WardrobeAddActivity::class.java
        ).apply {
            putStringArrayListExtra("imageUriList", imagePaths)
        })

        // Also closes any open ChoosePictureActivity tracked by AppManager, so going back from the
        // next screen skips the picker.
        AppManager.getInstance().activities.filterIsInstance<ChoosePictureActivity>().forEach { it.finish() }

        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_comic_camera
    }

    /**
     * Order matters here: the executor and display listener must exist before startCamera runs,
     * and flashMode is set before startCamera reads it.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        MmkvUtils.putValue("isFirst", true)
        MmkvUtils.putValue("isFirst5", true)
        // The "isTake" extra is read, but its value is not used.
        intent.getBooleanExtra("isTake", false)
        // Counts up to 10 and stops there. Once the stored value reaches 10 it is no longer
        // written.
        var cameraDialogCount = MMKV.defaultMMKV().getInt("comera_dialog_count", 0)
        if (cameraDialogCount < 10) {
            cameraDialogCount++
            MMKV.defaultMMKV().encode("comera_dialog_count", cameraDialogCount)
        }
        // Initialize our background executor
        cameraExecutor = Executors.newSingleThreadExecutor()
        // A null handler means the listener callbacks run on the current thread's looper, which is
        // the main thread here.
        displayManager.registerDisplayListener(displayListener, null)

        // Flash is off by default
        flashMode = ImageCapture.FLASH_MODE_OFF

        // The posted runnable runs after the view is attached, so display is available for reading
        // displayId and metrics.
        findViewById<PreviewView>(R.id.previewView).post {
            displayId = findViewById<PreviewView>(R.id.previewView).display.displayId
            startCamera()
        }

        // Set up the camera control listeners
        findViewById<ImageView>(R.id.iv_light).setOnClickListener {
            // The flash and switch buttons use request code 1, and the shutter uses request code
            // 2.
            runWithPermissions(this, getCameraPermissions(), 1, ComicFlashToggleAction(this))
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        // bindClick wraps the handler for the switch and shutter buttons, while the flash and
        // close buttons use plain click listeners.
        ViewClickBinder.bindClick(findViewById<ImageView>(R.id.tv_switch_camera)) {
            runWithPermissions(this, getCameraPermissions(), 1, ComicToggleCameraAction(this))
        }
        ViewClickBinder.bindClick(findViewById<ImageView>(R.id.iv_take_picture)) {
            runWithPermissions(
                this,
                getCameraPermissions(),
                2,
                ComicTakePictureAction(this)
            )
        }
    }

    /**
     * Has no body. All setup happens in initViews.
     */
    override fun initData() {
    }

}
