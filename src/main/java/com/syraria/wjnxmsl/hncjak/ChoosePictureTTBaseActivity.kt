/*
 * Presents a picture picker: it reads image paths from the device's MediaStore, shows them as
 * checkable tiles in a four-column grid, and mirrors the chosen paths in a horizontal strip whose
 * entries can be deleted. loadImages rebuilds the shared imageItems list that the grid adapter
 * holds, while selectedPaths records chosen paths in the order they were picked and feeds both the
 * strip and the count label. initViews and onRestart both reload through loadPictures. An OK
 * result for the pick request code closes the screen.
 */
package com.syraria.wjnxmsl.hncjak

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.runWithPermissions
import app.common.util.getStoragePermissions
import app.common.util.runIfSet
import app.media.MmkvUtils
import app.media.util.StatusBarLayoutHelper
import app.media.ToastHelper
import app.media.ViewClickBinder
import com.lorvinix.core.base.BaseDialogActivity
import com.syraria.wjnxmsl.hncjak.adapter.CheckableImageAdapter
import com.syraria.wjnxmsl.hncjak.adapter.DeletableImageAdapter
import com.welratia.aziskk.PuzzlePickerImage
import com.xy.camera.jianshe.R
import java.io.File

class ChoosePictureTTBaseActivity: BaseDialogActivity() {

    /**
     * Matched in onActivityResult; only an OK result carrying this code ends the screen.
     */
    val pickRequestCode = 2

    var checkableAdapter: CheckableImageAdapter? = null
    val deletableAdapter: DeletableImageAdapter = DeletableImageAdapter()
    /**
     * Read from the "type" intent extra, default 1, and handed to CheckableImageAdapter.
     */
    private var type = 1
    /**
     * Holds the grid's items; loadImages clears and refills it, and the delete listener searches
     * it by url.
     */
    private val imageItems: MutableList<PuzzlePickerImage> = ArrayList()
    /**
     * Kept in selection order; a position in the deletable strip is an index into this list.
     */
    val selectedPaths = ArrayList<String>()

    override fun getLayoutId() = R.layout.activity_multiple_choice_picture

    /**
     * Each getter calls findViewById on every access; nothing is cached.
     */
    private val choose_picture_rl get() = findViewById<RelativeLayout>(R.id.choose_picture_rl)
    private val choose_picture_recycler_list get() = findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
    private val choose_picture_recycler_checked get() = findViewById<RecyclerView>(R.id.choose_picture_recycler_checked)
    private val choose_picture_close get() = findViewById<ImageView>(R.id.choose_picture_close)
    private val choose_picture_start_puzzle get() = findViewById<TextView>(R.id.choose_picture_start_puzzle)
    private val choose_picture_selected_quantity get() = findViewById<TextView>(R.id.choose_picture_selected_quantity)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == pickRequestCode) {
            finish()
        }
    }

    /**
     * A reload builds new PuzzlePickerImage objects, so check flags set on the old ones are not
     * carried over, while selectedPaths keeps its entries.
     */
    override fun onRestart() {
        super.onRestart()
        loadPictures()
    }

    @SuppressLint("CheckResult")
    fun loadPictures() {
        // The reload is passed as the action to run under the storage permissions, with request
        // code 2.
        runWithPermissions(this, getStoragePermissions(), 2) {
            val activity = this@ChoosePictureTTBaseActivity
            loadImages(activity)
            // The ?. call skips the update while checkableAdapter is still null; initData gives
            // imageItems to the adapter directly.
            checkableAdapter?.setList(imageItems)
        }
    }

    @SuppressLint("Recycle")
    private fun loadImages(context: Context): List<String>? {
        imageItems.clear() //清空
        val images: MutableList<String> = ArrayList()
        val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        // Null projection, selection and sort order ask for all columns in the provider's default
        // order.
        val cursor = contentResolver.query(imageUri, null, null, null, null)
        if (cursor != null) {
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    // getColumnIndexOrThrow throws if the DATA column is missing.
                    val imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))

                    // keep only existing files with a supported image extension
                    val extension = imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath.length)
                    // Example: "/x/a.JPG" gives "JPG", lowercased to "jpg" and kept; a path with
                    // no dot has lastIndexOf -1, so the whole path becomes the suffix and matches
                    // nothing.
                    var suffix: String = ""
                    extension.let {
                        suffix = it.lowercase()
                    }
                    when (suffix) {
                        "jpg", "png", "bmp", "jpeg" -> {
                            val f = File(imagePath)
                            if (f.exists()) {
                                images.add(imagePath)
                            }
                        }
                        else -> {

                        }
                    }
                }
            } else {
                // imageItems was already cleared above, so an empty result leaves the grid empty.
                cursor.close()
                return null
            }
            cursor.close()
            // Reversed so the last row of the query comes first: paths [a, b, c] become items c,
            // b, a.
            for (path in images.reversed()) {
                val i = PuzzlePickerImage(path, 1)
                imageItems.add(i)
            }
            return images
        }
        return null
    }

    override fun initViews(saveInstanceState: Bundle?) {
        MmkvUtils.putValue("isedit", true)
        MmkvUtils.putValue("isFirst", true)
        StatusBarLayoutHelper.attach(this, choose_picture_rl)
        StatusBarLayoutHelper.setLightStatusBar(this, true)

        type = intent.getIntExtra("type", 1)
        val again = intent.getStringExtra("again")
        setCameraToGallery(intent.getBooleanExtra("isCameraToGallery", false))
        val gridLayoutManager = GridLayoutManager(this, 4)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        choose_picture_recycler_list.layoutManager = gridLayoutManager
        // Without animators, the notifyItemChanged and setList refreshes redraw in place.
        choose_picture_recycler_list.itemAnimator = null
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        choose_picture_recycler_checked.layoutManager = linearLayoutManager
        choose_picture_recycler_checked.itemAnimator = null
        choose_picture_recycler_checked.adapter = deletableAdapter

        //去权限中心判断权限
        loadPictures()

        ViewClickBinder.bindClick(choose_picture_close, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                finish()
            }
        })

        ViewClickBinder.bindClick(choose_picture_start_puzzle, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(this@ChoosePictureTTBaseActivity,
                    PuzzleStartAction(this@ChoosePictureTTBaseActivity)
                )
            }
        })

        deletableAdapter.setDeleteListener(object : DeletableImageAdapter.OnDeleteListener {
            override fun delete(position: Int) {
                // The path is read at position and its grid item unchecked before removeAt runs;
                // removing first would shift the index to another path.
                val imageItem = imageItems.find { it.url == selectedPaths[position] }
                imageItem!!.isChecked = false //将以前选中的取消并通知更新
                checkableAdapter!!.notifyDataSetChanged()
                selectedPaths.removeAt(position)
                deletableAdapter.setList(selectedPaths)
                choose_picture_selected_quantity.text = selectedPaths.size.toString()
            }
        })
    }

    override fun initData() {
        checkableAdapter = CheckableImageAdapter(imageItems, type)
        // Positions 0, 1 and 3 onward span 1 of the 4 columns; position 2 spans 3.
        checkableAdapter!!.setGridSpanSizeLookup { _, position, itemCount ->
            when (position) {
                1 -> 1
                2 -> 3
                else -> 1
            }
        }
        checkableAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val imageItem = adapter.data[position] as PuzzlePickerImage
            // The full bitmap is decoded on every tap, so these checks block unchecking as well as
            // checking; a picture 4000 pixels tall is refused either way.
            val inputImage = BitmapFactory.decodeFile(imageItem.url)
            if (inputImage == null) {
                ToastHelper.showToast("该图片显示错误，请选择其他图片")
                return@setOnItemChildClickListener
            }
            if (inputImage.height > 3000) {
                ToastHelper.showToast("该图片过大，请选择其他图片")
                return@setOnItemChildClickListener
            }
            // Only taps on the image_checkable child toggle selection.
            when (view.id) {
                R.id.image_checkable -> {
                    imageItem.isChecked = !imageItem.isChecked
                    if (imageItem.isChecked)
                        // Adding appends, so the strip shows paths in the order they were picked;
                        // remove drops the first equal path.
                        selectedPaths.add(imageItem.url)
                    else
                        selectedPaths.remove(imageItem.url)
                    checkableAdapter!!.notifyItemChanged(position)
                    deletableAdapter.setList(selectedPaths)
                    // Scrolls the strip to its last entry, which after an add is the path just
                    // picked.
                    if (selectedPaths.size > 0) {
                        choose_picture_recycler_checked.smoothScrollToPosition(
                            selectedPaths.size - 1
                        )
                    }
                    choose_picture_selected_quantity.text = selectedPaths.size.toString()
                }
            }
        }
        // Attached only after both listeners are set.
        choose_picture_recycler_list.adapter = checkableAdapter
    }

    fun setCameraToGallery(isCameraToGallery: Boolean) {

    }


}
