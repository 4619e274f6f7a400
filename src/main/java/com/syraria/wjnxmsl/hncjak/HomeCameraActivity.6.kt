package com.syraria.wjnxmsl.hncjak

import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import com.lorvinix.core.base.BaseActivity
import com.xy.camera.jianshe.R

class HomeCameraActivity : BaseActivity() {
    @JvmField var cameraProvider: ProcessCameraProvider? = null;

    @JvmField var captureMode = 0; // 0=全屏, 1=上下一半, 2=四宫格, 3=左右一半, 4=上下三分, 5=半屏加两个四分格, 6=六宫格
    @JvmField var previewSize: Size = Size(0,0)
    @JvmField var overlayView: View? = null; // 当前遮罩视图
    @JvmField var frameParams: FrameLayout.LayoutParams? = null;

    // Sizes the preview, the captured image and the mask cells for the current capture mode.
    fun applyLayoutMode() {
        findViewById<ImageView>(R.id.home_camera_image_show).visibility = View.VISIBLE;

        when (captureMode) {
            0 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                frameParams?.width = previewSize.width;
                frameParams?.height = previewSize.height;
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = frameParams;

                updateCameraMark();

                val layoutParams = findViewById<ImageView>(R.id.home_camera_image_show).layoutParams
                layoutParams.width = previewSize.width;
                layoutParams.height = previewSize.height;
                findViewById<ImageView>(R.id.home_camera_image_show).layoutParams = layoutParams;
            }
            1 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                overlayView = LayoutInflater.from(this).inflate(R.layout.item_camera_mask_11, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(overlayView);
                frameParams?.width = previewSize.width;
                frameParams?.height = previewSize.height/2;
                findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = frameParams;

                overlayView?.findViewById<ImageView>(R.id.id_mask_11_a)?.layoutParams = LinearLayout.LayoutParams(previewSize.width, previewSize.height/2);
                overlayView?.findViewById<ImageView>(R.id.id_mask_11_b)?.layoutParams = LinearLayout.LayoutParams(previewSize.width, previewSize.height/2);
            }
            2 -> {
                findViewById<FrameLayout>(R.id.home_camera_frame_show).removeAllViews()
                overlayView = LayoutInflater.from(this).inflate(R.layout.item_camera_mask_44, null)
                findViewById<FrameLayout>(R.id.home_camera_frame_show).addView(overlayView);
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
}
