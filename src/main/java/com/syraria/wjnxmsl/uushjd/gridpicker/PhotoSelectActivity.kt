/*
 * Lists the device's image files in a three-column grid and lets the user pick one, or two when
 * type is 7, before opening the screen for that type. initData builds the adapter over photoList
 * and loads. loadPhotos runs again on every restart, refilling photoList in place and clearing the
 * picks. Item clicks toggle positions in selectedPositions, which index photoList. The next button
 * goes through runIfSet and PhotoSelectNextAction. goNext, also reachable through goNextStatic,
 * checks the count, sends the type and the picked paths, and closes this screen.
 */
package com.syraria.wjnxmsl.uushjd.gridpicker

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.runWithPermissions
import app.common.util.getStoragePermissions
import app.common.util.runIfSet
import app.media.MmkvUtils
import app.media.ToastHelper
import app.media.ViewClickBinder
import app.media.util.StatusBarLayoutHelper
import app.picker.widget.dialog.model.PickerImageItem
import com.lorvinix.core.base.BaseDialogActivity
import com.syraria.wjnxmsl.fileupload.CartoonResultActivity
import com.syraria.wjnxmsl.fileupload.PictureCartoonActivity
import com.syraria.wjnxmsl.fileupload.PicturePreviewActivity
import com.syraria.wjnxmsl.fileupload.PicturePreviewActivity2
import com.syraria.wjnxmsl.fileupload.ResultPreviewActivity
import com.syraria.wjnxmsl.uushjd.ghsuj.PhotoSelectNextAction
import com.syraria.wjnxmsl.uushjd.ghsuj.PhotoSelectSpanLookup
import com.syraria.wjnxmsl.uushjd.ghsuj.PhotoSelectAdapter
import com.xy.camera.jianshe.R
import java.io.File

/**
 * 选择图片，再进入对应功能的效果页
 */
class PhotoSelectActivity : BaseDialogActivity() {

    private var type = 1
    private var photoAdapter: PhotoSelectAdapter? = null
    /**
     * The same list object is given to the adapter and to setList, and queryPhotos empties and
     * refills it.
     */
    private val photoList: MutableList<PickerImageItem> = ArrayList()
    /**
     * Picked grid positions, oldest first, never more than photoCount.
     */
    private val selectedPositions = ArrayList<Int>()

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_select
    }

    override fun initViews(savedInstanceState: Bundle?) {
        MmkvUtils.putValue("isFirst", true)
        StatusBarLayoutHelper.attach(this, findViewById(R.id.rl_photo_select_top))
        type = intent.getIntExtra("type", 1)

        val gridLayoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_photo_select).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.rv_photo_select).itemAnimator = null

        ViewClickBinder.bind(findViewById(R.id.iv_photo_select_back), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                finish()
            }
        })
        ViewClickBinder.bind(findViewById(R.id.tv_photo_select_next), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(this@PhotoSelectActivity, PhotoSelectNextAction(this@PhotoSelectActivity))
            }
        })
    }

    override fun initData() {
        photoAdapter = PhotoSelectAdapter(this, photoList, 3)
        photoAdapter!!.setGridSpanSizeLookup(PhotoSelectSpanLookup())
        photoAdapter!!.setOnItemChildClickListener { _, _, position ->
            selectPhoto(position)
        }
        findViewById<RecyclerView>(R.id.rv_photo_select).adapter = photoAdapter
        loadPhotos()
    }

    override fun onRestart() {
        super.onRestart()
        loadPhotos()
    }

    fun loadPhotos() {
        runWithPermissions(this, getStoragePermissions(), 2) {
            queryPhotos()
            // The picks are cleared with each reload, since old positions may point at other
            // photos in the new list.
            selectedPositions.clear()
            photoAdapter?.clearStates()
            photoAdapter?.setList(photoList)
        }
    }

    private fun queryPhotos() {
        photoList.clear()
        val imagePaths: MutableList<String> = ArrayList()
        // A null cursor leaves photoList empty, as it was cleared above.
        val cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)
            ?: return
        while (cursor.moveToNext()) {
            // Only jpg, png, bmp and jpeg endings, in any case, that exist on disk are kept:
            // IMG.JPG passes, a.webp doesn't.
            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // 只保留存在的图片文件
            when (path.substring(path.lastIndexOf(".") + 1).lowercase()) {
                "jpg", "png", "bmp", "jpeg" -> if (File(path).exists()) imagePaths.add(path)
            }
        }
        cursor.close()
        // Reverses the order the provider returned, as the query asks for no sort order.
        for (path in imagePaths.reversed()) {
            photoList.add(PickerImageItem(path, 1))
        }
    }

    /**
     * 人像融合选两张，其他功能选一张；再点一次取消
     */
    private fun selectPhoto(position: Int) {
        // This remove works by value and returns whether the position was picked, so a second tap
        // unpicks.
        if (selectedPositions.remove(position)) {
            photoAdapter!!.setNormalState(position, false)
        } else {
            // Example for type 7: with picks [3, 8], a tap on 5 drops 3 and gives [8, 5]. For
            // other types a new tap replaces the single pick.
            if (selectedPositions.size >= photoCount()) {
                photoAdapter!!.setNormalState(selectedPositions.removeAt(0), false)
            }
            selectedPositions.add(position)
            photoAdapter!!.setNormalState(position, true)
        }
        // Every row is rebound, as more than one may have changed.
        photoAdapter!!.notifyDataSetChanged()
    }

    private fun photoCount(): Int {
        return if (type == 7) 2 else 1
    }

    fun goNext() {
        if (selectedPositions.size < photoCount()) {
            ToastHelper.show(if (photoCount() == 2) "请选择两张图片" else "请选择一张图片")
            return
        }
        // Type 7 falls to the else branch, like any type not listed.
        val screen = when (type) {
            1 -> CartoonResultActivity::class.java
            8 -> PicturePreviewActivity::class.java
            13 -> PictureCartoonActivity::class.java
            5, 9, 10 -> PicturePreviewActivity2::class.java
            else -> ResultPreviewActivity::class.java
        }
        val intent = Intent(this, screen)
        intent.putExtra("type", type)
        // The earliest remaining pick is the first image: after [3, 8] became [8, 5], imageUri is
        // photo 8.
        intent.putExtra("imageUri", photoList[selectedPositions[0]].getImagePath())
        if (type == 7) {
            intent.putExtra("imageUri_one", photoList[selectedPositions[1]].getImagePath())
        }
        startActivity(intent)
        // Finishing means back from the next screen skips this one.
        finish()
    }

    companion object {
        @JvmStatic
        fun goNextStatic(activity: PhotoSelectActivity) {
            activity.goNext()
        }
    }
}
