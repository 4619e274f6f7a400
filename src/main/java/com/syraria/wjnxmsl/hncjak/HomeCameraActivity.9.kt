package com.syraria.wjnxmsl.hncjak

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import com.lorvinix.core.base.BaseActivity
import com.xy.camera.jianshe.R
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import common.permission.core.PermissionChecker
import common.request.core.requestPermission
import common.request.core.requestPermissionFor
import common.request.core.storagePermissions

import common.utils.core.PictureLayoutHelper
import common.utils.core.PrefsStore
import common.utils.core.ViewClickHelper
import common.utils.core.ViewClickHelper.ClickListener

class HomeCameraActivity : BaseActivity() {

    // 状态
    private var imageUri: Uri? = null
    private var captureStep: Int = 0
    private var isRunning = true

    // 模式
    private var consecutiveMode = false
    private var captureMode = 1

    // 相机
    private var cameraSelector: CameraSelector? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var imageCapture: ImageCapture? = null
    private var frameParams: FrameLayout.LayoutParams? = null
    private var previewSize: Size? = null
    private var targetAspectRatio = 0.0
    private var previewRatio = 0.0
    private var captureJob: Job? = null
    private val gridCaptureController by lazy { GridCaptureController(this) }

    // 线程
    private var cameraExecutor: ExecutorService? = null
    private val handler = Handler(Looper.getMainLooper())
    private val displayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        override fun onDisplayChanged(displayId: Int) = Unit
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initViews(state: Bundle?) {

        PrefsStore.putValue("isedit", true)

        PrefsStore.putValue("isFirst", true)

        val backgroundView: RelativeLayout = findViewById(R.id.home_camera_ll_bg)

        PictureLayoutHelper.attach(this, backgroundView)

        intent.getBooleanExtra("isTake", false)

        intent.getIntExtra("type", 1)

        previewSize = Size(screenWidth, (targetAspectRatio * screenWidth).toInt())

        cameraExecutor = Executors.newSingleThreadExecutor()

        displayManager.registerDisplayListener(displayListener, null)

        val previewViewDelayed = findViewById<PreviewView>(R.id.home_camera_previewView)

        previewViewDelayed.post(Runnable { bindPreview(this) })

        initStepTracker()

        frameParams = findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams as FrameLayout.LayoutParams

        updateViewsForNavigationMode()

        val backView = findViewById<ImageView>(R.id.home_camera_image_back)

        ViewClickHelper.setClick(backView, ClickListener { onBackPressed() })

        val proportionView = findViewById<TextView>(R.id.home_camera_image_proportion)

        ViewClickHelper.setThrottledClick(proportionView, 100, ClickListener {

            requestPermission(this@HomeCameraActivity, PreviewProportionAction(this@HomeCameraActivity))

        })

        val swicthBt: ImageView = findViewById<ImageView>(R.id.home_camera_image_switch)

        ViewClickHelper.setClick(swicthBt, ClickListener {

            requestPermission(this@HomeCameraActivity, CameraSwitchAction(this@HomeCameraActivity))

        })

        val jigsaw = findViewById<TextView>(R.id.home_camera_image_jigsaw)

        ViewClickHelper.setThrottledClick(jigsaw, 500, ClickListener {

            requestPermission(this@HomeCameraActivity, JigsawAction(this@HomeCameraActivity))

        })

        /** 返回 **/

        val jigsawReturn = findViewById<ImageView>(R.id.home_camera_jigsaw_return)

        ViewClickHelper.setClick(jigsawReturn, ClickListener {

            consecutiveMode = !consecutiveMode

            captureMode = 1

            var drawable = resources.getDrawable(R.drawable.icon_lianpai, null)

            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

            findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null)

            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE

            findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""

            /** 重置内部的九宫格按钮隐藏 **/

            captureStep = 0

            drawable = resources.getDrawable(R.drawable.icon_multi_grid, null)

            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

            findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(null, drawable, null, null)

            findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.VISIBLE

            findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.GONE

            findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility = View.GONE

            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE

            findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE

            updateViewsForNavigationMode()
        })

        val palaces = findViewById<TextView>(R.id.home_camera_image_palaces)

        ViewClickHelper.setClick(palaces, ClickListener {

            val tracker = cameraBinder

            tracker?.let { binder ->

                val nineGridView = findViewById<TextView>(R.id.home_camera_image_palaces)

                binder.attachView(nineGridView)

                binder.setStep(captureStep)
            }
        })

        val takePicture = findViewById<ImageView>(R.id.home_camera_image_take_picture)

        ViewClickHelper.setThrottledClick(takePicture, 1000, ClickListener {

            /** 是否开启权限 **/

            if (!PermissionChecker(this@HomeCameraActivity).isGranted("android.permission.CAMERA")) {

                setPermissionState(0, true)

                return@ClickListener
            }

            if (captureMode == 1) {

                startCapture()
            } else {

                /** 若开启九宫格模式 **/

                captureStep = 2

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

                var shuiyin: LinearLayout = findViewById<LinearLayout>(R.id.ll_shuiyin)

                shuiyin.visibility = View.GONE

                var weizhi: LinearLayout = findViewById<LinearLayout>(R.id.ll_weizhi)

                weizhi.visibility = View.GONE

                var markTip: FrameLayout = findViewById<FrameLayout>(R.id.home_camera_mark)

                markTip.visibility = View.GONE

                var completeAllLayout: RelativeLayout = findViewById<RelativeLayout>(R.id.home_camera_complete_all)

                completeAllLayout.visibility = View.GONE

                var llcontinuous: LinearLayout = findViewById<LinearLayout>(R.id.home_camera_tip_continuous)

                llcontinuous.visibility = View.GONE

                var cancelBt: ImageView = findViewById<ImageView>(R.id.home_camera_image_cancel)

                cancelBt.visibility = View.VISIBLE

                gridCaptureController.start()
            }
        })

        val cancelBt = findViewById<ImageView>(R.id.home_camera_image_cancel)

        ViewClickHelper.setClick(cancelBt, ClickListener {
            gridCaptureController.stop()
            if (captureJob != null) {
                captureJob?.cancel()
            }
            CoroutineScope(Dispatchers.IO).launch(block = CancelCaptureCoroutine(this@HomeCameraActivity, null))
        })

        val continuous = findViewById<TextView>(R.id.home_camera_image_continuous)

        ViewClickHelper.setThrottledClick(continuous, 500, ClickListener {

            requestPermission(this@HomeCameraActivity, ContinuousModeAction(
                this@HomeCameraActivity
            ))

        })

        val tipClose = findViewById<ImageView>(R.id.home_camera_tip_close)

        ViewClickHelper.setClick(tipClose, ClickListener {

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

        ViewClickHelper.setClick(tipReturn, ClickListener {

            resetCaptureStep()

            resetCapture()

        })

        val imageUpload = findViewById<ImageView>(R.id.home_camera_image_upload)

        ViewClickHelper.setClick(imageUpload, ClickListener {

            requestPermissionFor(
                this@HomeCameraActivity,
                storagePermissions(),
                2,
                LayoutSwitchTask(this@HomeCameraActivity)
            )

        })

        val ll_shuiyin = findViewById<LinearLayout>(R.id.ll_shuiyin)

        ViewClickHelper.setClick(ll_shuiyin, ClickListener {

            requestPermission(this@HomeCameraActivity, ShowDialogAction(this@HomeCameraActivity))
        })

        val ll_weizhi = findViewById<LinearLayout>(R.id.ll_weizhi_nom)

        ViewClickHelper.setClick(ll_weizhi, ClickListener {

            requestPermission(this@HomeCameraActivity, CameraMarkClickAction(this@HomeCameraActivity))
        })
    }
}
