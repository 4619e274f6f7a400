/*
 * Lets the user pick a clothing category for the images passed in through the "imageUriList"
 * intent extra, then adds those images to the stored group for that category. initViews fills a
 * three-column grid with the category list and wires up the buttons. A tab click records the
 * chosen entry in currentWardrobe and turns the save button on or off. initData shows the image
 * count and a preview. Save loads all stored groups, finds the one with the same typeId and
 * subTypeId, enforces a 50-item limit, asks for storage permission, writes the group and closes.
 */
package com.app.ui.adapter

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.runWithPermissions
import app.common.util.getStoragePermissions
import app.common.util.runIfSet
import app.wardrobe.WardrobeStore
import app.media.util.StatusBarLayoutHelper
import app.media.ToastHelper
import app.media.ViewClickBinder
import com.lorvinix.core.base.BaseDialogActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.xy.camera.jianshe.R

class WardrobeAddActivity : BaseDialogActivity() {

    /**
     * Stays null when the activity starts without the extra, and initData then leaves the count
     * and preview untouched.
     */
    private var imageUriList: ArrayList<String>? = null
    /**
     * Holds only views that were found, because a failed lookup returns from findCachedView before
     * getOrPut can store anything.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private var adapter: FilterTabAdapter? = null
    /**
     * Uses -1 ids until a tab click replaces it with the clicked category entry.
     */
    private var currentWardrobe = WardrobeBean(-1, "", "", -1, -1)

     /**
      * Entries whose last argument is -1 are first-level rows. Each second-level row carries, as
      * its last argument, the first argument of the first-level row above it. For example, "长袖"
      * ends with 0 and sits under "上装", which starts with 0.
      */
     fun buildWardrobeTypes(): MutableList<WardrobeBean> {
        val list = mutableListOf<WardrobeBean>()
    
        // 上装 - 一级
        list.add(WardrobeBean(0, "上装", "", -1))
        // 上装 - 二级
        list.add(WardrobeBean(0, "短袖", "", 0))
        list.add(WardrobeBean(1, "长袖", "", 0))
        list.add(WardrobeBean(2, "卫衣", "", 0))
        list.add(WardrobeBean(3, "毛衣", "", 0))
        list.add(WardrobeBean(4, "秋衣", "", 0))
        list.add(WardrobeBean(5, "其他", "", 0))
        
        // 下装 - 一级
        list.add(WardrobeBean(1, "下装", "", -1))  // 添加下装一级
        // 下装 - 二级
        list.add(WardrobeBean(0, "短下装", "", 1))
        list.add(WardrobeBean(1, "长裤", "", 1))
        list.add(WardrobeBean(2, "长裙", "", 1))
        list.add(WardrobeBean(3, "棉裤", "", 1))
        list.add(WardrobeBean(4, "其他", "", 1))
        
        // 套装 - 一级
        list.add(WardrobeBean(2, "套装", "", -1))  // 添加套装一级
        // 套装 - 二级
        list.add(WardrobeBean(0, "夏装套装", "", 2))
        list.add(WardrobeBean(1, "长袖连衣裙", "", 2))
        list.add(WardrobeBean(2, "秋装套装", "", 2))
        list.add(WardrobeBean(3, "冬装套装", "", 2))
        
        // 外套 - 一级
        list.add(WardrobeBean(3, "外套", "", -1))  // 添加外套一级
        // 外套 - 二级
        list.add(WardrobeBean(0, "薄外套", "", 3))
        list.add(WardrobeBean(1, "厚外套", "", 3))
        list.add(WardrobeBean(2, "羽绒服", "", 3))
        
        // 配饰 - 一级
        list.add(WardrobeBean(4, "配饰", "", -1))  // 添加配饰一级
        // 配饰 - 二级
        list.add(WardrobeBean(0, "包包", "", 4))
        list.add(WardrobeBean(1, "围巾", "", 4))
        list.add(WardrobeBean(2, "毛呢帽", "", 4))
        list.add(WardrobeBean(3, "鸭舌帽", "", 4))
        list.add(WardrobeBean(4, "其他", "", 4))
        
        // 鞋子 - 一级
        list.add(WardrobeBean(5, "鞋子", "", -1))  // 添加鞋子一级
        // 鞋子 - 二级
        list.add(WardrobeBean(0, "帆布鞋", "", 5))
        list.add(WardrobeBean(1, "马丁靴", "", 5))
        list.add(WardrobeBean(2, "凉拖鞋", "", 5))
        list.add(WardrobeBean(3, "运动鞋", "", 5))
        list.add(WardrobeBean(4, "其他", "", 5))

        return list
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wardrobe_add
    }

    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarLayoutHelper.attach(this,findCachedView<RelativeLayout>(R.id.rl_wardrobe_add_top)!!)
        StatusBarLayoutHelper.setLightStatusBar(this, true)
        imageUriList = intent?.getStringArrayListExtra("imageUriList")
        val recyclerView = findCachedView<RecyclerView>(R.id.recycler_wardrobe_add)!!
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        adapter = FilterTabAdapter(buildWardrobeTypes()).apply {
            // Unchecking a tab turns save off, but currentWardrobe still keeps the last entry that
            // was clicked.
            setItemClickListener { position, wardrobe, tabChecked ->
                runIfSet(this@WardrobeAddActivity) {
                    currentWardrobe = wardrobe
                    findCachedView<TextView>(R.id.tv_wardrobe_add_save)!!.isEnabled = tabChecked
                }
            }
        }
        recyclerView.adapter=adapter
        ViewClickBinder.bind(findCachedView<ImageView>(R.id.iv_wardrobe_add_back)!!, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                finish()
            }
        })
        ViewClickBinder.bind(findCachedView<ImageView>(R.id.iv_wardrobe_add_close)!!, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                finish()
            }
        })
        ViewClickBinder.bind(findCachedView<TextView>(R.id.tv_wardrobe_add_save)!!, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                // When a stored group matches, this variable points to that group's own list, so
                // the adds below go into that list object.
                var groupClothes = ArrayList<WardrobeBean>()
                val savedWardrobes = WardrobeStore.loadAll()
                if (savedWardrobes.size > 0) {
                    // If several stored groups match, the last one wins.
                    savedWardrobes.forEach { wardrobeGroup ->
                        if (wardrobeGroup.typeId == currentWardrobe.typeId && wardrobeGroup.subTypeId == currentWardrobe.subTypeId) {
                            groupClothes = wardrobeGroup.wardrobes
                        }
                    }
                }
                // Rejects a group that is already full before any image is added.
                if (groupClothes.size >= 50) {
                    ToastHelper.show("每个分类最多可添加50件衣服")
                    return
                }
                imageUriList?.let {
                    if (it.size > 0) {
                        // New ids continue from the current size, so a group of 48 items gets new
                        // items numbered 48, 49 and so on.
                        it.forEach { string ->
                            groupClothes.add(
                                WardrobeBean(
                                    groupClothes.size,
                                    "",
                                    string,
                                    currentWardrobe.typeId,
                                    currentWardrobe.subTypeId
                                )
                            )
                        }
                    }
                }
                // Checks the total after adding. For example, 48 stored plus 3 new gives 51, which
                // is rejected with nothing saved.
                if (groupClothes.size > 50) {
                    ToastHelper.show("每个分类最多可添加50件衣服")
                    return
                }
                // The write happens only in the permission callback (request code 2). The whole
                // group, old items plus new, is saved as currentWardrobe's list.
                runWithPermissions(this@WardrobeAddActivity, getStoragePermissions(), 2) {
                    currentWardrobe.wardrobes = groupClothes
                    WardrobeStore.saveGroup(currentWardrobe)
                    finish()
                }
            }
        })
    }

    /**
     * 初始化加载
     */
    override fun initData() {
        // With no images, the count and preview views are left as they are.
        if (imageUriList.isNullOrEmpty()) return
        val textView = findCachedView<TextView>(R.id.tv_wardrobe_add_number)!!
        val imageView = findCachedView<ImageView>(R.id.iv_wardrobe_add_picture)!!
        textView.text = imageUriList!!.size.toString()
        val options = RequestOptions().centerCrop()
            .placeholder(R.mipmap.icon_glide_error_img)
            .error(R.mipmap.icon_glide_error_img)
        // Only the first image is previewed, while the text shows how many there are in total. The
        // same error image is used as placeholder and on failure.
        Glide.with(this).load(imageUriList!![0]).apply(options).into(imageView)
    }

    /**
     * A cache hit returns the stored view cast with as?, so asking for the wrong type gives null,
     * not an exception. On a miss, findViewById runs, and a null result returns null from the
     * whole method without caching.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        return viewCache.getOrPut(id) {
            findViewById<T?>(id) ?: return null
        } as? T
    }

}
