/*
 * Shows the image paths passed in the intent as a list and, once storage permission is granted,
 * composes them into one bitmap inside a SaveTask. The bitmap is written under DCIM in a folder
 * named after the app label, as a file below Android Q or through MediaStore from Q on. SaveTask
 * callbacks close the progress dialog, show a toast and, on success, finish with RESULT_OK.
 */
package com.syraria.wjnxmsl.hncjak

import android.app.Activity
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvinix.core.base.BaseDialogActivity
import com.syraria.wjnxmsl.hncjak.adapter.SimpleImageAdapter
import com.xy.camera.jianshe.R
import app.media.MediaScanUtils
import app.media.util.StatusBarLayoutHelper
import common.core.utils.SaveTask
import app.media.ToastHelper
import app.media.ViewClickBinder
import common.core.utils.image.ComposedBitmapCallback
import common.core.utils.image.composeBitmap
import app.common.util.runWithPermissions
import app.common.util.getStoragePermissions
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class PuzzleSaveActivity : BaseDialogActivity() {

    private val adapter = SimpleImageAdapter()
    /**
     * Null when the intent lacks the extra; both the adapter and the composer read this list.
     */
    private var imagePaths: ArrayList<String>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_puzzle_save
    }

    /**
     * Back leaves with no result set, same as the close button.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        imagePaths = intent?.getStringArrayListExtra("imageUriList")
        val parentLayout = findViewById<LinearLayout>(R.id.puzzle_rl)
        StatusBarLayoutHelper.attach(this, parentLayout)
        StatusBarLayoutHelper.setLightStatusBar(this, true)
        val close = findViewById<ImageView>(R.id.puzzle_close)
        ViewClickBinder.bind(close, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                finish()
            }
        })

        val save = findViewById<TextView>(R.id.puzzle_save)
        ViewClickBinder.bind(save, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                requestSave()
            }
        })
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.puzzle_recycler).layoutManager = LinearLayoutManager(this)
        // Disables item change animations on the list.
        findViewById<RecyclerView>(R.id.puzzle_recycler).itemAnimator = null
        findViewById<RecyclerView>(R.id.puzzle_recycler).adapter = adapter
        adapter.setList(imagePaths)
    }

    internal fun composeAndSave() {
        // Each SaveTask callback below dismisses this dialog.
        showProgressDialog(R.string.puzzle_saving)
        val saveTask = SaveTask.create {

            // Each path becomes a file URI; a null path list yields an empty list.
            val uriList = arrayListOf<Uri>()
            imagePaths?.forEach { image ->
                val imageUri = Uri.fromFile(File(image))
                uriList.add(imageUri)
            }

            composeBitmap(
                this@PuzzleSaveActivity,
                uriList,
                object : ComposedBitmapCallback() {
                    override fun onResult(bitmap: Bitmap?) {
                        super.onResult(bitmap)
                        // A null bitmap writes nothing.
                        bitmap?.let {
                            try {
                                val pm = packageManager
                                val info =
                                    pm.getApplicationInfo(packageName, 0)
                                // The app's label is used as the folder name under DCIM.
                                val subPath = pm.getApplicationLabel(info) as String
                                // Below Q the file is written directly into public DCIM; from Q it
                                // goes through MediaStore's relative path instead.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                    saveToDcimFolder(subPath, bitmap)
                                } else {
                                    saveToMediaStore(this@PuzzleSaveActivity, subPath, bitmap)
                                }
                            } catch (e: PackageManager.NameNotFoundException) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
        }
        // RESULT_OK tells the launching screen that the image was saved.
        saveTask.onSuccess {
            dismissProgressDialog()
            ToastHelper.show("图片保存成功")
            setResult(Activity.RESULT_OK)
            finish()
        }
        saveTask.onComplete {
            dismissProgressDialog()
        }
        // Any error is reported to the user as an image that is too large.
        saveTask.onError {
            dismissProgressDialog()
            ToastHelper.show("图片过大，请重新选择图片")
        }
    }


    @RequiresApi(Build.VERSION_CODES.Q)
    internal fun saveToMediaStore(
        activity: Activity,
        subPath: String,
        bitmap: Bitmap
    ) {
        // Name is IMG_ plus the current epoch milliseconds plus .jpg.
        val filename =
            "IMG_" + System.currentTimeMillis() + ".jpg"
        val values = ContentValues()
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, filename)
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
        // The entry lands in DCIM/<app label> inside shared media storage.
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "DCIM/$subPath")
        val resolver = activity.contentResolver
        val uri: Uri?
        var outputStream: OutputStream? = null
        // Uses the external image collection when storage is mounted, otherwise the internal one.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            uri = resolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
            )
        } else {
            uri = resolver.insert(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, values
            )
        }
        // A failed insert returns quietly, so the caller sees no error.
        if (uri == null) {
            return
        }
        try {
            outputStream = resolver.openOutputStream(uri)
            // JPEG at quality 100; this path saves JPEG while the older path saves PNG.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            if (outputStream != null) {
                outputStream.flush()
                outputStream.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Rethrown after logging so the failure reaches whoever called this method.
            throw e
        }
    }


    internal fun saveToDcimFolder(
        subPath: String,
        bitmap: Bitmap
    ) {
        // Builds the path <public DCIM>/<subPath>.
        val appDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + subPath)
        // Gives up silently when the folder is absent and cannot be created.
        if ((!appDir.exists() || !appDir.isDirectory) && !appDir.mkdirs()) {
            return
        }
        try {
            // createTempFile picks a unique name that starts with IMG_ and ends with .png inside
            // appDir.
            val tempFile = File.createTempFile("IMG_", ".png", appDir)
            val fos = FileOutputStream(tempFile)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
            // Scans the new file so it shows up in media galleries.
            MediaScanUtils.scanFiles(applicationContext, tempFile)
        } catch (e: IOException) {
            throw e
        }
    }

    internal fun requestSave() {
        // Passes the storage permission set with request code 2; the block starts composing and
        // saving.
        runWithPermissions(this, getStoragePermissions(), 2) {
            composeAndSave()
        }
    }
}
