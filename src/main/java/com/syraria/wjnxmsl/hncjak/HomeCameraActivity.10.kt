package com.syraria.wjnxmsl.hncjak

import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import app.picker.widget.util.DensityUtils
import app.media.utils.DateUtils
import app.media.MediaScanUtils
import app.media.MmkvUtils
import com.lorvinix.core.base.BaseActivity
import com.welratia.aziskk.ListItem
import com.xy.camera.jianshe.R
import kotlin.jvm.internal.Ref.IntRef
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class HomeCameraActivity : BaseActivity() {

    val displayManager: Lazy<DisplayManager> = lazy { getSystemService(DISPLAY_SERVICE) as DisplayManager }

    var cameraProvider: ProcessCameraProvider? = null
    var preview: Preview? = null

    override fun getLayoutId(): Int = R.layout.view_home_activity_camera

    override fun initData() {}

    var cameraHelper: ListItem? = null


    /**
     * 保存图片到相册
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveBitmapToGallery(activity: Activity, subDir: String, bitmap: Bitmap) {
        val fileName = "IMG_" + System.currentTimeMillis() + ".jpg"
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName) //保存文件名
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg") //文件类型
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/$subDir") //保存到指定子目录
        val resolver = activity.contentResolver
        val insertUri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } else {
            resolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values)
        }
        if (null == insertUri) return
        try {
            //这里写入文件到MediaStore中
            val stream = resolver.openOutputStream(insertUri)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            if (stream != null) {
                stream.flush()
                stream.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun getDisplayManager(): DisplayManager {
        return displayManager.value
    }

    fun saveBitmapToFolder(folder: String, bitmap: Bitmap) {
        // 获取SD卡的DCIM目录路径
        val dcimPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + folder
        val dcimDirectory = File(dcimPath)
        // 确保目录存在
        if ((dcimDirectory.exists() && dcimDirectory.isDirectory) || dcimDirectory.mkdirs()) {
            try {
                // 创建临时文件
                val tempFile = File.createTempFile("IMG_", ".png", dcimDirectory)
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
    fun createLocationCardView(): View {
        val name = MmkvUtils.getString("location_city_aoiname")
        // 加载和配置复杂布局
        var textView: TextView?
        when (cameraHelper?.type) {
            1 -> {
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
                textViewTime.text =
                    "铭记这一刻- -" + this.getString(com.umeng.umzid.R.string.app_name)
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
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    fun updateCameraMark() {
        if (cameraHelper == null) {
            return
        }
        // 清除之前的布局
        findViewById<FrameLayout>(R.id.home_camera_mark)!!.removeAllViews()

        val rightRef = IntRef()

        rightRef.element = findViewById<PreviewView>(R.id.home_camera_previewView)!!.layoutParams.width
        val bottomRef = IntRef()
        bottomRef.element = findViewById<PreviewView>(R.id.home_camera_previewView)!!.layoutParams.height
        // 将PreviewView的LayoutParams应用到水印层
        val layoutParams =
            findViewById<PreviewView>(R.id.home_camera_previewView)!!.layoutParams
        val frameLayoutParams = layoutParams as FrameLayout.LayoutParams
        findViewById<FrameLayout>(R.id.home_camera_mark)!!.layoutParams = frameLayoutParams
        // 使用自定义布局作为覆盖层
        val overlayView = createLocationCardView()
        // 测量子视图的大小
        overlayView.measure(0, 0)
        val marginOffset = DensityUtils.dpToPx(this, 20)

        val markCenterLayoutParams: ViewGroup.LayoutParams?
        if ((cameraHelper!!.type == 9) or (cameraHelper!!.type == 13)) {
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

        val marginLayoutParams = ViewGroup.MarginLayoutParams(markCenterLayoutParams)

        //设置topMargin
        val bottomMargin: Int
        if (cameraHelper!!.top != -1 && cameraHelper!!.top <=(bottomRef.element - overlayView.measuredHeight)) {
            bottomMargin = cameraHelper!!.top
        } else {
            bottomMargin =
                (bottomRef.element - overlayView.measuredHeight)
        }
        //设置leftMargin
        val leftMargin: Int
        if (cameraHelper!!.left != -1) {
            leftMargin = cameraHelper!!.left
        }  else if ((cameraHelper!!.type == 9) or (cameraHelper!!.type == 13)) {
            leftMargin = marginLayoutParams.leftMargin
        }else {
            leftMargin = marginOffset
        }
        marginLayoutParams.topMargin = bottomMargin
        marginLayoutParams.leftMargin = leftMargin

        cameraHelper!!.left = leftMargin

        cameraHelper!!.top = bottomMargin

        overlayView.layoutParams = FrameLayout.LayoutParams(marginLayoutParams)


        overlayView.setOnTouchListener(
            MarkTouchListener(
                rightRef,
                bottomRef,
                this,

                )
        )
        // 将自定义布局添加到FrameLayout中
        findViewById<FrameLayout>(R.id.home_camera_mark)!!.addView(overlayView)

    }
}
