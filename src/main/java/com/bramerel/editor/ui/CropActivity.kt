/*
 * Runs a crop screen. It reads a mode and an image path from the launching intent and passes both
 * to a CropImageView. On save it crops either one bitmap (mode 1) or a list of nine-grid pieces
 * (mode 9). Each resulting bitmap is written through MediaUtils, announced to the media scanner
 * and recycled, and then a SaveSuccessPopup is shown. Saving waits for the storage permission
 * check, and the crop view's bitmaps are released in onDestroy.
 */
package com.bramerel.editor.ui

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.util.runWithPermissions
import app.common.util.getStoragePermissions
import app.media.MediaUtils
import app.media.util.StatusBarLayoutHelper
import app.media.ToastHelper
import app.media.ViewClickBinder
import app.popup.SaveSuccessPopup
import com.lorvinix.core.base.BaseDialogActivity
import com.xy.camera.jianshe.R

class CropActivity : BaseDialogActivity() {


    var imagePath = ""

    var cropType = 1

    var saveSuccessPopup: SaveSuccessPopup? = null


    override fun getLayoutId(): Int = R.layout.activity_crop


    override fun initViews(savedInstanceState: Bundle?) {




        StatusBarLayoutHelper.attach(this,findViewById<RelativeLayout>(R.id.rl_top))

        StatusBarLayoutHelper.setLightStatusBar(this, true)


        // Defaults to 1 when the extra is absent. Values other than 1 and 9 keep the layout's
        // title and make cropAndSave do nothing.
        cropType = intent.getIntExtra("crop_type", 1)

        // Throws if the launching intent has no "imageUri" string.
        imagePath = intent.getStringExtra("imageUri")!!

        when (cropType) {
            1 -> findViewById<TextView>(R.id.tv_title).text = "裁剪"
            9 -> findViewById<TextView>(R.id.tv_title).text = "九宫格裁剪"
            else -> {}
        }



        // Deferred with post so the crop view receives its mode and then its picture once it is
        // attached.
        findViewById<CropImageView>(R.id.crop_view).post {

            findViewById<CropImageView>(R.id.crop_view).cropType = cropType

            findViewById<CropImageView>(R.id.crop_view).setPicturePath(imagePath)
        }


        ViewClickBinder.bind(findViewById<TextView>(R.id.iv_button_save) , object : ViewClickBinder.ClickListener {
            override fun onClick() {
                // 检查通过后再裁剪保存
                runWithPermissions(this@CropActivity, getStoragePermissions(), 2) { cropAndSave() }
            }
        })


        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {

    }

    /**
     * Invoked by the save button after permissions are granted. Mode 1 saves one bitmap and mode 9
     * saves every piece. A null or empty result shows a failure toast instead.
     */
    fun cropAndSave() {
        if (cropType == 1) {
            val bitmap = findViewById<CropImageView>(R.id.crop_view).getCropBitmap()
            if (bitmap != null) {
                saveAndScan(bitmap)

                // Recycled right after saving, so this bitmap must not be touched again.
                bitmap.recycle()

                showLoading()

            } else {
                ToastHelper.show("裁剪失败了")
            }
        } else if (cropType == 9) {
            val bitmaps = findViewById<CropImageView>(R.id.crop_view).crop9Bitmap
            if (bitmaps.isNotEmpty()) {
                for (i in bitmaps.indices) {
                    saveAndScan(bitmaps[i])
                    bitmaps[i].recycle()
                }

                // Shown once after all nine-grid pieces are saved, not once per piece.
                showLoading()

            } else {
                ToastHelper.show("裁剪失败了")
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        findViewById<CropImageView>(R.id.crop_view).releaseBitmaps()
    }

    fun showLoading() {
        if (saveSuccessPopup == null) {
            saveSuccessPopup = SaveSuccessPopup(this)
        }
        saveSuccessPopup!!.show()
    }


    fun saveAndScan(bitmap: Bitmap) {

        

        val filePath = MediaUtils.saveBitmap(bitmap, this)
        
        
        // A scanner broadcast failure is only logged, and the file stays saved either way.
        try {
            sendBroadcast(
                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://${filePath}"))
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
