/*
 * Runs a CameraX photo screen. Once the PreviewView is attached, preview, capture and analysis use
 * cases are bound at a screen-width 4:3 size, starting on the front camera; pause releases them
 * and resume binds them again. A shutter press either saves one photo or starts a countdown for a
 * burst. A single photo is shown on its own when collageLayout is 0, or is loaded into the next
 * cell of a grid mask while the preview moves over the following cell. Burst shots go through
 * takePhoto(number) and count up to captureMode. previewMode, stepIndex and the shared frameParams
 * object record where the screen is in these flows, and the back key and reset helpers rewind
 * them. A draggable stamp built from selectedStamp covers the preview, and the result is saved by
 * drawing views into a bitmap.
 */
package com.syraria.wjnxmsl.hncjak

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.hardware.display.DisplayManager
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.common.util.concurrent.ListenableFuture
import com.syraria.wjnxmsl.hncjak.stamp.StampPickerSheet
import com.lorvinix.core.base.BaseActivity
import com.welratia.aziskk.ListItem
import com.xy.camera.jianshe.R
import app.common.util.areAllGranted
import app.common.util.runWithPermissions
import app.common.util.getCameraPermissions
import app.common.util.getStoragePermissions
import app.common.util.runIfSet
import app.location.util.LocationUtil
import app.media.MediaScanUtils
import app.media.MediaUtils
import app.media.MmkvUtils
import app.media.ToastHelper
import app.media.ViewClickBinder
import app.media.ViewClickBinder.ClickListener
import app.media.util.StatusBarLayoutHelper
import app.media.utils.DateUtils
import app.picker.widget.util.DensityUtils
import app.popup.LayoutMenuPopup
import baselib.ext.view.updateVisibility
import countdown.timer.core.CountdownController
import countdown.timer.core.CountdownTickListener
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.Ref.IntRef
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/*
* 功能：相机-拍照
* 作用：浏览相机-连拍-拼图-九宫格
*
* */
class HomeCameraActivity : BaseActivity() {

    /**
     * Screen state read by onBackPressed. 0 is the live camera. 1 is a single-photo result, set in
     * layout 0 of the photo callback. 2 is a running burst, set by the shutter click when
     * captureMode is not 1. 3 is a collage in progress. resetCaptureFlags, the tipReturn click and
     * every back branch set it to 0 again.
     */
    private var previewMode = 0

    /**
     * Folder for burst shots taken by takePhoto(number): the path of MediaUtils.getStorageDir with
     * the app_name string appended. It is lazy, so resources are read on first use, once the
     * activity has a context. takePhoto(number) creates the folder when it is missing.
     */
    private val outputDirectory: String by lazy { MediaUtils.getStorageDir().path + "/" + resources.getString(R.string.app_name) }
    /**
     * Selected grid layout. 0 is a single photo, and 1 to 6 select one of the mask layouts.
     * applyLayoutMode, applyLayoutStyle and the photo callback each branch on it and must agree on
     * what each value means. It is set by the popup listener, by ModeSwitchAction (1 when entering
     * collage mode, 0 when leaving) and by the jigsaw return click.
     */
    var collageLayout = 0

    /**
     * Size from which the preview and every collage cell are cut. initViews replaces this default
     * with screen width by 4:3 height before anything reads it. It is also the target resolution
     * of all three CameraX use cases.
     */
    var previewSize: Size = Size(1080, 1440)
    /**
     * Height-over-width factor for previewSize. On a 1080-pixel-wide screen, 1.3333333333 × 1080
     * is 1439.99999996, which toInt truncates to 1439. That 1080 × 1439 size is the example used
     * in the comments below.
     */
    var fourThreeRatio = 1.3333333333
    /**
     * The 16:9 counterpart of fourThreeRatio; previewSize is always derived from fourThreeRatio.
     */
    var sixteenNineRatio = 1.7777777777
    /**
     * Lazy because getSystemService needs the activity's base context, which is not attached while
     * field initializers run.
     */
    private val displayManager by lazy {
        getSystemService(DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Keeps the capture rotation in step with the screen. Only changes to the display stored in
     * previewDisplayId are handled, so events that arrive before updateDisplayId has run (id still
     * -1) are ignored. Preview and analysis keep the rotation they were built with until the next
     * bind.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit

        override fun onDisplayRemoved(displayId: Int) = Unit

        // If the view is not found, the elvis operator yields Unit, the return type the listener
        // requires. imageCapture is null until the first bind, and then the safe call does
        // nothing.
        override fun onDisplayChanged(displayId: Int) = findViewById<PreviewView>(R.id.home_camera_previewView)?.let { view ->
            if (displayId == this@HomeCameraActivity.previewDisplayId) {
                Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                imageCapture?.targetRotation = view.display.rotation

            }
        } ?: Unit
    }


    /**
     * Main-thread handler. onDestroy removes every callback and message on it by passing a null
     * token.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Created once by initLayoutMenu; the grid button shows it, anchored to itself.
     */
    private var layoutMenuPopup: LayoutMenuPopup? = null
    /**
     * Set by bindCameraUseCases once the provider future resolves. onPause uses it to unbind, and
     * only sets wasCapturing when it is non-null.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    /**
     * Built again on every bind. Both takePhoto overloads throw IllegalStateException while it is
     * still null, that is, before the first bind finishes.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Single background thread created in initViews. It runs the analyzer and both photo-saved
     * callbacks, so those callbacks hand view work to the UI thread. onDestroy shuts it down.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Starts on the front camera. toggleCameraSelector swaps it and binds again. The mirror
     * default used in the capture metadata also depends on it.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    /**
     * Id of the display the PreviewView is on, recorded by updateDisplayId. -1 until then, which
     * matches no real display.
     */
    private var previewDisplayId = -1
    var overlayView: View? = null
    var stampPickerSheet: StampPickerSheet? = null
    // Restarts camera
    private var wasCapturing: Boolean = false

    /**
     * Runs the countdown before a burst. startCountdown starts it; the cancel button, the back key
     * in burst mode and onDestroy cancel it.
     */
    private var burstCountdown: CountdownController = CountdownController()
    /**
     * Coroutine launched when the countdown finishes. It is kept so the cancel button and the back
     * key can stop a burst partway. resetCaptureFlags sets it back to null.
     */
    private var captureJob: Job? = null

    // 模式
    private var collageMode = false
    /**
     * Shots per shutter press. 1 takes a single photo through takePhoto(); any other value starts
     * the countdown-driven burst. takePhoto(number) treats shot number captureMode - 1 as the last
     * one. The mode switch, jigsaw return and tip close clicks reset it to 1.
     */
    var captureMode = 1
    /**
     * The PreviewView's own FrameLayout.LayoutParams object, taken once in initViews.
     * applyLayoutMode, applyLayoutStyle and the photo callback change its size, gravity and
     * topMargin to move the preview from cell to cell. updateCameraMark gives the same object to
     * the stamp container.
     */
    var frameParams: FrameLayout.LayoutParams? = null
    /**
     * Index of the collage cell the next shot fills, counted from 0. The photo callback moves it
     * forward after each shot and wraps it to 0 after the last cell of the layout (2, 3, 4 or 6
     * cells). applyLayoutStyle resets it.
     */
    private var stepIndex = 0
    /**
     * URI of the most recently saved photo. setSavedUri writes it from the capture callbacks, and
     * it is read when loading the photo into the result view or a collage cell.
     */
    var imageUri: Uri? = null
    /**
     * Stamp chosen for the overlay; while it is null, updateCameraMark does nothing. Its type
     * picks the layout in createStampView. Its left and top fields hold the dragged position,
     * where -1 means not yet placed.
     */
    var selectedStamp: ListItem? = null

    override fun getLayoutId(): Int = R.layout.view_home_activity_camera

    /**
     * Nothing to load; all setup happens in initViews.
     */
    override fun initData() {}

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initViews(state: Bundle?) {

        // Both isedit and isFirst are written as true through MmkvUtils every time this screen
        // sets up its views.
        MmkvUtils.putValue("isedit", true)

        MmkvUtils.putValue("isFirst", true)

        val backgroundView: RelativeLayout = findViewById(R.id.home_camera_ll_bg)

        StatusBarLayoutHelper.attach(this, backgroundView)

        intent.getBooleanExtra("isTake", false)

        intent.getIntExtra("type", 1)

        // Must run before applyLayoutMode and before the first bind, because both size things from
        // previewSize. A 1080-pixel screen gives 1080 × 1439.
        previewSize = Size(getScreenWidth(), (fourThreeRatio * getScreenWidth()).toInt())

        // Created before the camera can start. The posted updateDisplayId below binds use cases,
        // and those pass this executor to the analyzer.
        cameraExecutor = Executors.newSingleThreadExecutor()

        // A null handler makes DisplayManager deliver callbacks on the calling thread's looper,
        // here the main thread.
        displayManager.registerDisplayListener(displayListener, null)

        val previewViewDelayed = findViewById<PreviewView>(R.id.home_camera_previewView)

        // view.display is only available once the view is attached. Reading the display id and
        // starting the camera are therefore posted rather than run inline.
        previewViewDelayed.post(Runnable { updateDisplayId() })

        // The popup and its listener must exist before the grid button can be pressed.
        initLayoutMenu()

        // The cast requires the PreviewView's parent to be a FrameLayout. This must come before
        // applyLayoutMode, whose frameParams?. writes would otherwise be skipped.
        frameParams = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams as FrameLayout.LayoutParams

        // At start collageLayout is 0, so this sizes the preview and result view to the full
        // previewSize and builds the stamp if one is chosen.
        applyLayoutMode()

        val backView = findViewById<ImageView>(R.id.home_camera_image_back)

        // Goes through onBackPressed, so this button follows the same previewMode rules as the
        // hardware back key.
        ViewClickBinder.bind(backView, ClickListener { onBackPressed() })

        val proportionView = findViewById<TextView>(R.id.home_camera_image_proportion)

        ViewClickBinder.bind(proportionView, 100, ClickListener {

            // PreviewProportionAction gets this activity and is run through runIfSet, like the
            // other buttons.
            runIfSet(this@HomeCameraActivity, PreviewProportionAction(this@HomeCameraActivity))

        })

        val switchButton: ImageView = findViewById<ImageView>(R.id.home_camera_image_switch)

        ViewClickBinder.bind(switchButton, ClickListener {

            // CameraSelectorAction swaps the lens when the camera permission is held, and
            // otherwise asks for the permission.
            runIfSet(this@HomeCameraActivity, CameraSelectorAction())

        })

        val jigsaw = findViewById<TextView>(R.id.home_camera_image_jigsaw)

        ViewClickBinder.bind(jigsaw, 500, ClickListener {

            // ModeSwitchAction toggles between the single-photo layout and the collage layouts,
            // and also leaves burst mode.
            runIfSet(this@HomeCameraActivity, ModeSwitchAction())

        })

        /** 返回 **/

        val jigsawReturn = findViewById<ImageView>(R.id.home_camera_jigsaw_return)

        // Leaves collage mode. This button is only made visible by ModeSwitchAction's collage
        // branch, so toggling collageMode here turns it back to false. The rest mirrors
        // ModeSwitchAction's exit branch.
        ViewClickBinder.bind(jigsawReturn, ClickListener {

            collageMode = !collageMode

            // Collages are never taken as a burst, so the shot count goes back to one and the
            // continuous button and its tip are reset.
            captureMode = 1

            var drawable = resources.getDrawable(R.drawable.icon_lianpai, null)

            // setCompoundDrawables draws with the bounds it is given, so each icon's bounds are
            // set to its minimum size first.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

            findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null)

            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE

            findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""

            /** 重置内部的九宫格按钮隐藏 **/

            collageLayout = 0

            // With collageLayout now 0, the grid button gets its idle icon back.
            drawable = resources.getDrawable(R.drawable.icon_multi_grid, null)

            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

            findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(null, drawable, null, null)

            // Continuous mode becomes available again. The grid controls are hidden, and the two
            // ll_ bars and the mark container return.
            findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.VISIBLE

            findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.GONE

            findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility = View.GONE

            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE

            findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE

            // With layout 0, applyLayoutMode empties the mask container and gives the preview and
            // result view the full previewSize again.
            applyLayoutMode()
        })

        val collageLayoutButton = findViewById<TextView>(R.id.home_camera_image_palaces)

        ViewClickBinder.bind(collageLayoutButton, ClickListener {

            // Copied to a local so the null check and the calls use the same popup instance.
            val layoutMenu = layoutMenuPopup

            layoutMenu?.let { layoutPicker ->

                val nineGridView = findViewById<TextView>(R.id.home_camera_image_palaces)

                // The popup is anchored to the grid button and marks the current collageLayout as
                // selected. The listener set in initLayoutMenu applies a new choice.
                layoutPicker.showAt(nineGridView)

                layoutPicker.updateSelection(collageLayout)
            }
        })

        val takePicture = findViewById<ImageView>(R.id.home_camera_image_take_picture)

        ViewClickBinder.bind(takePicture, 1000, ClickListener {

            /** 是否开启权限 **/

            if (!areAllGranted("android.permission.CAMERA")) {

                // Without the camera permission nothing is captured. The press is dropped rather
                // than queued, and the user presses again once the camera has started.
                requestCameraAndStart(0, true)

                return@ClickListener
            }

            // A single shot goes through takePhoto(). That also drives the collage steps, because
            // its callback branches on collageLayout and stepIndex.
            if (captureMode == 1) {

                takePhoto()
            } else {

                /** 若开启九宫格模式 **/

                previewMode = 2

                // Burst path: previewMode is now 2, so back cancels the countdown and the job.
                // Every other control is hidden during the countdown and burst, and only the
                // cancel button is shown.
                var back: ImageView = findViewById<ImageView>(R.id.home_camera_image_back)

                back.visibility = View.GONE

                var proportion: TextView = findViewById<TextView>(R.id.home_camera_image_proportion)

                proportion.visibility = View.GONE

                var switch: ImageView = findViewById<ImageView>(R.id.home_camera_image_switch)

                switch!!.visibility = View.GONE

                var all: LinearLayout = findViewById<LinearLayout>(R.id.home_camera_left_all)

                all.visibility = View.GONE

                var takeImg: ImageView = findViewById<ImageView>(R.id.home_camera_image_take_picture)

                takeImg!!.visibility = View.GONE

                var watermarkBar: LinearLayout = findViewById<LinearLayout>(R.id.ll_shuiyin)

                watermarkBar.visibility = View.GONE

                var locationBar: LinearLayout = findViewById<LinearLayout>(R.id.ll_weizhi)

                locationBar.visibility = View.GONE

                var markTip: FrameLayout = findViewById<FrameLayout>(R.id.home_camera_mark)

                markTip.visibility = View.GONE

                var completeAllLayout: RelativeLayout = findViewById<RelativeLayout>(R.id.home_camera_complete_all)

                completeAllLayout.visibility = View.GONE

                var llcontinuous: LinearLayout = findViewById<LinearLayout>(R.id.home_camera_tip_continuous)

                llcontinuous.visibility = View.GONE

                var cancelBt: ImageView = findViewById<ImageView>(R.id.home_camera_image_cancel)

                cancelBt.visibility = View.VISIBLE

                // The shots themselves begin from the countdown's onFinish, not from this click.
                startCountdown()
            }
        })

        val cancelBt = findViewById<ImageView>(R.id.home_camera_image_cancel)

        ViewClickBinder.bind(cancelBt, ClickListener {
            // Stopping the countdown before the job means an unfinished countdown can no longer
            // launch a burst.
            burstCountdown.cancel()
            if (captureJob != null) {
                captureJob?.cancel()
            }
            // The follow-up runs in a new IO-dispatched scope that is not tied to this activity's
            // lifecycle.
            CoroutineScope(Dispatchers.IO).launch(block = CancelCaptureCoroutine(this@HomeCameraActivity, null))
        })

        val continuous = findViewById<TextView>(R.id.home_camera_image_continuous)

        ViewClickBinder.bind(continuous, 500, ClickListener {

            // ContinuousModeAction receives the activity and is run through runIfSet.
            runIfSet(this@HomeCameraActivity, ContinuousModeAction(
                this@HomeCameraActivity
            ))

        })

        val tipClose = findViewById<ImageView>(R.id.home_camera_tip_close)

        ViewClickBinder.bind(tipClose, ClickListener {

            // Leaves burst mode. The shot count goes back to 1, the tip is hidden and its text
            // cleared, and the ll_ bars and mark container come back, the same as
            // showCameraControls shows when captureMode is 1.
            captureMode = 1

            var draw = resources.getDrawable(R.drawable.icon_lianpai, null)

            draw.setBounds(0, 0, draw.minimumWidth, draw.minimumHeight)

            findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, draw, null, null)

            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE

            findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""

            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE

            findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE

        })

        val tipReturn = findViewById<TextView>(R.id.home_camera_image_return)

        ViewClickBinder.bind(tipReturn, ClickListener {

            // Drops the current result or collage and returns to the live preview.
            // applyLayoutStyle rewinds stepIndex and the preview position for the current layout,
            // and initHomeCameraView restores the controls 200 ms later.
            applyLayoutStyle()

            initHomeCameraView()

            // Runs at once, while the view changes from initHomeCameraView are still waiting on
            // its delay.
            previewMode = 0

        })

        val imageUpload = findViewById<ImageView>(R.id.home_camera_image_upload)

        ViewClickBinder.bind(imageUpload, ClickListener {

            // Saving needs storage permissions. runWithPermissions is given them, the value 2 and
            // SaveCompositeTask as the work to run.
            runWithPermissions(
                this@HomeCameraActivity,
                getStoragePermissions(),
                2,
                SaveCompositeTask(this@HomeCameraActivity)
            )

        })

        val ll_shuiyin = findViewById<LinearLayout>(R.id.ll_shuiyin)

        ViewClickBinder.bind(ll_shuiyin, ClickListener {

            // ShowStampPickerAction is run through runIfSet with this activity.
            runIfSet(this@HomeCameraActivity, ShowStampPickerAction(this@HomeCameraActivity))
        })

        val ll_weizhi = findViewById<LinearLayout>(R.id.ll_weizhi_nom)

        ViewClickBinder.bind(ll_weizhi, ClickListener {

            // The click listener is on ll_weizhi_nom, the view startLocating swaps for a progress
            // bar. CameraMarkClickAction is run through runIfSet.
            runIfSet(this@HomeCameraActivity, CameraMarkClickAction(this@HomeCameraActivity))
        })
    }

    override fun onBackPressed() {
        // Every branch ends with finish(); the branches differ only in what is reset first. Modes
        // 1 and 3 reset the result or collage views, mode 2 stops the countdown and the burst job,
        // and any other value finishes at once.
        when (previewMode) {
            1 -> {
                initHomeCameraView()
                applyLayoutStyle()
                previewMode = 0
                finish()
            }
            2 -> {
                // Cancelling the countdown first stops onFinish from launching a new burst after
                // back has been pressed.
                burstCountdown.cancel()

                captureJob?.cancel()

                // Pause analysis first
                CoroutineScope(Dispatchers.Main).launch {
                    // Touches views, so it uses the main dispatcher. The scope is a new one, not
                    // the activity's lifecycle scope, so finish() below does not cancel it.
                    showCameraControls()
                    // Waits half a second after the controls return before previewMode and
                    // captureJob are cleared.
                    delay(500)
                    resetCaptureFlags()
                }
                previewMode = 0
                finish()
            }
            3 -> {
                initHomeCameraView()
                applyLayoutStyle()
                previewMode = 0
                finish()
            }
            else -> finish()
        }
    }

    override fun onDestroy() {
        // Releases what initViews set up: the analysis and capture thread, the display listener,
        // the countdown and any pending main-thread callbacks. The use cases are bound to this
        // activity's lifecycle, and CameraX unbinds them when it is destroyed.
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        burstCountdown.cancel()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        // Clean up the camera
        cameraProvider?.let {
            // Nothing in this class sets it back to false, so after the first pause every resume
            // binds the camera again.
            wasCapturing = true
            it.unbindAll()
        }
    }

    override fun onResume() {
        super.onResume()
        // Pick up where we left off
        if (wasCapturing) {
            // startCamera binds all use cases again with the current cameraSelector, so a lens
            // switch made before the pause is kept.
            startCamera()
        }


    }

    /**
     * Set local var cameraProvider and binds the
     * different use cases to cameraProvider
     */
    private fun bindCameraUseCases(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        // Called from the provider future's listener on the main executor, so get() returns a
        // result that is already complete instead of blocking. If get() fails, the method returns
        // without binding, and both the provider field and the camera stay as they were.
        try {

            cameraProvider = cameraProviderFuture.get()
        } catch (e: InterruptedException) {
            return
        } catch (e: ExecutionException) {
            return
        }
        // view.display is only non-null while the PreviewView is attached. The posted first call
        // and the later lifecycle calls all happen while it is attached.
        val metrics = DisplayMetrics().also {
            findViewById<PreviewView>(R.id.home_camera_previewView).display.getRealMetrics(
                it
            )
        }
        getAspectRatio(metrics.widthPixels, metrics.heightPixels)

        // Rotation is read once here and built into all three use cases; afterwards only
        // imageCapture is kept current by displayListener. The local val below shadows the field
        // so the rest of the method works on a non-null provider.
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
        imageAnalyzer.setAnalyzer(cameraExecutor) { image -> image.imageInfo.rotationDegrees; image.close() }


        // Must unbind the use-cases before rebinding them
        cameraProvider.unbindAll()

        // Preview, ImageCapture (quality-first capture mode, flash off) and ImageAnalysis all ask
        // for previewSize and the current rotation. The analyzer reads each frame's rotation and
        // closes the frame, since CameraX delivers no more frames to an analyzer until the last
        // image is closed. unbindAll above clears the previous set before the new one, possibly
        // for another lens, is bound.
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
            // A bind failure, such as no camera matching the selector, is only logged. The preview
            // stays blank, and imageCapture holds a newly built use case that is not bound.
            Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
        }
    }

    private fun updateDisplayId() {
        // Must run after the PreviewView is attached, which is why initViews posts it. It records
        // the display for displayListener and then starts the camera for the first time.
        findViewById<PreviewView>(R.id.home_camera_previewView).let { view ->
            // Keep track of the display in which this view is attached
            previewDisplayId = view.display.displayId
            startCamera()

        }
    }


    fun takePhoto() {
        // Single-shot capture for layout 0 and for every collage step. The JPEG goes to the
        // external cache directory, and the saved callback passes its URI to the UI thread. There
        // updateViewsForMode either shows the result or fills the next collage cell and moves the
        // preview on.
        val imageCapture = checkNotNull(imageCapture) { "Camera initialization failed." }

        val metadata = ImageCapture.Metadata().apply {
            // With no camera_mirror value stored, the back camera gets isReversedHorizontal false
            // and the front camera true. A stored value is applied to both lenses, inverted, so
            // stored true means no reversal on either.
            isReversedHorizontal = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) !MmkvUtils.getBoolean("camera_mirror", true) else !MmkvUtils.getBoolean("camera_mirror", false)
        }

        // The file name is a timestamp down to milliseconds, so two presses in the same
        // millisecond map to the same file.
        val fileName = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS")
        // 判断cache目录是否存在
        val fileDir = this.externalCacheDir
        // If the cache directory is null or missing, the press does nothing at all: no capture and
        // no view change.
        if (fileDir != null && fileDir.exists() && fileDir.isDirectory) {
            val path = fileDir.absolutePath + String.format("/%s.jpg", fileName.format(System.currentTimeMillis()))
            val file = File(path)
            // createNewFile returns false without error if the name already exists. The exists
            // check still passes, and the capture then writes over that file.
            file.createNewFile()
            if (file.exists()) {
                // The output options carry the mirror metadata, so reversal is applied when the
                // image is written.
                val outputOptions = ImageCapture.OutputFileOptions.Builder(file).setMetadata(metadata).build()
                //记录图片URI
                imageCapture.takePicture(outputOptions, cameraExecutor,
                        object : ImageCapture.OnImageSavedCallback {
                            override fun onError(exception: ImageCaptureException) {
                                // Failures are only printed. The views keep their state from
                                // before the shot, so a collage step is not advanced and the same
                                // cell can be tried again.
                                exception.printStackTrace()
                            }

                            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                                // If savedUri is null, the URI is built from the file this capture
                                // wrote.
                                val uri = outputFileResults.savedUri ?: Uri.fromFile(file)


                                // The callback runs on cameraExecutor. imageUri is set here first,
                                // then the view work is posted to the UI thread, where it loads
                                // that URI.
                                setSavedUri(uri)

                                val activity: HomeCameraActivity = this@HomeCameraActivity

                                val update = Runnable {
                                    updateViewsForMode(activity)
                                }
                                activity.runOnUiThread(update)
                            }

                            // 按模式更新视图
                            private fun updateViewsForMode(activity: HomeCameraActivity) {
                                // The left controls are hidden after every shot. The branch is
                                // picked by collageLayout and, inside a collage, by stepIndex.
                                // Each step loads the new photo into the cell the preview was
                                // covering, then moves the preview to the next cell by changing
                                // frameParams. The last step hides the preview and capture
                                // controls and shows upload.
                                activity.findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.GONE
                                // Activity state is reached through the companion accessors
                                // because this code lives in an anonymous callback object.
                                when (HomeCameraActivity.getCollageLayout(activity)) {
                                    // 单张
                                    0 -> {
                                        // Layout 0: previewMode 1 makes back reset the result view
                                        // before finishing.
                                        HomeCameraActivity.setPreviewMode(activity, 1)

                                        val imgShow = activity.findViewById<ImageView>(R.id.home_camera_image_show)
                                        // Glide loads the saved file from imageUri into the
                                        // full-size result view.
                                        Glide.with(activity).load(activity.imageUri).into(imgShow)

                                        activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                        activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                        activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                        activity.findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                        activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                                        activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE

                                        // The preview is hidden and the complete_all panel with
                                        // return and upload is shown, so the shot can be saved or
                                        // dropped.
                                        activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE

                                        activity.findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                        activity.findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                                        activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE
                                    }
                                    // 二张
                                    1 -> {
                                        // Layout 1, two cells stacked. previewMode 3 marks a
                                        // collage in progress for the back key.
                                        HomeCameraActivity.setPreviewMode(activity, 3)

                                        // 设置预览布局参数
                                        HomeCameraActivity.getPreviewLayoutParams(activity)?.width = HomeCameraActivity.getPreviewSize(activity).width
                                        // Full width and half height: with previewSize 1080 × 1439
                                        // the preview is 1080 × 719.
                                        HomeCameraActivity.getPreviewLayoutParams(activity)?.height = HomeCameraActivity.getPreviewSize(activity).height / 2

                                        activity.findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                        activity.findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE


                                        // Step 0: the shot just taken was in the top half, so it
                                        // goes into cell a. The preview drops to the bottom half
                                        // with a top margin of half the height, 719 in the
                                        // example.
                                        if (HomeCameraActivity.getStepIndex(activity) == 0) {
                                            HomeCameraActivity.setStepIndex(activity, 1)
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 2

                                            // Needs overlayView to hold the mask inflated by
                                            // applyLayoutMode for this layout. If the cell lookup
                                            // returns null, the cast throws.
                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.id_mask_11_a) as ImageView)

                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            // Between steps only the lens switch stays available;
                                            // back, proportion and upload are hidden.
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 1) {
                                            // Step 1 is the last cell. stepIndex wraps to 0, the
                                            // bottom photo fills cell b, every capture control and
                                            // the preview are hidden, and upload is shown.
                                            HomeCameraActivity.setStepIndex(activity, 0)

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.id_mask_11_b) as ImageView)

                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                                            activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                                            activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE

                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE


                                            // Moves the preview back to the top cell so the next
                                            // collage starts from the first position.
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.TOP
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = 0
                                        }
                                    }
                                    // 四张
                                    2 -> {
                                        // Layout 2, a 2 × 2 grid. Cell order is top-left a,
                                        // top-right b, bottom-left c, bottom-right d.
                                        HomeCameraActivity.setPreviewMode(activity, 3)

                                        // 设置预览布局参数
                                        HomeCameraActivity.getPreviewLayoutParams(activity)?.width = HomeCameraActivity.getPreviewSize(activity).width / 2
                                        // One quarter of the area: 540 × 719 with the example
                                        // previewSize.
                                        HomeCameraActivity.getPreviewLayoutParams(activity)?.height = HomeCameraActivity.getPreviewSize(activity).height / 2

                                        activity.findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                        activity.findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                                        if (HomeCameraActivity.getStepIndex(activity) == 0) {
                                            // Step 0: the top-left shot fills a, and the preview
                                            // moves to the top-right cell.
                                            HomeCameraActivity.setStepIndex(activity, 1)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.TOP or Gravity.END

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.id_mask_44_a) as ImageView)

                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 1) {
                                            // Step 1: the top-right shot fills b, and the preview
                                            // moves to bottom-left, with a top margin of 719 in
                                            // the example.
                                            HomeCameraActivity.setStepIndex(activity, 2)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 2

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.START

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.id_mask_44_b) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 2) {
                                            // Step 2: the bottom-left shot fills c, and the same
                                            // margin with END gravity puts the preview
                                            // bottom-right.
                                            HomeCameraActivity.setStepIndex(activity, 3)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 2

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.END

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.id_mask_44_c) as ImageView)

                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 3) {
                                            // Step 3 is the last cell. It fills d, hides the
                                            // capture controls and puts the preview back at
                                            // top-left with no margin.
                                            HomeCameraActivity.setStepIndex(activity, 0)

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.id_mask_44_d) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                                            activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                                            activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE

                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE


                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.TOP or Gravity.START
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = 0
                                        }
                                    }
                                    // 二张（左右）
                                    3 -> {
                                        // Layout 3, two cells side by side. Each cell is half
                                        // width and full height, 540 × 1439 in the example.
                                        HomeCameraActivity.setPreviewMode(activity, 3)

                                        // 设置预览布局参数
                                        HomeCameraActivity.getPreviewLayoutParams(activity)?.width = HomeCameraActivity.getPreviewSize(activity).width / 2
                                        HomeCameraActivity.getPreviewLayoutParams(activity)?.height = HomeCameraActivity.getPreviewSize(activity).height

                                        activity.findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                        activity.findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE

                                        if (HomeCameraActivity.getStepIndex(activity) == 0) {
                                            // Step 0: the left shot fills a, and the preview moves
                                            // to the right half.
                                            HomeCameraActivity.setStepIndex(activity, 1)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.END

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.id_mask_12_a) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 1) {
                                            // Step 1 is the last cell. It fills b, shows upload
                                            // and moves the preview back to the left half.
                                            HomeCameraActivity.setStepIndex(activity, 0)

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.id_mask_12_b) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                                            activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                                            activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE

                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE


                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.START
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = 0
                                        }
                                    }
                                    // 三张
                                    4 -> {
                                        // Layout 4, three cells stacked. Each cell is full width
                                        // and a third high; 1439 / 3 is 479 in integer division.
                                        HomeCameraActivity.setPreviewMode(activity, 3)

                                        // 设置预览布局参数
                                        HomeCameraActivity.getPreviewLayoutParams(activity)?.width = HomeCameraActivity.getPreviewSize(activity).width
                                        HomeCameraActivity.getPreviewLayoutParams(activity)?.height = HomeCameraActivity.getPreviewSize(activity).height / 3

                                        activity.findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                        activity.findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE

                                        if (HomeCameraActivity.getStepIndex(activity) == 0) {
                                            // Step 0: the top shot fills a, and the preview moves
                                            // to the middle row with a top margin of 479.
                                            HomeCameraActivity.setStepIndex(activity, 1)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 3

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.id_mask_13_a) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 1) {
                                            // Step 1: the middle shot fills b. The preview moves
                                            // to the bottom row: h / 3 * 2 is 479 × 2 = 958, one
                                            // pixel less than 1439 × 2 / 3 = 959.
                                            HomeCameraActivity.setStepIndex(activity, 2)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 3 * 2

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.id_mask_13_b) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.START
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 2) {
                                            // Step 2 is the last cell. It fills c and puts the
                                            // preview back at the top with no margin.
                                            HomeCameraActivity.setStepIndex(activity, 0)

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.id_mask_13_c) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                                            activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                                            activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE

                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE


                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.TOP
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = 0
                                        }
                                    }
                                    // 三张（上二下一）
                                    5 -> {
                                        // Layout 5: one full-width cell on top and two half-width
                                        // cells below. Unlike the other layouts, the preview size
                                        // changes between steps, so the steps set width and height
                                        // themselves and pass them to the PreviewView with
                                        // setLayoutParams.
                                        HomeCameraActivity.setPreviewMode(activity, 3)

                                        activity.findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                        activity.findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE
                                        // Step 0: the full-width top shot fills a. The preview
                                        // becomes 540 × 719 at bottom-left.
                                        if (HomeCameraActivity.getStepIndex(activity) == 0) {
                                            // 设置预览布局参数
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.width = HomeCameraActivity.getPreviewSize(activity).width / 2
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.height = HomeCameraActivity.getPreviewSize(activity).height / 2

                                            // Gravity and topMargin are set after this call on the
                                            // same object, so they are read by the layout this
                                            // call requests.
                                            activity.findViewById<PreviewView>(R.id.home_camera_previewView).setLayoutParams(HomeCameraActivity.getPreviewLayoutParams(activity))

                                            HomeCameraActivity.setStepIndex(activity, 1)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.START
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 2

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.id_mask_21_a) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 1) {
                                            // Step 1: the bottom-left shot fills b, and the
                                            // preview moves to bottom-right at the same size.
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.width = HomeCameraActivity.getPreviewSize(activity).width / 2
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.height = HomeCameraActivity.getPreviewSize(activity).height / 2

                                            activity.findViewById<PreviewView>(R.id.home_camera_previewView).setLayoutParams(HomeCameraActivity.getPreviewLayoutParams(activity))

                                            HomeCameraActivity.setStepIndex(activity, 2)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.END
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 2

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.id_mask_21_b) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 2) {
                                            // Step 2 is the last cell. It fills c and resets the
                                            // preview to full width and half height at the top,
                                            // ready for cell a of the next round.
                                            HomeCameraActivity.setStepIndex(activity, 0)

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.id_mask_21_c) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                                            activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                                            activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE


                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.TOP
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = 0
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.width = HomeCameraActivity.getPreviewSize(activity).width
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.height = HomeCameraActivity.getPreviewSize(activity).height / 2
                                            activity.findViewById<PreviewView>(R.id.home_camera_previewView).setLayoutParams(HomeCameraActivity.getPreviewLayoutParams(activity))
                                        }
                                    }
                                    // 六张
                                    6 -> {
                                        // Layout 6, three rows of two cells at 540 × 479 each in
                                        // the example. The order runs left to right, top to
                                        // bottom: a, b, c, d, e, f.
                                        HomeCameraActivity.setPreviewMode(activity, 3)

                                        // 设置预览布局参数
                                        HomeCameraActivity.getPreviewLayoutParams(activity)?.width = HomeCameraActivity.getPreviewSize(activity).width / 2
                                        HomeCameraActivity.getPreviewLayoutParams(activity)?.height = HomeCameraActivity.getPreviewSize(activity).height / 3

                                        activity.findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.VISIBLE
                                        activity.findViewById<TextView>(R.id.home_camera_image_return).visibility = View.VISIBLE

                                        if (HomeCameraActivity.getStepIndex(activity) == 0) {
                                            // Step 0: a is filled, and the preview moves to
                                            // top-right.
                                            HomeCameraActivity.setStepIndex(activity, 1)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.TOP or Gravity.END

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.id_mask_32_a) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 1) {
                                            // Step 1: b is filled, and the preview moves to
                                            // middle-left, with a margin of 479.
                                            HomeCameraActivity.setStepIndex(activity, 2)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 3

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.START

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.id_mask_32_b) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 2) {
                                            // Step 2: c is filled, and the preview moves to
                                            // middle-right.
                                            HomeCameraActivity.setStepIndex(activity, 3)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 3

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.END

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.id_mask_32_c) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 3) {
                                            // Step 3: d is filled, and the preview moves to
                                            // bottom-left, with a margin of 958.
                                            HomeCameraActivity.setStepIndex(activity, 4)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 3 * 2

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.START

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.id_mask_32_d) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 4) {
                                            // Step 4: e is filled, and the preview moves to
                                            // bottom-right.
                                            HomeCameraActivity.setStepIndex(activity, 5)

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = HomeCameraActivity.getPreviewSize(activity).height / 3 * 2

                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.END

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.id_mask_32_e) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.GONE
                                        } else if (HomeCameraActivity.getStepIndex(activity) == 5) {
                                            // Step 5 is the last cell. It fills f, shows upload
                                            // and puts the preview back at top-left.
                                            HomeCameraActivity.setStepIndex(activity, 0)

                                            Glide.with(activity).load(activity.imageUri).into(HomeCameraActivity.getPhotoContainer(activity)?.findViewById<View?>(R.id.id_mask_32_f) as ImageView)


                                            activity.findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                                            activity.findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                                            activity.findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                                            activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                                            activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                                            activity.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.GONE

                                            activity.findViewById<ImageView>(R.id.home_camera_image_upload).visibility = View.VISIBLE


                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.gravity = Gravity.TOP or Gravity.START
                                            HomeCameraActivity.getPreviewLayoutParams(activity)?.topMargin = 0
                                        }
                                    }
                                }
                            }
                        })
            }
        }
    }

    fun initLayoutMenu() {
        // Builds the popup once. Its listener stores the chosen index as collageLayout, rebuilds
        // the mask and preview size through applyLayoutMode, then shows the matching icon on the
        // grid button. stepIndex and the preview's gravity and top margin are not touched;
        // applyLayoutStyle resets those.
        layoutMenuPopup = LayoutMenuPopup(this)
        layoutMenuPopup!!.setSelectionListener ( object :
            LayoutMenuPopup.OnLayoutSelectedListener {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onOptionSelected(index: Int) {
                collageLayout = index
                applyLayoutMode()
                // Puts the icon of the chosen layout on top of the collageLayoutButton button
                when (index) {
                    // 0x1 to 0x6 are the same values 1 to 6 that applyLayoutMode uses. Index 0 has
                    // no branch, so the grid button keeps its current icon.
                    0x1 -> {
                        val drawable: Drawable =
                            resources.getDrawable(
                                R.mipmap.icon_multi_grid,
                                null
                            )
                        // setCompoundDrawables draws with the bounds it is given, unlike the
                        // WithIntrinsicBounds variant, so each icon gets its minimum size as
                        // bounds first.
                        drawable.setBounds(
                            0x0,
                            0x0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(
                                null,
                                drawable, null, null
                            )
                    }

                    0x2 -> {
                        val drawable: Drawable =
                            resources.getDrawable(
                                R.mipmap.icon_grid_2,
                                null
                            )
                        drawable.setBounds(
                            0x0,
                            0x0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(
                                null,
                                drawable, null, null
                            )
                    }

                    0x3 -> {
                        val drawable: Drawable =
                            resources.getDrawable(
                                R.mipmap.icon_grid_3,
                                null
                            )
                        drawable.setBounds(
                            0x0,
                            0x0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(
                                null,
                                drawable, null, null
                            )
                    }

                    0x4 -> {
                        val drawable: Drawable =
                            resources.getDrawable(
                                R.mipmap.icon_grid_4,
                                null
                            )
                        drawable.setBounds(
                            0x0,
                            0x0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(
                                null,
                                drawable, null, null
                            )
                    }

                    0x5 -> {
                        val drawable: Drawable =
                            resources.getDrawable(
                                R.mipmap.icon_grid_5,
                                null
                            )
                        drawable.setBounds(
                            0x0,
                            0x0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(
                                null,
                                drawable, null, null
                            )
                    }

                    0x6 -> {
                        val drawable: Drawable =
                            resources.getDrawable(
                                R.mipmap.icon_grid_6,
                                null
                            )
                        drawable.setBounds(
                            0x0,
                            0x0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        findViewById<TextView>(R.id.home_camera_image_palaces)
                            .setCompoundDrawables(
                                null,
                                drawable, null, null
                            )
                    }
                }
            }
        })
    }

    fun startCountdown() {
        // Starts burstCountdown with a listener. While counting, it shows the remaining whole
        // seconds; when done, it hides the counter and launches BurstCaptureCoroutine on the main
        // dispatcher. CountdownController decides the length and the tick rate.
        burstCountdown.start(object : CountdownTickListener() {
            override fun onFinish() {
                findViewById<TextView>(R.id.home_camera_chronometer)
                    .visibility = View.GONE
                // Stored in captureJob so the cancel button and the back key can stop the burst.
                // It runs in a new scope, not tied to this activity's lifecycle.
                captureJob =
                    CoroutineScope(
                        Dispatchers.Main
                    ).launch(
                        block = BurstCaptureCoroutine(
                            this@HomeCameraActivity
                        )
                    )
            }

            // Nothing is done on cancel. The counter keeps whatever visibility the last tick gave
            // it, until showCameraControls hides it.
            override fun onCancel() {

            }

            // 0x3E8 is 1000, and integer division rounds down: 2999 ms shows 2 and 999 ms shows 0.
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.home_camera_chronometer)
                    .visibility = View.VISIBLE
                // Remaining time in whole seconds
                findViewById<TextView>(R.id.home_camera_chronometer).text =
                    (millisUntilFinished / 0x3E8).toString()
            }
        })
    }

    // Sizes the preview, the captured image and the mask cells for the current capture mode.
    fun applyLayoutMode() {
        // The result view is made visible for every layout. Each collage branch empties the mask
        // container, inflates that layout's mask into overlayView and sizes the preview to one
        // cell and each mask cell to its share of previewSize. stepIndex, gravity and topMargin
        // are left as they are.
        findViewById<ImageView>(R.id.home_camera_image_show).visibility = View.VISIBLE;

        when (collageLayout) {
            0 -> {
                // Layout 0: no mask; the preview and result view both take the full previewSize,
                // 1080 × 1439 in the example.
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                frameParams?.width = previewSize.width;
                frameParams?.height = previewSize.height;
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = frameParams;

                // Must come after the preview's params are assigned, because updateCameraMark
                // copies them to size the stamp container and its drag bounds.
                updateCameraMark();

                val layoutParams = findViewById<ImageView>(R.id.home_camera_image_show).layoutParams
                layoutParams.width = previewSize.width;
                layoutParams.height = previewSize.height;
                findViewById<ImageView>(R.id.home_camera_image_show).layoutParams = layoutParams;
            }
            1 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                // Inflated with no parent, so the XML root's layout params are dropped; addView
                // then gives it the container's defaults.
                overlayView = LayoutInflater.from(this).inflate(R.layout.item_camera_mask_11, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(overlayView);
                frameParams?.width = previewSize.width;
                // Preview 1080 × 719, the size of one of the two stacked cells.
                frameParams?.height = previewSize.height/2;
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = frameParams;

                overlayView?.findViewById<ImageView>(R.id.id_mask_11_a)?.layoutParams = LinearLayout.LayoutParams(previewSize.width, previewSize.height/2);
                overlayView?.findViewById<ImageView>(R.id.id_mask_11_b)?.layoutParams = LinearLayout.LayoutParams(previewSize.width, previewSize.height/2);
            }
            2 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                overlayView = LayoutInflater.from(this).inflate(R.layout.item_camera_mask_44, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(overlayView);
                // Preview and each of the four cells 540 × 719.
                frameParams?.width = previewSize.width/2;
                frameParams?.height = previewSize.height/2;
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = frameParams;

                overlayView?.findViewById<ImageView>(R.id.id_mask_44_a)?.layoutParams = LinearLayout.LayoutParams(previewSize.width/2, previewSize.height/2);
                overlayView?.findViewById<ImageView>(R.id.id_mask_44_b)?.layoutParams = LinearLayout.LayoutParams(previewSize.width/2, previewSize.height/2);
                overlayView?.findViewById<ImageView>(R.id.id_mask_44_c)?.layoutParams = LinearLayout.LayoutParams(previewSize.width/2, previewSize.height/2);
                overlayView?.findViewById<ImageView>(R.id.id_mask_44_d)?.layoutParams = LinearLayout.LayoutParams(previewSize.width/2, previewSize.height/2);
            }
            3 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                overlayView = LayoutInflater.from(this).inflate(R.layout.item_camera_mask_12, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(overlayView);
                // Preview and both cells 540 × 1439.
                frameParams?.width = previewSize.width/2;
                frameParams?.height = previewSize.height;
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = frameParams;

                overlayView?.findViewById<ImageView>(R.id.id_mask_12_a)?.layoutParams = LinearLayout.LayoutParams(previewSize.width/2, previewSize.height);
                overlayView?.findViewById<ImageView>(R.id.id_mask_12_b)?.layoutParams = LinearLayout.LayoutParams(previewSize.width/2, previewSize.height);
            }
            4 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                overlayView = LayoutInflater.from(this).inflate(R.layout.item_camera_mask_13, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(overlayView);
                frameParams?.width = previewSize.width;
                // Preview and each of the three cells 1080 × 479.
                frameParams?.height = previewSize.height/3;
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = frameParams;

                overlayView?.findViewById<ImageView>(R.id.id_mask_13_a)?.layoutParams = LinearLayout.LayoutParams(previewSize.width, previewSize.height/3);
                overlayView?.findViewById<ImageView>(R.id.id_mask_13_b)?.layoutParams = LinearLayout.LayoutParams(previewSize.width, previewSize.height/3);
                overlayView?.findViewById<ImageView>(R.id.id_mask_13_c)?.layoutParams = LinearLayout.LayoutParams(previewSize.width, previewSize.height/3);
            }
            5 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                overlayView = LayoutInflater.from(this).inflate(R.layout.item_camera_mask_21, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(overlayView);
                // The preview starts at the size of the full-width top cell. Cell a is 1080 × 719,
                // and cells b and c are 540 × 719.
                frameParams?.width = previewSize.width;
                frameParams?.height = previewSize.height/2;
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = frameParams;

                overlayView?.findViewById<ImageView>(R.id.id_mask_21_a)?.layoutParams = LinearLayout.LayoutParams(previewSize.width, previewSize.height/2);
                overlayView?.findViewById<ImageView>(R.id.id_mask_21_b)?.layoutParams = LinearLayout.LayoutParams(previewSize.width/2, previewSize.height/2);
                overlayView?.findViewById<ImageView>(R.id.id_mask_21_c)?.layoutParams = LinearLayout.LayoutParams(previewSize.width/2, previewSize.height/2);
            }
            6 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                overlayView = LayoutInflater.from(this).inflate(R.layout.item_camera_mask_32, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(overlayView);
                // Preview and each of the six cells 540 × 479.
                frameParams?.width = previewSize.width/2;
                frameParams?.height = previewSize.height/3;
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = frameParams;

                overlayView?.findViewById<ImageView>(R.id.id_mask_32_a)?.layoutParams = LinearLayout.LayoutParams(previewSize.width/2, previewSize.height/3);
                overlayView?.findViewById<ImageView>(R.id.id_mask_32_b)?.layoutParams = LinearLayout.LayoutParams(previewSize.width/2, previewSize.height/3);
                overlayView?.findViewById<ImageView>(R.id.id_mask_32_c)?.layoutParams = LinearLayout.LayoutParams(previewSize.width/2, previewSize.height/3);
                overlayView?.findViewById<ImageView>(R.id.id_mask_32_d)?.layoutParams = LinearLayout.LayoutParams(previewSize.width/2, previewSize.height/3);
                overlayView?.findViewById<ImageView>(R.id.id_mask_32_e)?.layoutParams = LinearLayout.LayoutParams(previewSize.width/2, previewSize.height/3);
                overlayView?.findViewById<ImageView>(R.id.id_mask_32_f)?.layoutParams = LinearLayout.LayoutParams(previewSize.width/2, previewSize.height/3);
            }
        }
    }

    fun saveCompositeImage(savedUri: Uri?, rootView: View?) {
        // Renders rootView into an ARGB_8888 bitmap of its current size. The stamp container is
        // painted over it when visible, and the result is written by saveBitmapToFolder before
        // Android Q, or saveBitmapToGallery from Q on. A null or unmeasured rootView gives a zero
        // size, so createBitmap throws. The outer catch then drops the save without the toast or
        // the reset.
        try {
            val compositeImage = Bitmap.createBitmap(rootView?.width ?: 0, rootView?.height ?: 0, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(compositeImage)
            rootView?.draw(canvas)

            // Paint the watermark overlay on top of the captured view when it is shown
            findViewById<FrameLayout>(R.id.home_camera_mark).takeIf { it.visibility == View.VISIBLE }?.run {
                // The container is drawn from its own top-left corner and pasted at 0,0 of the
                // composite, at the root view's size.
                val overlayBitmap = Bitmap.createBitmap(rootView?.width ?: 0, rootView?.height ?: 0, Bitmap.Config.ARGB_8888)
                draw(Canvas(overlayBitmap))
                canvas.drawBitmap(overlayBitmap, 0f, 0f, null)
            }

            compositeImage?.let { bitmap ->
                try {
                    // The app's label becomes the folder name under DCIM. A NameNotFoundException
                    // for this app's own package is only printed, and nothing is saved.
                    val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
                    val appLabel = packageManager.getApplicationLabel(applicationInfo) as String

                    // Before Q the image goes into public DCIM as a PNG; from Q on, MediaStore
                    // gets a JPEG. The saved format therefore depends on the Android version.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        saveBitmapToFolder(appLabel, bitmap)
                    } else {
                        saveBitmapToGallery(this, appLabel, bitmap)
                    }

                    // Recycling frees the pixel memory once the image is written; the bitmap must
                    // not be drawn again afterwards.
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                    System.gc()
                }catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            // Shown once the save branch returns, even if the writer only printed an error. The
            // views are then rewound for the next shot.
            ToastHelper.showShort("已保存到相册")
            applyLayoutStyle()
            initHomeCameraView()
        } catch (e: Exception) {
            // Failures while saving are ignored
        }
    }

    fun showCameraControls() {
        // Brings back the live camera screen after a burst or on back. The controls and preview
        // are shown; the countdown counter, the result panel and the cancel button are hidden.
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

        // With captureMode above 1, the burst tip stays and the ll_ bars are left as they are.
        // Otherwise the tip is hidden and the bars and mark container come back.
        if (captureMode > 1) {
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
        // One burst shot, numbered from 0. It is written to outputDirectory and shown in the
        // result view over the hidden preview. The media scanner is asked to index it. After shot
        // captureMode - 1 the controls are restored; with captureMode 3, shots 0, 1 and 2 are
        // taken and only shot 2 ends the burst.
        val imageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        val metadata = ImageCapture.Metadata()
        // Same mirror rule as takePhoto(): with nothing stored, the back lens is not reversed and
        // the front lens is.
        if (cameraSelector==CameraSelector.DEFAULT_BACK_CAMERA) {
            metadata.isReversedHorizontal = !MmkvUtils.getBoolean("camera_mirror",true)
        } else {
            metadata.isReversedHorizontal = !MmkvUtils.getBoolean("camera_mirror",false)
        }

        // Creates the whole folder chain when it is missing, before the first shot writes into it.
        if (!File(getOutputDirectoryPath()).exists()){
            File(getOutputDirectoryPath()).mkdirs()
        }

        // Named after the capture time in milliseconds, so shots need to be at least a millisecond
        // apart to get separate files.
        val photoFile = File(getOutputDirectoryPath(), "${System.currentTimeMillis()}.jpg")
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata)
            .build()

        imageCapture.takePicture(outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                // Runs on cameraExecutor. The URI is stored before the UI block below is posted.
                setSavedUri(outputFileResults.savedUri ?: Uri.fromFile(photoFile))

                runOnUiThread {
                    // INVISIBLE rather than GONE, so the preview keeps its size and place in the
                    // layout.
                    findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.INVISIBLE
                    Glide.with(this@HomeCameraActivity).load(imageUri).into(findViewById<ImageView>(R.id.home_camera_image_show))
                }

                // This local shadows the imageUri field with the path from
                // MediaUtils.getPathFromUri. The UI block above was declared before it, so that
                // block reads the field.
                val imageUri = MediaUtils.getPathFromUri(this@HomeCameraActivity, imageUri)
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$imageUri")))

                // After the last shot of a series, restore the camera views
                if (number == captureMode - 1) {
                    // Views and the toast must be handled on the UI thread, because this callback
                    // runs on cameraExecutor.
                    runOnUiThread {
                        showCameraControls()
                        ToastHelper.showShort("已保存到相册")
                        resetCaptureFlags()
                    }
                }

            }

            override fun onError(exception: ImageCaptureException) {
                // Only printed. If the final shot fails, the restore in onImageSaved never runs
                // for the burst.
                exception.printStackTrace()
            }
        })
    }

    /**
     * Every call gets the process-wide provider future and binds once it resolves, on the main
     * executor. Calls from updateDisplayId, onResume, the permission path and toggleCameraSelector
     * each bind every use case from scratch.
     */
    @SuppressLint("UnsafeOptInUsageError")
    fun startCamera() {

        Log.e("startCamera","....")
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener({

            bindCameraUseCases(cameraProviderFuture)

        }, ContextCompat.getMainExecutor(this))
    }

    fun getOutputDirectoryPath(): String {
        // Reading it here triggers the lazy path on first use.
        return outputDirectory
    }

    fun initHomeCameraView() {
        // Shows the camera controls and preview again after a 200 ms delay on the main dispatcher,
        // and hides the result panel. The ll_ bars and mark container come back only for
        // collageLayout 0, since collage mode keeps them hidden. Because of the delay, whatever
        // the caller does right after this call happens first.
        CoroutineScope(Dispatchers.Main).launch {
            delay(200)
            findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.VISIBLE
            findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.VISIBLE
            findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.GONE
            findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.VISIBLE
            if (collageLayout == 0) {
                findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
            }
        }
    }

    fun setSavedUri(uri: Uri?) {
        // Called from the capture callbacks on cameraExecutor; the views read the value later on
        // the UI thread.
        imageUri=uri
    }

    fun getAspectRatio(width: Int, height: Int): Int {
        // Uses longer side over shorter side, so orientation does not matter. 1080 × 2340 gives
        // 2.1667, which is 0.833 from 4:3 and 0.389 from 16:9, so RATIO_16_9. 1080 × 1440 gives
        // exactly 4:3. A tie (about 1.556) goes to 4:3 because of <=.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(previewRatio - 1.3333333333333333) <= abs(previewRatio - 1.7777777777777777)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    // Back to the preview once a burst is over or stopped
    fun resetCaptureFlags() {
        // Only bookkeeping: the job is dropped, not cancelled. The cancel click and back cancel it
        // themselves before this runs.
        previewMode = 0
        captureJob = null
    }

    /**
     * 设置全局样式
     */
    fun applyLayoutStyle () {
        // Rewinds the current collage to its first cell: stepIndex 0, every mask cell visible, and
        // the preview's gravity and top margin set to the first cell's position. Each cell cast
        // needs overlayView to hold the mask for this same collageLayout; a null lookup makes the
        // cast throw.
        when (collageLayout) {

            1 ->{
                stepIndex = 0
                (overlayView?.findViewById<ImageView>(R.id.id_mask_11_a) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.id_mask_11_b) as ImageView).updateVisibility(View.VISIBLE)
                //设置具体宽高
                frameParams?.gravity = Gravity.TOP
                // frameParams is the preview's own params object, so these writes reach the
                // preview at its next layout.
                frameParams?.topMargin = 0
            }

            // Layout 0 has no cells or steps; only the result view is shown again.
            0 -> {

                //设置显示的布局
                findViewById<ImageView>(R.id.home_camera_image_show).updateVisibility(View.VISIBLE)
            }

            // 2 × 2 grid: the first cell is top-left.
            2 -> {
                //设置显示的布局
                stepIndex = 0
                (overlayView?.findViewById<ImageView>(R.id.id_mask_44_a) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.id_mask_44_b) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.id_mask_44_c) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.id_mask_44_d) as ImageView).updateVisibility(View.VISIBLE)

                //设置具体宽高
                frameParams?.gravity = Gravity.START or Gravity.TOP
                frameParams?.topMargin = 0
            }

            // Side by side: the first cell is the left half.
            3 -> {
                //设置显示的布局
                stepIndex = 0
                (overlayView?.findViewById<ImageView>(R.id.id_mask_12_a) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.id_mask_12_b) as ImageView).updateVisibility(View.VISIBLE)

                //设置具体宽高
                frameParams?.gravity = Gravity.START
                frameParams?.topMargin = 0
            }

            // Three rows of two: the first cell is top-left.
            6 -> {   //营业执照
                //设置显示的布局
                stepIndex = 0
                (overlayView?.findViewById<ImageView>(R.id.id_mask_32_a) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.id_mask_32_b) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.id_mask_32_c) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.id_mask_32_d) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.id_mask_32_e) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.id_mask_32_f) as ImageView).updateVisibility(View.VISIBLE)

                //设置具体宽高
                frameParams?.gravity = Gravity.START or Gravity.TOP
                frameParams?.topMargin = 0
            }

            // Three stacked: the first cell is the top row.
            4 -> {
                //设置显示的布局
                stepIndex = 0
                (overlayView?.findViewById<ImageView>(R.id.id_mask_13_a) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.id_mask_13_b) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.id_mask_13_c) as ImageView).updateVisibility(View.VISIBLE)

                //设置具体宽高
                frameParams?.gravity = Gravity.TOP
                frameParams?.topMargin = 0
            }

            // Top cell full width, then two halves below: the preview goes back to the top.
            5 -> { //行驶证照片 两面拍
                //设置显示的布局
                stepIndex = 0
                (overlayView?.findViewById<ImageView>(R.id.id_mask_21_a) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.id_mask_21_b) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.id_mask_21_c) as ImageView).updateVisibility(View.VISIBLE)

                //设置具体宽高
                frameParams?.gravity = Gravity.TOP
                frameParams?.topMargin = 0
                // Steps 1 and 2 of this layout shrink the preview to half width, so the
                // full-width, half-height size (1080 × 719 in the example) is restored. The params
                // are also assigned again so the size change takes effect.
                frameParams?.width = previewSize!!.width
                frameParams?.height = previewSize!!.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = frameParams

            }
        }
    }

    @SuppressLint("CheckResult")
    fun requestCameraAndStart(delayTime: Int, showCancel: Boolean) {
        // Asks runWithPermissions for the camera permissions, passing
        // CameraSelector.LENS_FACING_BACK as its third argument and startCamera as the block to
        // run.
        runWithPermissions(this, getCameraPermissions(), CameraSelector.LENS_FACING_BACK) {
            startCamera()
        }
    }
    /**
     * 切换相机摄像头
     */
    fun toggleCameraSelector() {
        // Any selector other than DEFAULT_BACK_CAMERA counts as front, so the swap always lands on
        // one of the two defaults. startCamera then unbinds and binds with the new lens.
        cameraSelector =
            if (cameraSelector ==CameraSelector.DEFAULT_BACK_CAMERA)
                CameraSelector.DEFAULT_FRONT_CAMERA
             else
                CameraSelector.DEFAULT_BACK_CAMERA
        startCamera()
    }

    /**
     * 不包括底部按钮的剩余高度
     */
    fun totalRemainingHeight(): Int {
        // Screen height from the default display, minus the bottom edge of home_camera_top_all.
        // measure(0, 0) does not move the view, so bottom comes from the last layout pass and is 0
        // before the first one. A 2340-pixel display with the bar ending at 160 gives 2180.
        val metric = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metric)
        val relativeLayout = findViewById<RelativeLayout>(R.id.home_camera_top_all)
        relativeLayout.measure(0,0)
        return metric.heightPixels - relativeLayout.bottom
    }

    /**
     * 显示进度条并开始定位
     */
    fun startLocating() {
        // Swaps ll_weizhi_nom for a progress bar while LocationUtil finds a position. Only
        // onLocation is overridden here, so only a delivered location swaps them back.
        findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility=View.GONE
        findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility=View.VISIBLE
        LocationUtil.getInstance().startLocation(object : LocationUtil.LocationCallback() {
            override fun onLocation(location: Location) {
                findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility=View.GONE
                findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility=View.VISIBLE
                // Rebuilds the stamp at its stored position. createStampView reads its texts from
                // MmkvUtils again, so newly stored values appear.
                updateCameraMark()
            }
        })
    }

    /**
     * 保存图片到相册
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveBitmapToGallery(activity: Activity, subDir: String, bitmap: Bitmap) {
        // Creates a MediaStore image row named IMG_ plus the current milliseconds under
        // DCIM/subDir, then writes the bitmap through the returned URI as a quality-100 JPEG. The
        // external collection is used when storage is mounted, the internal one otherwise.
        val fileName = "IMG_" + System.currentTimeMillis() + ".jpg"
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName) //保存文件名
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg") //文件类型
        // RELATIVE_PATH exists only from Android Q on, which the @RequiresApi annotation reflects.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/$subDir") //保存到指定子目录
        val resolver = activity.contentResolver
        val insertUri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } else {
            resolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values)
        }
        // A null insert result means no row was created; the method returns with nothing saved and
        // no error.
        if (null == insertUri) return
        try {
            //这里写入文件到MediaStore中
            val stream = resolver.openOutputStream(insertUri)
            // The stream is flushed and closed only when compress returns; IOException is printed
            // and then ignored.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            if (stream != null) {
                stream.flush()
                stream.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun saveBitmapToFolder(folder: String, bitmap: Bitmap) {
        // 获取SD卡的DCIM目录路径
        val dcimPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + folder
        // Pre-Q path: writes into public DCIM/folder, creating it when missing. If the directory
        // can neither be found nor created, nothing is written.
        val dcimDirectory = File(dcimPath)
        // 确保目录存在
        if ((dcimDirectory.exists() && dcimDirectory.isDirectory) || dcimDirectory.mkdirs()) {
            try {
                // 创建临时文件
                val tempFile = File.createTempFile("IMG_", ".png", dcimDirectory)
                // createTempFile adds a generated part between IMG_ and .png, so repeated saves
                // never collide. The quality argument of 100 has no effect for PNG, which is
                // lossless.
                val out = FileOutputStream(tempFile)
                // 将Bitmap压缩并写入文件
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
                out.close()
                // 将图片添加到媒体数据库，使其显示在系统相册中
                MediaScanUtils.scanFiles(applicationContext, tempFile)
            } catch (e: IOException) {
            }
        }
    }

    /**
     * 生成位置显示的水印
     */
    fun createStampView(): View {
        // Builds the stamp view for selectedStamp.type. The string stored under
        // location_city_aoiname fills mark_address_title in most layouts, with a fixed default
        // text when it is null or empty. Types 6, 9 and 15 take no text, 7 shows the current time,
        // and 11 also shows stored latitude and longitude. A null stamp or an unlisted type falls
        // to else, which builds the same view as type 1.
        val name = MmkvUtils.getString("location_city_aoiname")
        // 加载和配置复杂布局
        var textView: TextView?
        when (selectedStamp?.type) {
            1 -> {
                // Inflated with no parent, so the XML root's layout params are dropped.
                // updateCameraMark gives it new ones before adding it.
                val layout_mark_address = LayoutInflater.from(this)
                    .inflate(R.layout.view_home_camera_mark_address, null)
                textView = layout_mark_address.findViewById<TextView>(R.id.mark_address_title)
                if (name == null || name.isEmpty()) {
                    textView.text = "我在这里"
                } else {
                    textView.text = name
                }
                return layout_mark_address
            }

            15 -> {
                val layout_mark_quanmao = LayoutInflater.from(this)
                    .inflate(R.layout.view_home_camera_mark_quanmao, null)
                return layout_mark_quanmao
            }

            14 -> {
                val layout_mark_qiuwei = LayoutInflater.from(this)
                    .inflate(R.layout.view_home_camera_qiuwei, null)
                textView = layout_mark_qiuwei.findViewById<TextView>(R.id.mark_address_title)
                if (name == null || name.isEmpty()) {
                    textView.text = "我在这里"
                } else {
                    textView.text = name
                }
                return layout_mark_qiuwei
            }

            13 -> {
                val layout_mark_xiaokexing = LayoutInflater.from(this)
                    .inflate(R.layout.view_home_camera_mark_xiaokexing, null)
                textView =
                    layout_mark_xiaokexing.findViewById<TextView>(R.id.mark_address_title)
                if (name == null || name.isEmpty()) {
                    textView.text = "我在这里"
                } else {
                    textView.text = name
                }
                return layout_mark_xiaokexing
            }

            12 -> {
                val layout_mark_zhongguofeng = LayoutInflater.from(this)
                    .inflate(R.layout.view_home_camera_mark_zhongguofeng, null)
                textView =
                    layout_mark_zhongguofeng.findViewById<TextView>(R.id.mark_address_title)
                if (name == null || name.isEmpty()) {
                    textView.text = "我在这里"
                } else {
                    textView.text = name
                }
                return layout_mark_zhongguofeng
            }

            11 -> {
                val layout_mark_aruoduobing = LayoutInflater.from(this)
                    .inflate(R.layout.view_home_camera_mark_aruoduobing, null)
                textView =
                    layout_mark_aruoduobing.findViewById<TextView>(R.id.mark_address_title)
                if (name == null || name.isEmpty()) {
                    textView.text = "我在这里"
                } else {
                    textView.text = name
                }
                // If either value is missing or empty, both fields show -- so a half-stored
                // position is never shown.
                val latitude = MmkvUtils.getString("location_city_latitude")
                val longitude = MmkvUtils.getString("location_city_longitude")
                if (latitude == null || latitude.isEmpty() || longitude == null || longitude.isEmpty()) {
                    layout_mark_aruoduobing.findViewById<TextView>(R.id.mark_location_one)
                        .setText("--")
                    layout_mark_aruoduobing.findViewById<TextView>(R.id.mark_location_two)
                        .setText("--")
                } else {
                    layout_mark_aruoduobing.findViewById<TextView>(R.id.mark_location_one)
                        .setText(latitude.toString())
                    layout_mark_aruoduobing.findViewById<TextView>(R.id.mark_location_two)
                        .setText(longitude.toString())
                }
                return layout_mark_aruoduobing
            }

            10 -> {
                val layout_mark_wangong = LayoutInflater.from(this)
                    .inflate(R.layout.view_home_camera_mark_wangong, null)
                textView = layout_mark_wangong.findViewById<TextView>(R.id.mark_address_title)
                if (name == null || name.isEmpty()) {
                    textView.text = "我在这里"
                } else {
                    textView.text = name
                }
                return layout_mark_wangong
            }

            9 -> {
                val layout_mark_nvwanglou = LayoutInflater.from(this)
                    .inflate(R.layout.view_home_camera_mark_nvwanglou, null)
                return layout_mark_nvwanglou
            }

            8 -> {
                val layout_mark_tg5 = LayoutInflater.from(this)
                    .inflate(R.layout.view_home_camera_mark_tg5, null)
                textView = layout_mark_tg5.findViewById<TextView>(R.id.mark_address_title)
                if (name == null || name.isEmpty()) {
                    textView.text = "我在这里"
                } else {
                    textView.text = name
                }
                return layout_mark_tg5
            }

            7 -> {
                val layout_mark_varmin = LayoutInflater.from(this)
                    .inflate(R.layout.view_home_camera_mark_varmin, null)
                textView = layout_mark_varmin.findViewById<TextView>(R.id.mark_water_text_five)
                // The time is taken when the view is built and stays fixed until the stamp is
                // rebuilt.
                textView.text = DateUtils.getCurrentTime()
                return layout_mark_varmin
            }

            6 -> {
                val layout_mark_xiaxue = LayoutInflater.from(this)
                    .inflate(R.layout.view_home_camera_mark_xiaxue, null)
                return layout_mark_xiaxue
            }

            5 -> {
                val layout_mark_xiaoqingshi = LayoutInflater.from(this)
                    .inflate(R.layout.view_home_camera_mark_xiaoqingshi, null)
                textView =
                    layout_mark_xiaoqingshi.findViewById<TextView>(R.id.mark_address_title)
                if (name == null || name.isEmpty()) {
                    textView.text = "我在这里"
                } else {
                    textView.text = name
                }
                return layout_mark_xiaoqingshi
            }

            4 -> {
                val layout_mark_feichao = LayoutInflater.from(this)
                    .inflate(R.layout.view_home_camera_mark_feichao, null)
                textView = layout_mark_feichao.findViewById<TextView>(R.id.mark_address_title)
                if (name == null || name.isEmpty()) {
                    textView.text = "我在这里"
                } else {
                    textView.text = name
                }
                return layout_mark_feichao
            }

            3 -> {
                val layout_mark_daka = LayoutInflater.from(this)
                    .inflate(R.layout.view_home_camera_mark_daka, null)
                textView = layout_mark_daka.findViewById<TextView>(R.id.mark_address_title)
                if (name == null || name.isEmpty()) {
                    textView.text = "我在这里"
                } else {
                    textView.text = name
                }
                return layout_mark_daka
            }

            2 -> {
                val layout_mark_art = LayoutInflater.from(this)
                    .inflate(R.layout.view_home_camera_mark_art, null)
                textView = layout_mark_art.findViewById<TextView>(R.id.mark_address_title)
                val textViewTime = layout_mark_art.findViewById<TextView>(R.id.mark_pendant_time)
                // Combines a fixed prefix with the app_name string.
                textViewTime.text =
                    "铭记这一刻- -" + this.getString(R.string.app_name)
                if (name == null || name.isEmpty()) {
                    textView.text = "我在这里"
                } else {
                    textView.text = name
                }
                return layout_mark_art
            }

            else -> {
                val layout_mark_address = LayoutInflater.from(this)
                    .inflate(R.layout.view_home_camera_mark_address, null)
                textView = layout_mark_address.findViewById<TextView>(R.id.mark_address_title)
                if (name == null || name.isEmpty()) {
                    textView.text = "我在这里"
                } else {
                    textView.text = name
                }
                return layout_mark_address
            }
        }
    }

    fun getScreenWidth(): Int {
        val metrics = DisplayMetrics()
        // Pixel width from the default display's metrics; initViews derives previewSize from it.
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    fun updateCameraMark() {
        // Rebuilds the stamp. The old one is removed, the mark container gets the preview's
        // params, a new stamp view is built and placed at its stored position or a default one
        // inside the preview, and it is made draggable. With no stamp chosen it returns at once,
        // leaving any earlier stamp view in place.
        if (selectedStamp == null) {
            return
        }
        // 清除之前的布局
        findViewById<FrameLayout>(R.id.home_camera_mark)!!.removeAllViews()

        // rightRef and bottomRef carry the preview's width and height as drag bounds. They are
        // read now, so a later preview resize only reaches the drag limits when this method runs
        // again.
        val rightRef = IntRef()

        rightRef.element = findViewById<PreviewView>(R.id.home_camera_previewView)!!.layoutParams.width
        val bottomRef = IntRef()
        bottomRef.element = findViewById<PreviewView>(R.id.home_camera_previewView)!!.layoutParams.height
        // 将PreviewView的LayoutParams应用到水印层
        val layoutParams =
            findViewById<PreviewView>(R.id.home_camera_previewView)!!.layoutParams
        // This is the same object as frameParams, so both views share it, and later edits through
        // frameParams move and resize the mark container along with the preview.
        val frameLayoutParams = layoutParams as FrameLayout.LayoutParams
        findViewById<FrameLayout>(R.id.home_camera_mark)!!.layoutParams = frameLayoutParams
        // 使用自定义布局作为覆盖层
        val overlayView = createStampView()
        // 测量子视图的大小
        overlayView.measure(0, 0)
        // The stamp is built and measured with both specs UNSPECIFIED, so it reports its natural
        // content size, which the top-margin check below needs. marginOffset is 20 dp in pixels,
        // the default left inset.
        val marginOffset = DensityUtils.dpToPx(this, 20)

        // Types 9 and 13 stretch across the full width; every other type wraps its content.
        val markCenterLayoutParams: ViewGroup.LayoutParams?
        if ((selectedStamp!!.type == 9) or (selectedStamp!!.type == 13)) {
            markCenterLayoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            markCenterLayoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // Built from plain params, so both margins start at 0.
        val marginLayoutParams = ViewGroup.MarginLayoutParams(markCenterLayoutParams)

        //设置topMargin
        val bottomMargin: Int
        // A stored top is kept only if the stamp still fits above the bottom edge. With a preview
        // 1439 high and a stamp 200 high the limit is 1239, so a stored 1300 falls back to 1239.
        // The variable named bottomMargin holds the top margin.
        if (selectedStamp!!.top != -1 && selectedStamp!!.top <=(bottomRef.element - overlayView.measuredHeight)) {
            bottomMargin = selectedStamp!!.top
        } else {
            // Default: the stamp sits flush with the bottom edge of the preview.
            bottomMargin =
                (bottomRef.element - overlayView.measuredHeight)
        }
        //设置leftMargin
        val leftMargin: Int
        // A stored left is used as it is, without checking it against the width; only dragging
        // clamps it.
        if (selectedStamp!!.left != -1) {
            leftMargin = selectedStamp!!.left
        }  else if ((selectedStamp!!.type == 9) or (selectedStamp!!.type == 13)) {
            // Full-width types start at the left edge, because the new margin params hold 0.
            leftMargin = marginLayoutParams.leftMargin
        }else {
            leftMargin = marginOffset
        }
        marginLayoutParams.topMargin = bottomMargin
        marginLayoutParams.leftMargin = leftMargin

        // Writing the margins back replaces the -1 markers, so later rebuilds keep the stamp where
        // it was placed or dragged.
        selectedStamp!!.left = leftMargin

        selectedStamp!!.top = bottomMargin

        // Wrapping in FrameLayout params keeps the margins just set.
        overlayView.layoutParams = FrameLayout.LayoutParams(marginLayoutParams)


        // The listener gets the bounds refs and this activity, so every drag also updates
        // selectedStamp.
        overlayView.setOnTouchListener(
            DragTouchListener(
                rightRef,
                bottomRef,
                this,

                )
        )
        // 将自定义布局添加到FrameLayout中
        findViewById<FrameLayout>(R.id.home_camera_mark)!!.addView(overlayView)

    }

    private inner class CameraSelectorAction : () -> Unit {
        /**
         * Swaps the lens if the camera permission is held; otherwise only asks for the permission.
         */
        override fun invoke() {
            if (areAllGranted(Manifest.permission.CAMERA)) {
                toggleCameraSelector()
            } else {
                requestCameraAndStart(0, true)
            }
        }
    }

    /* ---------- 型号切换 ---------- */
    private inner class ModeSwitchAction : () -> Unit {
        /**
         * Toggles collage mode when the camera permission is held, and otherwise only asks for it.
         * Toggling always leaves burst mode: the shot count goes back to 1, the continuous icon is
         * reset and its tip hidden. Entering sets collageLayout 1 and shows the grid controls
         * while hiding the stamp controls; leaving sets 0 and reverses that.
         */
        override fun invoke() {
            if (areAllGranted(Manifest.permission.CAMERA)) {
                collageMode = !collageMode
                captureMode = 1
                this@HomeCameraActivity.run {
                    val drawable =
                        resources.getDrawable(R.mipmap.icon_lianpai, null)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
                        null,
                        drawable,
                        null,
                        null
                    )

                    findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE

                    findViewById<TextView>(R.id.home_camera_tip_continuous_model).text =
                        ""
                    if (collageMode) {
                        // Entering always starts with layout 1, two stacked cells. The grid
                        // button's icon_multi_grid is the same icon the popup listener shows for
                        // index 1.
                        this@HomeCameraActivity.collageLayout = 1
                        this@HomeCameraActivity.run {

                            val drawable =
                                resources.getDrawable(R.mipmap.icon_multi_grid_on, null)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(
                                null,
                                drawable,
                                null,
                                null
                            )

                            findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.GONE
                            val drawable3 =
                                resources.getDrawable(R.mipmap.icon_multi_grid, null)
                            drawable3.setBounds(
                                0,
                                0,
                                drawable3.minimumWidth,
                                drawable3.minimumHeight
                            )
                            findViewById<TextView>(R.id.home_camera_image_palaces).setCompoundDrawables(
                                null,
                                drawable3,
                                null,
                                null
                            )
                            findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                            findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE

                        }
                    } else {
                        this@HomeCameraActivity.collageLayout = 0
                        this@HomeCameraActivity.run {
                            val drawable =
                                resources.getDrawable(
                                    R.mipmap.icon_multi_grid,
                                    null
                                )
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(
                                null,
                                drawable,
                                null,
                                null
                            )
                            findViewById<TextView>(R.id.home_camera_image_continuous).visibility =
                                View.VISIBLE
                            findViewById<TextView>(R.id.home_camera_image_palaces).visibility =
                                View.GONE
                            findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                            findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE

                        }
                    }
                    // Runs after collageLayout is set, so the mask and preview size match the new
                    // mode. stepIndex is not reset here.
                    this@HomeCameraActivity.applyLayoutMode()
                }
            } else {
                requestCameraAndStart(0, true)
            }
        }
    }

    inner class BurstEndAction {
        /**
         * Suspending end of a burst: the controls come back, a toast is shown, and after half a
         * second previewMode and captureJob are cleared. It touches views, so it must be called
         * from a coroutine on the main thread.
         */
        suspend fun invoke() {
            showCameraControls()
            ToastHelper.showShort("已保存到相册")
            delay(500)
            resetCaptureFlags()
        }
    }
    //drag:
    inner class DragTouchListener(
        private val maxWidth: Ref.IntRef,
        private val maxHeight: Ref.IntRef,
        private val activity: HomeCameraActivity
    ) : View.OnTouchListener {
        /**
         * Drag state for the stamp view. lastX and lastY hold the last pointer position in raw
         * screen pixels; raw values keep the deltas steady while the view moves under the finger.
         */
        var lastX = 0
        var lastY = 0

        /**
         * Returns true for every event, so the stamp keeps getting the MOVE events that follow
         * DOWN. event.action is compared without masking, so secondary-pointer events fall into
         * the empty else branch.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                }

                MotionEvent.ACTION_MOVE -> {
                    // Change since the last event, added to the current margins and not to the
                    // touch-down position.
                    val dx = event.rawX.toInt() - lastX
                    val dy = event.rawY.toInt() - lastY
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()

                    val layoutParams = v.layoutParams
                    // Only margin-based params can be moved; any other type leaves the view where
                    // it is.
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        val params = layoutParams
                        val lastTop = params.topMargin
                        val lastLeft = params.leftMargin
                        val newLeft = lastLeft + dx
                        // keep the view inside the given bounds
                        if (newLeft < 0) {
                            // The left margin is kept between 0 and maxWidth minus the view's
                            // width. With bounds 1080 and a 300-pixel stamp at 700, a drag of +200
                            // stops at 780. A full-width stamp has range 0, so it only moves
                            // vertically.
                            params.leftMargin = 0
                        } else if (newLeft > maxWidth.element - v.measuredWidth) {
                            params.leftMargin = maxWidth.element - v.measuredWidth
                        } else {
                            params.leftMargin = newLeft
                        }
                        val newTop = lastTop + dy
                        if (newTop < 0) {
                            // The same clamp applies to the top: between 0 and maxHeight minus the
                            // view's height.
                            params.topMargin = 0
                        } else if (newTop > maxHeight.element - v.measuredHeight) {
                            params.topMargin = maxHeight.element - v.measuredHeight
                        } else {
                            params.topMargin = newTop
                        }
                        // Stored on selectedStamp so updateCameraMark puts the stamp back at this
                        // spot; !! throws if selectedStamp has been set to null since the listener
                        // was attached.
                        activity.selectedStamp!!.left = params.leftMargin
                        activity.selectedStamp!!.top = params.topMargin
                        // Assigning the params again requests a layout, which is what actually
                        // moves the view.
                        v.layoutParams = params
                    }
                }

                else -> {}
            }
            return true
        }
    }

    // Accessors the photo callback reads the activity through
    companion object {
        /**
         * Static accessors used by the photo callback in takePhoto(). They read and write the
         * activity's fields directly, including the private previewMode and stepIndex, which the
         * companion of the same class may access.
         */
        fun getCollageLayout(activity: HomeCameraActivity) = activity.collageLayout
        fun setPreviewMode(activity: HomeCameraActivity, mode: Int) { activity.previewMode = mode }
        fun getPreviewLayoutParams(activity: HomeCameraActivity) = activity.frameParams
        fun getPreviewSize(activity: HomeCameraActivity) = activity.previewSize
        fun getStepIndex(activity: HomeCameraActivity) = activity.stepIndex
        fun setStepIndex(activity: HomeCameraActivity, index: Int) { activity.stepIndex = index }
        fun getPhotoContainer(activity: HomeCameraActivity) = activity.overlayView
    }
}
