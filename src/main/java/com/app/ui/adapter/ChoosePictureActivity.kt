/*
 * Lets the user pick gallery images from a four-column grid, shows the picks in a horizontal
 * strip, and hands the selection on when confirmed. Storage permission gates a MediaStore query
 * that rebuilds pictureList, which the grid adapter shows. Grid taps toggle each item's checked
 * flag and keep selectedPaths in step, and the strip adapter is reset from selectedPaths after
 * every change. pictureList and selectedPaths are shared with ChoosePictureDeleteAction and
 * OpenWardrobeAddAction, which run through runIfSet. Returning to the activity reruns the query
 * while earlier picks stay checked.
 */
package com.app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorvinix.core.base.BaseDialogActivity
import com.xy.camera.jianshe.R

import java.io.File

import app.common.util.getCameraPermissions
import app.common.util.runWithPermissions
import app.common.util.runIfSet
import app.common.util.prepareView
import app.common.util.getStoragePermissions

import app.data.util.model.PictureItem
import app.media.util.StatusBarLayoutHelper
import app.media.MmkvUtils
import app.media.ToastHelper
import app.media.ViewClickBinder

class ChoosePictureActivity : BaseDialogActivity() {
    /**
     * Created in initData and null until then, so callers use ?. or !!.
     */
    internal var pictureAdapter: ChoosePictureGridAdapter? = null
    internal var checkedAdapter = ImageListAdapter()
    /**
     * Backing list of the grid: a PictureItem(4) at index 0, then one item per image, cleared and
     * refilled in place by queryImages.
     */
    internal val pictureList: MutableList<PictureItem> = mutableListOf()
    /**
     * Picked file paths in pick order. The strip, the counter and the complete button all derive
     * from it, and ChoosePictureDeleteAction indexes it by strip position.
     */
    internal val selectedPaths: ArrayList<String> = ArrayList<String>()

    override fun initViews(savedInstanceState: Bundle?) {
        MmkvUtils.putValue("isFirst", true)
        MmkvUtils.putValue("isFirst5", true)
        StatusBarLayoutHelper.attach(
            this,
            findViewById(R.id.choose_picture_rl)
        )

        StatusBarLayoutHelper.setLightStatusBar(this, true)
        prepareView(this, findViewById(R.id.fl_a_container))
        intent.getStringExtra("again")
        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).itemAnimator = null
        val checkedLayoutManager = LinearLayoutManager(this)
        checkedLayoutManager.orientation = RecyclerView.HORIZONTAL
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).layoutManager =
            checkedLayoutManager
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).itemAnimator = null
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).adapter = checkedAdapter

        // If pictureAdapter is still null here, the ?. in loadGalleryPictures skips setList, but
        // pictureList is still filled and initData hands it to the new adapter.
        loadGalleryPictures()

        ViewClickBinder.bind(
            findViewById(R.id.choose_picture_close),
            object :
                ViewClickBinder.ClickListener {
                override fun onClick() {
                    finish()
                }
            })

        findViewById<TextView>(R.id.choose_picture_complete).let {
            ViewClickBinder.bind(
                it,
                object : ViewClickBinder.ClickListener {
                    override fun onClick() {
                        // Exactly 50 paths is still accepted; only 51 or more shows the toast.
                        if (selectedPaths.size > 50) {
                            ToastHelper.show("图片不能超过50张")
                        } else {
                            runIfSet(
                                this@ChoosePictureActivity,
                                OpenWardrobeAddAction(this@ChoosePictureActivity)
                            )
                        }
                    }
                })
        }

        // The position is a strip index, and it matches the selectedPaths index because the strip
        // is set from that list.
        checkedAdapter.setDeleteListener(object : ImageListAdapter.DeleteListener {
            override fun delete(position: Int) {
                runIfSet(
                    this@ChoosePictureActivity,
                    ChoosePictureDeleteAction(this@ChoosePictureActivity, position)
                )
            }
        })
        return
    }

    override fun initData() {
        pictureAdapter = ChoosePictureGridAdapter(pictureList)
        // With four columns, viewType 2 fills a whole row, and viewType 1 or any other type takes
        // one cell.
        pictureAdapter?.setGridSpanSizeLookup { _, viewType, _ ->
            when (viewType) {
                1 -> 1
                2 -> 4
                else -> 1
            }
        }
        pictureAdapter?.setOnItemChildClickListener { adapter, view, i ->
            val pictureItem = adapter.data[i] as PictureItem
            when (view.id) {
                R.id.item_wardrobe_rl_ -> {
                    // A newly checked item appends its path and an unchecked one removes the first
                    // equal path, so selectedPaths keeps pick order.
                    pictureItem.setChecked(!pictureItem.isChecked())
                    if (pictureItem.isChecked()) {
                        selectedPaths.add(pictureItem.getPath())
                    } else {
                        selectedPaths.remove(pictureItem.getPath())
                    }
                    pictureAdapter?.notifyItemChanged(i)
                    checkedAdapter.setList(selectedPaths)
                    // Scrolls the strip to the newest pick and enables completion only while at
                    // least one path is selected.
                    if (selectedPaths.size > 0) {
                        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).smoothScrollToPosition(
                            selectedPaths.size - 1
                        )
                        findViewById<TextView>(R.id.choose_picture_complete).setEnabled(true)
                    } else {
                        findViewById<TextView>(R.id.choose_picture_complete).setEnabled(false)
                    }
                    findViewById<TextView>(R.id.choose_picture_selected_quantity).text =
                        selectedPaths.size.toString()
                }

                R.id.item_wardrobe_rl_camera -> {
                    requestCamera()
                }
            }
        }

        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).adapter = pictureAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_choose_picture
    }

    @SuppressLint("CheckResult")
    fun requestCamera() {
        // Uses request code 1 and passes openCamera as the callback.
        runWithPermissions(
            this@ChoosePictureActivity,
            getCameraPermissions(),
            1,
            object : Function0<Unit> {
                override fun invoke() {
                    openCamera()
                }
            })
    }

    @SuppressLint("Recycle")
    internal fun queryImages(context: Context): List<String>? {
        // Index 0 of pictureList is this PictureItem(4) even when the query finds nothing.
        pictureList.clear()
        pictureList.add(PictureItem(4))
        val imagePaths: MutableList<String> = ArrayList()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        // A null projection, selection and sort order return every column of every image row in
        // the provider's default order.
        val cursor =
            contentResolver.query(uri, null, null, null, null)
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val path =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA))
                // Keeps only existing files with an image extension
                val suffix = path.substring(path.lastIndexOf(".") + 1, path.length).lowercase()
                // For example, "/dcim/a.JPG" gives "jpg". A path with no dot makes lastIndexOf
                // return -1, so the whole lowercased path is compared as the suffix.
                if (suffix == "png" || suffix == "jpg" || suffix == "jpeg" || suffix == "bmp") {
                    if (File(path).exists()) {
                        imagePaths.add(path)
                    }
                }
            }
            cursor.close()
            // Reversed so the last cursor rows come first in the grid, right after index 0.
            for (item in imagePaths.reversed()) {
                val pictureItem = PictureItem(item, 1)
                // Re-checks items already in selectedPaths, so picks survive a reload from
                // onRestart.
                pictureItem.setChecked(selectedPaths.contains(item))
                pictureList.add(pictureItem)
            }
            return imagePaths
        }
        cursor?.close()
        // Returns null when the cursor is null or has no rows; pictureList then holds only the
        // index-0 item.
        return null
    }

    internal fun openCamera() {
        val intent = Intent(this@ChoosePictureActivity, ComicCameraActivity::class.java)
        intent.putExtra("isTake", true)
        startActivity(intent)
    }

    @SuppressLint("CheckResult")
    fun loadGalleryPictures() {
        // Uses request code 2. The callback fills pictureList and then pushes it to the grid.
        runWithPermissions(
            this,
            getStoragePermissions(),
            2,
            object : Function0<Unit> {
                override fun invoke() {
                    queryImages(this@ChoosePictureActivity)
                    pictureAdapter?.setList(pictureList)
                }
            })
    }

    override fun onRestart() {
        super.onRestart()
        // Re-queries each time the activity comes back after being stopped.
        loadGalleryPictures()
    }
}
