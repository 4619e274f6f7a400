package com.syraria.wjnxmsl.hncjak

import android.annotation.SuppressLint
import android.net.Uri
import android.util.DisplayMetrics
import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import com.lorvinix.core.base.BaseActivity
import com.xy.camera.jianshe.R
import baselib.ext.view.updateVisibility
import app.common.util.storagePermissions
import app.common.util.requiredStoragePermissions
import app.location.util.LocationUtil

private const val CAMERA_MODE_PERMIT
        = 0
private const val CAMERA_MODE_IDCARD //拍身份证正面
        = 1
private const val CAMERA_MODE_BANK //拍银行卡
        = 2
private const val CAMERA_MODE_DRVING_LICENSE //拍行驶证
        = 3
private const val CAMERA_MODE_TAKE_PICTURE //只拍照
        = 4
private const val CAMERA_MODE_drivingLicensnWie //行驶证照片 两面拍
        = 5
private const val CAMERA_MODE_BUSINESSLICENCE //营业执照
        = 6
/**
 * 相机拍照activity
 */
class HomeCameraActivity : BaseActivity() {
    private var captureMode: Int = CAMERA_MODE_IDCARD
    private var frameParams: FrameLayout.LayoutParams? = null
    private var captureStep = 0 //拍照步骤
    var imageUri: Uri? = null //照片文件的Uri
    private var previewSize: Size= Size(0, 0)                      //输出宽高
    private var overlayView: View? = null                       //叠加视图
    private var cameraProvider:ProcessCameraProvider?=null
    private lateinit var cameraSelector:CameraSelector//当前使用的相机类型

    /**
     * 设置全局样式
     */
    fun applyLayoutStyle () {
        when (captureMode) {

            CAMERA_MODE_IDCARD ->{
                captureStep = 0
                (overlayView?.findViewById<ImageView>(R.id.idcard_front) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.idcard_back) as ImageView).updateVisibility(View.VISIBLE)
                //设置具体宽高
                frameParams?.gravity = Gravity.TOP
                frameParams?.topMargin = 0
            }

            CAMERA_MODE_PERMIT -> {

                //设置显示的布局
                findViewById<ImageView>(R.id.home_camera_image_show).updateVisibility(View.VISIBLE)
            }

            CAMERA_MODE_BANK -> {
                //设置显示的布局
                captureStep = 0
                (overlayView?.findViewById<ImageView>(R.id.tv_camera_bank_bank_number) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.ll_camera_bank_bank_number) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.ll_camera_bank_bank_name) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.ll_camera_bank_bank_info) as ImageView).updateVisibility(View.VISIBLE)

                //设置具体宽高
                frameParams?.gravity = Gravity.START or Gravity.TOP
                frameParams?.topMargin = 0
            }

            CAMERA_MODE_DRVING_LICENSE -> {
                //设置显示的布局
                captureStep = 0
                (overlayView?.findViewById<ImageView>(R.id.ll_xszz_zm) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.ll_xszz_fm) as ImageView).updateVisibility(View.VISIBLE)

                //设置具体宽高
                frameParams?.gravity = Gravity.START
                frameParams?.topMargin = 0
            }

            CAMERA_MODE_BUSINESSLICENCE -> {   //营业执照
                //设置显示的布局
                captureStep = 0
                (overlayView?.findViewById<ImageView>(R.id.ll_yyzz_dwmc) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.ll_yyzz_yyqx) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.ll_yyzz_zjhm) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.ll_yyzz_sm) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.ll_yyzz_zczb) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(R.id.ll_yyzz_zcrq) as ImageView).updateVisibility(View.VISIBLE)

                //设置具体宽高
                frameParams?.gravity = Gravity.START or Gravity.TOP
                frameParams?.topMargin = 0
            }

            CAMERA_MODE_TAKE_PICTURE -> {
                //设置显示的布局
                captureStep = 0
                (overlayView?.findViewById<ImageView>(2131297108) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(2131297109) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(2131297110) as ImageView).updateVisibility(View.VISIBLE)

                //设置具体宽高
                frameParams?.gravity = Gravity.TOP
                frameParams?.topMargin = 0
            }

            CAMERA_MODE_drivingLicensnWie -> { //行驶证照片 两面拍
                //设置显示的布局
                captureStep = 0
                (overlayView?.findViewById<ImageView>(2131297104) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(2131297105) as ImageView).updateVisibility(View.VISIBLE)
                (overlayView?.findViewById<ImageView>(2131297106) as ImageView).updateVisibility(View.VISIBLE)

                //设置具体宽高
                frameParams?.gravity = Gravity.TOP
                frameParams?.topMargin = 0
                frameParams?.width = previewSize!!.width
                frameParams?.height = previewSize!!.height / 2
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = frameParams

            }
        }
    }

    @SuppressLint("CheckResult")
    fun scheduleCameraRefresh(delayTime: Int, showCancel: Boolean) {
        storagePermissions(this, requiredStoragePermissions(), CameraSelector.LENS_FACING_BACK) {
            onStorageGranted()
        }
    }
    /**
     * 切换相机摄像头
     */
    fun toggleCameraSelector() {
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
        val metric = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metric)
        val relativeLayout = findViewById<RelativeLayout>(R.id.home_camera_top_all)
        relativeLayout.measure(0,0)
        return metric.heightPixels - relativeLayout.bottom
    }

    /**
     * 显示进度条并开始定位
     */
    fun isShowProgressBar() {
        findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility=View.GONE
        findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility=View.VISIBLE
        LocationUtil.getInstance().startLocation(object : LocationUtil.LocationCallback() {})
    }

}
