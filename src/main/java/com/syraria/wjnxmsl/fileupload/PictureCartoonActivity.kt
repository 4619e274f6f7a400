/*
 * Shows a picture passed in by intent, lets the user pick the original or one of seven cartoon
 * styles, fetches each chosen style from a remote image API and saves the selected result to
 * storage. Every style row and the save button hand the activity to an action object behind a
 * storage-permission check. Those objects can reach the internal members `styleIndex`,
 * `reloadImage`, `saveStyleImage`, `loadStyleImage` and `updateLoading`. `styleIndex` is the
 * shared switch: showing, caching, uploading and saving all branch on its current value, so it
 * must be set before any of them runs. Each style's decoded result is cached in its own bitmap
 * field, and one loading dialog is reused across uploads.
 */
package com.syraria.wjnxmsl.fileupload

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import app.common.util.runWithPermissions
import app.common.util.getStoragePermissions
import app.picker.widget.dialog.VolcImageApiClient
import app.picker.widget.dialog.age.ProgressLoadingDialog
import app.picker.widget.dialog.age.ProcessFailDialog
import app.media.util.DataStore
import app.media.util.Base64Codec
import app.media.MediaUtils
import app.media.util.StatusBarLayoutHelper
import app.media.ToastHelper
import app.media.ViewClickBinder
import com.bumptech.glide.Glide
import com.lorvinix.core.base.BaseDialogActivity
import com.xy.camera.jianshe.R
import com.syraria.wjnxmsl.uushjd.posdkd.CartoonStylePopArtAction
import com.syraria.wjnxmsl.uushjd.posdkd.CartoonStyleAngelAction
import com.syraria.wjnxmsl.uushjd.posdkd.CartoonStyleAmericanComicAction
import com.syraria.wjnxmsl.uushjd.posdkd.CartoonStyleUkiyoeAction
import com.syraria.wjnxmsl.uushjd.posdkd.CartoonStyle3dCartoonAction
import com.syraria.wjnxmsl.uushjd.posdkd.CartoonStyleResultHandler
import com.syraria.wjnxmsl.uushjd.posdkd.CartoonStylePixarAction
import com.syraria.wjnxmsl.uushjd.posdkd.CartoonStyleSaveAction
import com.syraria.wjnxmsl.uushjd.posdkd.CartoonStyleOriginalAction
import com.syraria.wjnxmsl.uushjd.posdkd.CartoonStyleDemonAction
import imagecompress.common.common.ImageCompressor
import imagecompress.common.common.OnCompressListener
import java.io.File

class PictureCartoonActivity : BaseDialogActivity() {

    /**
     * Set from the "imageUri" extra and used two ways: as a Glide load source, and as a file path
     * for `readFileBytes` and `getFileByPath`. It stays null if the extra is absent.
     */
    var imageUri: String? = null

    /**
     * Read from the "type" extra, defaulting to 1. It is never changed here and is passed as-is as
     * the first argument to `VolcImageApiClient.start`.
     */
    internal var pictureType: Int = 1

    /**
     * 0 means the original picture and 1 to 7 mean the seven styles, matching the bitmap fields
     * below and the mode strings in `uploadStyledImage`. A value outside 0..7 matches no branch in
     * any `when`, so nothing is shown, fetched or saved, and every selection marker is hidden.
     */
    internal var styleIndex = 0

    /**
     * One cache slot per style, filled by `loadStyleImage`. Null means not fetched yet, which
     * makes `reloadImage` upload. Once a slot is set it is reused, so returning to that style
     * costs no new request.
     */
    private var pixarBitmap: Bitmap? = null     //皮克斯风格
    private var cartoon3dBitmap: Bitmap? = null   //3D卡通
    private var angelBitmap: Bitmap? = null        //天使
    private var demonBitmap: Bitmap? = null      //恶魔
    private var amcartoonBitmap: Bitmap? = null       //美漫风格
    private var bopuCartoonBitmap: Bitmap? = null         //波普卡通
    private var ukiyoeBitmap: Bitmap? = null       //浮世绘风格

    override fun getLayoutId(): Int {
        return R.layout.activity_picture_rxtx
    }

    override fun initData() {

    }

    /**
     * Reads the extras, shows the original in both the main preview and its thumbnail, marks index
     * 0 as selected, and binds every click.
     */
    override fun initViews(savedInstanceState: Bundle?) {

        StatusBarLayoutHelper.attach(this, findViewById(R.id.rl_picture_bbfx_all))

        val intent = intent
        // If there is no intent, `pictureType` keeps 1 and `imageUri` stays null.
        if (intent != null) {
            pictureType = intent.getIntExtra("type", 1)
            imageUri = intent.getStringExtra("imageUri")
        }

        Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
        // The thumbnail gets a placeholder while loading. The main preview at 74 has none, since
        // it is later replaced by style results.
        Glide.with(this).load(imageUri).placeholder(R.mipmap.bg_original_placeholder).into(findViewById<ImageView>(R.id.iv_picture_rxtx_yuantu))

        // The screen always opens on the original, so the marker for index 0 is shown first.
        styleIndex = 0
        updateStyleSelection()

        // Saving goes through the storage-permission check with request code 2. The style rows
        // below use the same code, so the code alone does not tell which row asked.
        ViewClickBinder.bindClick(findViewById(R.id.tv_picture_bbfx_save), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@PictureCartoonActivity, getStoragePermissions(), 2, CartoonStyleSaveAction(this@PictureCartoonActivity))
            }
        })

        // Closes without saving anything.
        findViewById<ImageView>(R.id.iv_picture_bbfx_close).setOnClickListener { finish() }

        ViewClickBinder.bindClick(findViewById(R.id.rl_picture_rxtx_yuantu), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@PictureCartoonActivity, getStoragePermissions(), 2, CartoonStyleOriginalAction(this@PictureCartoonActivity))
            }
        })

        ViewClickBinder.bindClick(findViewById(R.id.rl_picture_rxtx_prs), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@PictureCartoonActivity, getStoragePermissions(), 2, CartoonStylePixarAction(this@PictureCartoonActivity))
            }
        })

        ViewClickBinder.bindClick(findViewById(R.id.rl_picture_rxtx_3dkt), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@PictureCartoonActivity, getStoragePermissions(), 2, CartoonStyle3dCartoonAction(this@PictureCartoonActivity))
            }
        })

        ViewClickBinder.bindClick(findViewById(R.id.rl_picture_rxtx_tianshi), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@PictureCartoonActivity, getStoragePermissions(), 2, CartoonStyleAngelAction(this@PictureCartoonActivity))
            }
        })

        ViewClickBinder.bindClick(findViewById(R.id.rl_picture_rxtx_emo), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@PictureCartoonActivity, getStoragePermissions(), 2, CartoonStyleDemonAction(this@PictureCartoonActivity))
            }
        })

        ViewClickBinder.bindClick(findViewById(R.id.rl_picture_rxtx_mmf), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@PictureCartoonActivity, getStoragePermissions(), 2, CartoonStyleAmericanComicAction(this@PictureCartoonActivity))
            }
        })

        ViewClickBinder.bindClick(findViewById(R.id.rl_picture_rxtx_bpf), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@PictureCartoonActivity, getStoragePermissions(), 2, CartoonStylePopArtAction(this@PictureCartoonActivity))
            }
        })

        ViewClickBinder.bindClick(findViewById(R.id.rl_picture_rxtx_fsh), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@PictureCartoonActivity, getStoragePermissions(), 2, CartoonStyleUkiyoeAction(this@PictureCartoonActivity))
            }
        })
    }


    /**
     * Shows exactly one of the eight markers `view_select_0` to `view_select_7`, the one whose
     * number equals `styleIndex`. For example, `styleIndex` 3 shows only `view_select_3`.
     */
    private fun updateStyleSelection() {
        findViewById<View>(R.id.view_select_0).visibility = if (styleIndex == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_1).visibility = if (styleIndex == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_2).visibility = if (styleIndex == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_3).visibility = if (styleIndex == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_4).visibility = if (styleIndex == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_5).visibility = if (styleIndex == 5) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_6).visibility = if (styleIndex == 6) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_7).visibility = if (styleIndex == 7) View.VISIBLE else View.GONE
    }

    /**
     * The parameter holds Base64 text, not an address: it is decoded to bytes, then to a bitmap,
     * stored in the slot for the current `styleIndex`, and shown. The slot is chosen when this
     * runs, not when the request was sent, so a result that arrives after the user switched style
     * lands in the new style's slot. Index 0 or any out-of-range value does nothing.
     */
    internal fun loadStyleImage(url: String) {

        when (styleIndex) {

            1 -> {
                val b = MediaUtils.decodeBitmap(Base64Codec.decode(url))
                this.pixarBitmap = b
                Glide.with(this).load(b).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                return
            }

            2 -> {
                val b = MediaUtils.decodeBitmap(Base64Codec.decode(url))
                this.cartoon3dBitmap = b
                Glide.with(this).load(b).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                return
            }

            3 -> {
                val b = MediaUtils.decodeBitmap(Base64Codec.decode(url))
                this.angelBitmap = b
                Glide.with(this).load(b).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                return
            }

            4 -> {
                val b = MediaUtils.decodeBitmap(Base64Codec.decode(url))
                this.demonBitmap = b
                Glide.with(this).load(b).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                return
            }

            5 -> {
                val b = MediaUtils.decodeBitmap(Base64Codec.decode(url))
                this.amcartoonBitmap = b
                Glide.with(this).load(b).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                return
            }

            6 -> {
                val b = MediaUtils.decodeBitmap(Base64Codec.decode(url))
                this.bopuCartoonBitmap = b
                Glide.with(this).load(b).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                return
            }

            7 -> {
                val b = MediaUtils.decodeBitmap(Base64Codec.decode(url))
                this.ukiyoeBitmap = b
                Glide.with(this).load(b).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                return
            }
        }
    }

    /**
     * Writes the bitmap to a file, asks the media scanner to index it, records its path first in
     * the stored "templates" list, then closes the activity. A null bitmap, meaning that style was
     * never fetched, only shows a "compose again" toast and keeps the screen open. Any exception,
     * including a null path hitting `!!`, ends in the "save failed" toast.
     */
    private fun saveBitmap(b: Bitmap?) {

        try {

            if (b != null) {

                var path = MediaUtils.saveBitmap(b, this)

                var values = ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, path)
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")

                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://${path}")))

                var templates: MutableList<String> = ArrayList()

                var templatesLast = DataStore.getInstance().getDataList<String>("templates")

                // Newest first: a stored list [a, b] becomes [new, a, b]. An empty list is
                // replaced by a fresh list holding just the new path.
                if (templatesLast.size > 0) {
                    templates = templatesLast
                    templates.add(0, path!!)
                } else {
                    templates.add(path!!)
                }

                DataStore.getInstance().setDataList("templates", templates)

                ToastHelper.show("保存完成")

                finish()
                return
            }
            ToastHelper.show("图像合成失败，请重新合成")
            return
        } catch (e: Exception) {
            e.printStackTrace()
            ToastHelper.show("保存失败")
            return
        }
    }

    /**
     * Saves whatever `styleIndex` currently selects.
     */
    internal fun saveStyleImage() {

        when (styleIndex) {

            0 -> {

                // The original is re-read from `imageUri` and saved directly, not through
                // `saveBitmap`. Its path is therefore not added to the templates list, and no
                // try/catch surrounds this branch.
                var b = MediaUtils.decodeBitmap(MediaUtils.readFileBytes(imageUri))

                var path = MediaUtils.saveBitmap(b, this)

                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://${path}")))

                ToastHelper.show("保存完成")

                finish()

                return
            }

            // Styles 1 to 7 all go through `saveBitmap`, which handles a slot that is still null.
            1 -> {
                saveBitmap(pixarBitmap)
                return
            }

            2 -> {
                saveBitmap(cartoon3dBitmap)
                return
            }

            3 -> {
                saveBitmap(angelBitmap)
                return
            }

            4 -> {
                saveBitmap(demonBitmap)
                return
            }

            5 -> {
                saveBitmap(amcartoonBitmap)
                return
            }

            6 -> {
                saveBitmap(bopuCartoonBitmap)
                return
            }

            7 -> {
                saveBitmap(ukiyoeBitmap)
                return
            }
        }
    }

    /**
     * Refreshes the markers and starts a new load on the main preview, so the previous choice's
     * image is dropped before `reloadImage` shows the new one.
     */
    private fun resetPreview() {
        updateStyleSelection()
        Glide.with(this).load("").into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
    }


    /**
     * Created on first use and kept, so repeated uploads show the same dialog instead of stacking
     * new ones.
     */
    private var loadingDialog: ProgressLoadingDialog? = null

    protected fun showLoadingDialog() {
        var progressLoading = loadingDialog

        if (progressLoading == null) {
            val lastProgress = ProgressLoadingDialog(this)
            this.loadingDialog = lastProgress
            lastProgress.show()
        } else {
            progressLoading.show()
        }
    }

    /**
     * With false it shows the failure dialog first. In both cases it dismisses the loading dialog
     * only if it exists and is showing, so calling it when no dialog was created is harmless.
     */
    internal fun updateLoading(isSucess: Boolean) {
        if (!isSucess) {
            ProcessFailDialog(this).show()
        }
        loadingDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * Call this after changing `styleIndex`. Index 0 shows the original again. Each style shows
     * its cached bitmap, or uploads when its slot is null.
     */
    internal fun reloadImage() {
        resetPreview()

        when (styleIndex) {

            0 -> {
                Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            1 -> {
                if (pixarBitmap == null) {
                    uploadStyledImage()
                } else {
                    Glide.with(this).load(pixarBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            }

            2 -> {
                if (cartoon3dBitmap == null) {
                    uploadStyledImage()
                } else {
                    Glide.with(this).load(cartoon3dBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            }

            3 -> {
                if (angelBitmap == null) {
                    uploadStyledImage()
                } else {
                    Glide.with(this).load(angelBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            }

            4 -> {
                if (demonBitmap == null) {
                    uploadStyledImage()
                } else {
                    Glide.with(this).load(demonBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            }

            5 -> {
                if (amcartoonBitmap == null) {
                    uploadStyledImage()
                } else {
                    Glide.with(this).load(amcartoonBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            }

            6 -> {
                if (bopuCartoonBitmap == null) {
                    uploadStyledImage()
                } else {
                    Glide.with(this).load(bopuCartoonBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            }

            7 -> {
                if (ukiyoeBitmap == null) {
                    uploadStyledImage()
                } else {
                    Glide.with(this).load(ukiyoeBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            }
        }
    }


    /**
     * Shows the loading dialog, maps `styleIndex` to the mode name the API expects, compresses the
     * original file, Base64-encodes the compressed bytes and sends them to `VolcImageApiClient`.
     * The response goes to `CartoonStyleResultHandler`, which receives this activity.
     */
    private fun uploadStyledImage() {

        showLoadingDialog()

        var mode = ""

        when (styleIndex) {
            1 -> mode = "pixar"
            2 -> mode = "3d_cartoon"
            3 -> mode = "angel"
            4 -> mode = "demon"
            5 -> mode = "amcartoon"
            6 -> mode = "bopu_cartoon"
            7 -> mode = "ukiyoe_cartoon"
        }

        // Index 0 or any out-of-range value leaves the mode empty. The dialog just shown is then
        // closed through the failure path, and no request is sent.
        if (mode.isEmpty()) {
            updateLoading(false)
            return
        }

        val pictureCompressor = ImageCompressor
            .forPictures(this,MediaUtils.getFileByPath(imageUri))
        // Gear 4 is passed to the compressor as-is. Its effect on size and quality is defined by
        // the compressor.
        pictureCompressor.putGear(4)
        pictureCompressor.startCompress(object : OnCompressListener {
            override fun onStart() {

            }

            override fun onSuccess(file: File?) {
                val imageStr = Base64Codec.encode(MediaUtils.readFileBytes(file?.absolutePath))
                // Besides the image and mode, the call passes two empty strings and -1.
                VolcImageApiClient().start(pictureType, imageStr, "", "", -1, mode, CartoonStyleResultHandler(this@PictureCartoonActivity))
            }

            override fun onError(e: Throwable) {
                // The listener thread is not fixed, so the failure update is posted to the UI
                // thread, where the dialogs must be shown and dismissed.
                runOnUiThread {
                    updateLoading(false)
                }
            }
        })
    }


}
