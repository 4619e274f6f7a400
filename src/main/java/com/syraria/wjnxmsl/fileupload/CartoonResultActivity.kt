/*
 * Displays a picture passed in by URI and lets the user switch between the original and five
 * cartoon styles, creating each style on demand and saving whichever one is selected. initViews
 * reads the intent extras, shows the original, and binds each style tile to an action object gated
 * by runWithPermissions. The shared selectIndex decides which of five bitmap slots loadPicture,
 * showCartoonResult and saveCurrent read or fill. A missing style goes through processCartoon,
 * which compresses the source file and hands a CartoonUploadCallback carrying a style key, and
 * showCartoonResult stores the decoded answer in the slot for the index current at that moment.
 * selectIndex must therefore be set before loadPicture runs and should not change while a request
 * is pending.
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
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lorvinix.core.base.BaseDialogActivity
import com.xy.camera.jianshe.R
import app.common.util.runWithPermissions
import app.common.util.getCameraPermissions
import app.common.util.getStoragePermissions
import app.media.util.Base64Codec
import app.media.MediaUtils
import app.media.util.StatusBarLayoutHelper
import app.media.ToastHelper
import app.media.ViewClickBinder
import app.picker.widget.dialog.age.ProcessFailDialog
import app.picker.widget.dialog.age.ProgressLoadingDialog
import com.syraria.wjnxmsl.ui.cartoon.TcCartoonAction
import com.syraria.wjnxmsl.ui.cartoon.CartoonOriginalAction
import com.syraria.wjnxmsl.ui.cartoon.ClassicCartoonAction
import com.syraria.wjnxmsl.ui.cartoon.HkCartoonAction
import com.syraria.wjnxmsl.ui.cartoon.JpCartoonHeadAction
import com.syraria.wjnxmsl.ui.cartoon.JpCartoonAction
import com.syraria.wjnxmsl.ui.cartoon.CartoonUploadCallback
import com.syraria.wjnxmsl.ui.cartoon.SaveCartoonAction
import imagecompress.common.common.ImageCompressor
import java.util.concurrent.atomic.AtomicReference

/**
 * Builds on BaseDialogActivity, which supplies the layout through getLayoutId and calls initViews
 * and initData.
 */
class CartoonResultActivity : BaseDialogActivity() {
    /**
     * Created on the first showLoadingDialog call and reused for every later request.
     */
    private var loadingDialog: ProgressLoadingDialog? = null
    /**
     * Also indexes the view_select_N markers and the five bitmap slots below, so 1 maps to
     * jpHeadBitmap, 2 to jpBitmap, 3 to hkBitmap, 4 to classicBitmap and 5 to tccartoonBitmap.
     */
    private var selectIndex = 0 // 0 original picture, 1-5 cartoon styles
    /**
     * Holds the value of the imageUri extra, which is used both as a Glide load source and as a
     * file path for MediaUtils reads and compression.
     */
    private var imageUri: String? = null
    /**
     * Each style bitmap stays null until showCartoonResult fills it, and a null slot makes
     * loadPicture request that style again.
     */
    private var jpBitmap: Bitmap? = null
    private var jpHeadBitmap: Bitmap? = null
    private var hkBitmap: Bitmap? = null
    private var classicBitmap: Bitmap? = null
    private var tccartoonBitmap: Bitmap? = null
    /**
     * Read from the type extra with a default of 1, and writable only from inside this class.
     */
    var type: Int = 1
        private set

    override fun getLayoutId(): Int {
        return R.layout.activity_picture_mhl
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // findCachedView returns View?, so these casts throw if an id is missing from the layout.
        StatusBarLayoutHelper.attach(this, findCachedView(R.id.rl) as RelativeLayout)
        type = intent.getIntExtra("type",1)
        // A missing extra leaves imageUri null, and every later load and save in this class reads
        // this value.
        imageUri = intent?.getStringExtra("imageUri")
        Glide.with(this).load(imageUri).into(findCachedView(R.id.iv_picture) as ImageView)
        // The placeholder shows in the original-picture tile until Glide has the image.
        Glide.with(this).load(imageUri).placeholder(R.mipmap.bg_original_placeholder).into(findCachedView(R.id.iv_yuantu) as ImageView)
        // Starts on the original so that only view_select_0 is visible when the screen opens.
        selectIndex = 0
        updateSelection()

        // Each tile passes its action object to runWithPermissions together with a permission set
        // and a request code, 1 for saving and 2 for the style tiles.
        ViewClickBinder.bind(findCachedView(R.id.tv_save) as TextView, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@CartoonResultActivity, getCameraPermissions(), 1, SaveCartoonAction(this@CartoonResultActivity))
            }
        })
        (findCachedView(R.id.iv_close) as ImageView).setOnClickListener { finish() }

        // The original and the five style tiles are bound in the same order as selectIndex 0 to 5.
        ViewClickBinder.bind(findCachedView(R.id.rl_yutu) as RelativeLayout, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@CartoonResultActivity, getStoragePermissions(), 2, CartoonOriginalAction(this@CartoonResultActivity))
            }
        })

        ViewClickBinder.bind(findCachedView(R.id.rl_rmf) as RelativeLayout, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@CartoonResultActivity, getStoragePermissions(), 2, JpCartoonHeadAction(this@CartoonResultActivity))

            }
        })
        ViewClickBinder.bind(findCachedView(R.id.rl_qtrmf) as RelativeLayout, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@CartoonResultActivity, getStoragePermissions(), 2, JpCartoonAction(this@CartoonResultActivity))

            }
        })

        ViewClickBinder.bind(findCachedView(R.id.rl_qtgmf) as RelativeLayout, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@CartoonResultActivity, getStoragePermissions(), 2, HkCartoonAction(this@CartoonResultActivity))

            }
        })

        ViewClickBinder.bind(findCachedView(R.id.rl_fgmh) as RelativeLayout, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@CartoonResultActivity, getStoragePermissions(), 2, ClassicCartoonAction(this@CartoonResultActivity))

            }
        })

        ViewClickBinder.bind(findCachedView(R.id.rl_mengm) as RelativeLayout, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runWithPermissions(this@CartoonResultActivity, getStoragePermissions(), 2, TcCartoonAction(this@CartoonResultActivity))

            }
        })


    }

    /**
     * Refreshes the selection markers and replaces the main preview before loadPicture shows the
     * new choice.
     */
    private fun clearPicture() {
        updateSelection()
        Glide.with(this).load("").into(findCachedView(R.id.iv_picture) as ImageView)
    }

    /** 保存当前选择 */
    internal fun saveCurrent() {
        // An index outside 0..5 matches no branch, so nothing is saved and the screen stays open.
        when (selectIndex) {
            0 -> {
                // The original is re-read from imageUri and re-encoded through
                // MediaUtils.saveBitmap rather than copied, so unlike saveBitmap below it has no
                // null check or catch block.
                val bitmap = MediaUtils.decodeBitmap(MediaUtils.readFileBytes(imageUri))
                val file = MediaUtils.saveBitmap(bitmap, this)
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ file)
                    )
                )
                ToastHelper.showToast("保存完成")
                finish()
            }
            // Indices 1 to 5 save whatever the matching slot holds, which is null if that style
            // was never produced.
            1 -> {
                saveBitmap(jpHeadBitmap)
            }

            2 -> {
                saveBitmap(jpBitmap)
            }
            3 -> {
                saveBitmap(hkBitmap)
            }
            4 -> {
                saveBitmap(classicBitmap)

            }

            5 -> {
                saveBitmap(tccartoonBitmap)
            }
        }
    }

    /**
     * Writes the bitmap to a file, registers it in MediaStore with its DATA path and a JPEG MIME
     * type, requests a media scan, and closes the activity when the save succeeds.
     */
    private fun saveBitmap(bitmap: Bitmap?) {
        try {
            if (bitmap != null) {
                val pathName = MediaUtils.saveBitmap(bitmap, this@CartoonResultActivity)
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, pathName)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // The URI returned by insert is not used, so the entry exists only by its DATA
                // path.
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ pathName)
                    )
                )
                ToastHelper.showToast("保存完成")
                // finish runs only after every step above has succeeded, so any exception leaves
                // the screen open with the failure toast.
                finish()
            } else {
                // A null bitmap means that style was never produced, so the user is told to
                // generate it again.
                ToastHelper.showToast("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastHelper.showToast("保存失败");
        }
    }

    /** 加载当前图片 */
    internal fun loadPicture() {
        // The main preview is cleared first so that a stale image does not stay visible while a
        // missing style is being processed.
        clearPicture()
        when (selectIndex) {
            0 -> {
                Glide.with(this).load(imageUri).into(findCachedView(R.id.iv_picture) as ImageView)
            }
            1 -> {
                // Each style branch either shows its cached bitmap or starts processCartoon. For
                // example, selecting index 3 a second time reuses hkBitmap with no new request.
                if (jpHeadBitmap == null) {
                    processCartoon()
                } else {
                    Glide.with(this).load(jpHeadBitmap).into(findCachedView(R.id.iv_picture) as ImageView)
                }
            }

            2 -> {
                if (jpBitmap == null) {
                    processCartoon()
                } else {
                    Glide.with(this).load(jpBitmap).into(findCachedView(R.id.iv_picture) as ImageView)
                }
            }
            3 -> {
                if (hkBitmap == null) {
                    processCartoon()
                } else {
                    Glide.with(this).load(hkBitmap).into(findCachedView(R.id.iv_picture) as ImageView)
                }
            }
            4 -> {
                if (classicBitmap == null) {
                    processCartoon()
                } else {
                    Glide.with(this).load(classicBitmap).into(findCachedView(R.id.iv_picture) as ImageView)
                }
            }
            5 -> {
                if (tccartoonBitmap == null) {
                    processCartoon()
                } else {
                    Glide.with(this).load(tccartoonBitmap).into(findCachedView(R.id.iv_picture) as ImageView)
                }
            }
        }
    }

    /**
     * Shows the spinner, picks the style key for selectIndex, and compresses the source image
     * before handing it to CartoonUploadCallback along with this activity.
     */
    private fun processCartoon() {
        showLoadingDialog()
        // The key is passed to CartoonUploadCallback inside an AtomicReference instead of as a
        // plain string.
        val type = AtomicReference<String?>("")
        when (selectIndex) {
            1 -> type.set("jpcartoon_head")
            2 -> type.set("jpcartoon")
            3 -> type.set("hkcartoon")
            4 -> type.set("classic_cartoon")
            5 -> type.set("tccartoon")
        }

        // When selectIndex is outside 1..5 no key is set, so the method stops here through
        // toggleLoading(false), which shows the failure dialog and dismisses the spinner.
        if (type.get().isNullOrEmpty()) {
            toggleLoading(false)
            return
        }
        // The compressor reads the file at imageUri through MediaUtils.getFileByPath, so that
        // value must be a usable path.
        val pictureCompressor = ImageCompressor.forPictures(this, MediaUtils.getFileByPath(imageUri))
        pictureCompressor.putGear(4)
        // Results come back asynchronously through CartoonUploadCallback, and the slot that
        // receives them is chosen by selectIndex at arrival time, not at request time.
        pictureCompressor.startCompress(CartoonUploadCallback(type, this))
    }

    /**
     * The dialog is created once and then only shown again, so repeated requests share one
     * instance.
     */
    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = ProgressLoadingDialog(this)
            loadingDialog!!.show()
        } else {
            loadingDialog!!.show()
        }

    }

    /**
     * A false argument also shows ProcessFailDialog before the spinner is hidden, while true only
     * hides the spinner.
     */
    internal fun toggleLoading(visible: Boolean) {
        if (!visible) {
            ProcessFailDialog(this).show()
        }
        if (loadingDialog != null) {
            // Dismissal is skipped when the dialog was never created or is already hidden.
            if (loadingDialog!!.isShowing) loadingDialog!!.dismiss()
        }

    }

    /**
     * Only changes the index; the markers and preview change when loadPicture runs afterwards.
     */
    fun setSelectIndex(index: Int) {
        this.selectIndex = index
    }

    /**
     * Takes a Base64 string and decodes it into a bitmap for the current slot, then shows that
     * bitmap. An index of 0 or any value outside 1..5 ignores the result.
     */
    internal fun showCartoonResult(uri: String) {
        when (selectIndex) {
            1 -> {
                // This line overwrites any bitmap already stored in the slot.
                this.jpHeadBitmap = MediaUtils.decodeBitmap(Base64Codec.decode(uri))
                Glide.with(this).load(this.jpHeadBitmap).into(findCachedView(R.id.iv_picture) as ImageView)
            }
            2 -> {
                this.jpBitmap = MediaUtils.decodeBitmap(Base64Codec.decode(uri))
                Glide.with(this).load(this.jpBitmap).into(findCachedView(R.id.iv_picture) as ImageView)
            }
            3 -> {
                this.hkBitmap = MediaUtils.decodeBitmap(Base64Codec.decode(uri))
                Glide.with(this).load(this.hkBitmap).into(findCachedView(R.id.iv_picture) as ImageView)
            }
            4 -> {
                this.classicBitmap = MediaUtils.decodeBitmap(Base64Codec.decode(uri))
                Glide.with(this).load(this.classicBitmap).into(findCachedView(R.id.iv_picture) as ImageView)
            }
            5 -> {
                this.tccartoonBitmap = MediaUtils.decodeBitmap(Base64Codec.decode(uri))
                Glide.with(this).load(this.tccartoonBitmap).into(findCachedView(R.id.iv_picture) as ImageView)
            }
        }

    }

    /**
     * Exactly one marker, the one matching selectIndex, is visible; an index outside 0..5 hides
     * all six.
     */
    private fun updateSelection() {
        (findCachedView(R.id.view_select_0) as View).visibility = if (selectIndex == 0) View.VISIBLE else View.GONE
        (findCachedView(R.id.view_select_1) as View).visibility = if (selectIndex == 1) View.VISIBLE else View.GONE
        (findCachedView(R.id.view_select_2) as View).visibility = if (selectIndex == 2) View.VISIBLE else View.GONE
        (findCachedView(R.id.view_select_3) as View).visibility = if (selectIndex == 3) View.VISIBLE else View.GONE
        (findCachedView(R.id.view_select_4) as View).visibility = if (selectIndex == 4) View.VISIBLE else View.GONE
        (findCachedView(R.id.view_select_5) as View).visibility = if (selectIndex == 5) View.VISIBLE else View.GONE
    }

    override fun initData() {
    }

    /**
     * Caches only views that were found, so a missing id is looked up again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Returns the cached view or looks it up with findViewById, so lookups should happen after the
     * layout has been set.
     */
    fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            // Storing only non-null results keeps a failed early lookup from being cached as
            // absent.
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }
}
