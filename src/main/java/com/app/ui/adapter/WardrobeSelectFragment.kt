/*
 * Shows a two-pane wardrobe picker: a vertical list of sub-category labels on the left and a
 * two-column grid of saved items on the right, filtered by the current category type and
 * sub-category id. loadData sets up the left list and the grid adapter. It also binds click
 * handlers for six category tabs, an add button, left-list rows and thumbnails, and each handler
 * passes runIfSet an action object that holds this fragment. buildCategoryItems refills the shared
 * leftItems list and records categoryType, while subCategoryId and wardrobeGroups hold the rest of
 * the filter state that showGroupItems reads. onResume reloads wardrobeGroups from WardrobeStore
 * and redraws the grid, and the enter dialog starts capture or import behind permission checks.
 */
package com.app.ui.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvinix.core.base.BaseFragment
import com.xy.camera.jianshe.R
import app.media.util.StatusBarLayoutHelper
import app.media.MmkvUtils
import app.media.ViewClickBinder
import app.common.util.getCameraPermissions
import app.common.util.getRequestCode
import app.common.util.getStoragePermissions
import app.common.util.runWithPermissions
import app.common.util.requestManageStorage
import app.common.util.prepareView
import app.common.util.runIfSet
import app.wardrobe.WardrobeEnterDialog
import app.wardrobe.WardrobeDeleteDialog
import app.wardrobe.WardrobeStore

class WardrobeSelectFragment : BaseFragment() {

    /**
     * Stays null until loadData creates it, so calls made through it before then do nothing
     * because of the safe calls.
     */
    internal var leftAdapter: SelectableTextAdapter? = null
    /**
     * Created by the first showEnterDialog call and reused after that.
     */
    private var enterDialog: WardrobeEnterDialog? = null
    private var rightAdapter: ThumbnailAdapter? = null
    internal var deleteDialog: WardrobeDeleteDialog? = null
    /**
     * The same list object is cleared and refilled by every buildCategoryItems call and then
     * returned, rather than a new list each time.
     */
    internal var leftItems = mutableListOf<WardrobeBean>()
    /**
     * -1 is the id of the first entry in every list that buildCategoryItems builds, and it makes
     * showGroupItems skip the sub-category test.
     */
    internal var subCategoryId = -1//默认查询全部
    /**
     * Set only by buildCategoryItems, and compared with each group's category in showGroupItems.
     */
    private var categoryType = 0//0.上装 1.下装 2.套装 3.外套 4.配饰 5.鞋子
    /**
     * Each group carries a category, a subCategory and its own items list, which showGroupItems
     * flattens into the grid.
     */
    internal var wardrobeGroups = ArrayList<WardrobeBean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_wardrobe_select
    }

    /**
     * Fills the left list with the type-0 labels, and does nothing while leftAdapter is still
     * null.
     */
    override fun initViews() {
        leftAdapter?.setNewInstance(buildCategoryItems(0))
    }

    /**
     * Returns null when the fragment has no view.
     */
    fun findFragmentView(id: Int): View? = view?.findViewById(id)

    /**
     * Also stores type in categoryType, so the grid filter follows whichever list was built last.
     * Each list starts with id -1 and then counts ids from 0, and the last field of every bean
     * equals type. For a type outside 0..5 the list comes back empty but the type is still stored:
     * type 6 makes showGroupItems match only groups whose category is 6.
     */
    internal fun buildCategoryItems(type: Int): MutableList<WardrobeBean> {
        categoryType = type
        leftItems.clear()
        when (type) {
            0 -> {
                leftItems.add(WardrobeBean(-1, "全部", "", 0))
                leftItems.add(WardrobeBean(0, "短袖", "", 0))
                leftItems.add(WardrobeBean(1, "长袖", "", 0))
                leftItems.add(WardrobeBean(2, "卫衣", "", 0))
                leftItems.add(WardrobeBean(3, "毛衣", "", 0))
                leftItems.add(WardrobeBean(4, "秋衣", "", 0))
                leftItems.add(WardrobeBean(5, "其他", "", 0))
            }
            1 -> {
                leftItems.add(WardrobeBean(-1, "全部", "", 1))
                leftItems.add(WardrobeBean(0, "短下装", "", 1))
                leftItems.add(WardrobeBean(1, "长裤", "", 1))
                leftItems.add(WardrobeBean(2, "长裙", "", 1))
                leftItems.add(WardrobeBean(3, "棉裤", "", 1))
                leftItems.add(WardrobeBean(4, "其他", "", 1))
            }
            2 -> {
                leftItems.add(WardrobeBean(-1, "全部", "", 2))
                leftItems.add(WardrobeBean(0, "夏装套装", "", 2))
                leftItems.add(WardrobeBean(1, "长袖连衣裙", "", 2))
                leftItems.add(WardrobeBean(2, "秋装套装", "", 2))
                leftItems.add(WardrobeBean(3, "冬装套装", "", 2))
            }
            3 -> {
                leftItems.add(WardrobeBean(-1, "全部", "", 3))
                leftItems.add(WardrobeBean(0, "薄外套", "", 3))
                leftItems.add(WardrobeBean(1, "厚外套", "", 3))
                leftItems.add(WardrobeBean(2, "羽绒服", "", 3))
            }
            4 -> {
                leftItems.add(WardrobeBean(-1, "全部", "", 4))
                leftItems.add(WardrobeBean(0, "包包", "", 4))
                leftItems.add(WardrobeBean(1, "围巾", "", 4))
                leftItems.add(WardrobeBean(2, "毛呢帽", "", 4))
                leftItems.add(WardrobeBean(3, "鸭舌帽", "", 4))
                leftItems.add(WardrobeBean(4, "其他", "", 4))
            }
            5 -> {
                leftItems.add(WardrobeBean(-1, "全部", "", 5))
                leftItems.add(WardrobeBean(0, "帆布鞋", "", 5))
                leftItems.add(WardrobeBean(1, "马丁靴", "", 5))
                leftItems.add(WardrobeBean(2, "凉拖鞋", "", 5))
                leftItems.add(WardrobeBean(3, "运动鞋", "", 5))
                leftItems.add(WardrobeBean(4, "其他", "", 5))
            }
        }
        return leftItems
    }


    @SuppressLint("CheckResult")
    internal fun showEnterDialog() {
        // Only the first call constructs the dialog, and later calls show the same instance again.
        if (enterDialog == null) {
            enterDialog = WardrobeEnterDialog(requireActivity())
        }
        // The listener is set again on every call, before show, so each capture or import click
        // uses this fragment.
        enterDialog!!.setOnEnterListener(object : WardrobeEnterDialog.OnEnterListener {
            override fun onCaptureClick() {
                // Capture asks for camera permissions with code 1, and import below asks for
                // storage permissions with code 2.
                runWithPermissions(
                    requireActivity(),
                    getCameraPermissions(),
                    1,
                    RequestPermissionTakePhotoAction(this@WardrobeSelectFragment)
                )
            }

            override fun onImportClick() {
                runWithPermissions(
                    requireActivity(),
                    getStoragePermissions(),
                    2,
                    RequestPermissionImportAction(this@WardrobeSelectFragment)
                )
            }
        })
        enterDialog!!.show()
    }


    override fun loadData() {
        // onResume clears this flag the first time it sees it set, so prepareView runs at most
        // once each time loadData sets it.
        MmkvUtils.putValue("isFirst5", true)
        StatusBarLayoutHelper.attach(requireActivity(), requireView().findViewById(R.id.rl_wardrobe_top))
        StatusBarLayoutHelper.setLightStatusBar(requireActivity(), true)
        //left
        val categoryLayoutManager = LinearLayoutManager(requireActivity())
        categoryLayoutManager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.recycler_wardrobe_left).layoutManager = categoryLayoutManager
        // A null item animator turns off RecyclerView's change animations, so selection changes in
        // the left list redraw at once.
        requireView().findViewById<RecyclerView>(R.id.recycler_wardrobe_left).itemAnimator = null
        leftAdapter = SelectableTextAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler_wardrobe_left).adapter = leftAdapter

        //right
        rightAdapter = ThumbnailAdapter()

        //click
        ViewClickBinder.bind(requireView().findViewById(
            R.id.fl_wardrobe_shangyi), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(
                    requireActivity(),
                    ShowTopsFilterAction(this@WardrobeSelectFragment)
                )
            }
        })
        ViewClickBinder.bind(requireView().findViewById(
            R.id.fl_wardrobe_xiazhuang), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(
                    requireActivity(),
                    ShowBottomsFilterAction(this@WardrobeSelectFragment)
                )
            }

        })
        ViewClickBinder.bind(requireView().findViewById(
            R.id.fl_wardrobe_taozhuang), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(
                    requireActivity(),
                    ShowSuitsFilterAction(this@WardrobeSelectFragment)
                )
            }

        })
        ViewClickBinder.bind(requireView().findViewById(
            R.id.fl_wardrobe_waitao), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(
                    requireActivity(),
                    ShowCoatsFilterAction(this@WardrobeSelectFragment)
                )
            }

        })
        ViewClickBinder.bind(requireView().findViewById(
            R.id.fl_wardrobe_peishi), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(
                    requireActivity(),
                    ShowAccessoriesFilterAction(this@WardrobeSelectFragment)
                )
            }

        })
        ViewClickBinder.bind(requireView().findViewById(
            R.id.fl_wardrobe_xiezi), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(
                    requireActivity(),
                    ShowShoesFilterAction(this@WardrobeSelectFragment)
                )
            }

        })

        // The add button goes through an action rather than calling showEnterDialog directly.
        ViewClickBinder.bind(requireView().findViewById(
            R.id.tv_wardrobe_right_add), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(requireActivity(), ShowWardrobeEnterAction(this@WardrobeSelectFragment))
            }
        })

        // Passes the tapped adapter position to SelectItemAction. The grid refresh comes from the
        // select listener below, not from this handler.
        leftAdapter?.setOnItemClickListener { _, _, position ->
            runIfSet(
                requireActivity(),
                SelectItemAction(
                    this@WardrobeSelectFragment,
                    position
                )
            )
        }
        // Any selection change rebuilds the grid from the current categoryType and subCategoryId,
        // and this listener does not change either value.
        leftAdapter?.setOnSelectListener { _, _ ->
            showGroupItems()
        }
        // Hands the tapped bean to the delete dialog action.
        rightAdapter?.setOnThumbnailClickListener { _, wardrobeBean ->
            runIfSet(
                requireActivity(),
                ShowWardrobeDeleteDialogAction(
                    this@WardrobeSelectFragment,
                    wardrobeBean
                )
            )
        }
    }


    override fun onResume() {
        super.onResume()
        if (MmkvUtils.getBoolean("isFirst5")) {
            // The flag is cleared before prepareView runs, so later resumes skip this block.
            MmkvUtils.putValue("isFirst5", false)
            prepareView(requireActivity(), requireView().findViewById(R.id.fl_a_container))
        }
        // onResume runs on the main thread, where runOnUiThread runs its block at once, so
        // wardrobeGroups is already reloaded when showGroupItems runs next.
        requireActivity().runOnUiThread {
            wardrobeGroups = WardrobeStore.loadAll()
        }
        showGroupItems()
    }

    internal fun showGroupItems() {
        // Each call removes the previous grid and adds a new RecyclerView that reuses the same
        // rightAdapter, so the container holds one grid at a time.
        requireView().findViewById<LinearLayout>(R.id.ll_wardrobe_group).removeAllViews()
        val rvChild = RecyclerView(requireActivity())
        // The grid has two columns.
        rvChild.layoutManager = GridLayoutManager(context, 2)
        rvChild.adapter = rightAdapter
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        requireView().findViewById<LinearLayout>(R.id.ll_wardrobe_group).addView(rvChild, lp)
        // Example: with categoryType 1 and subCategoryId -1, the items of every group with
        // category 1 are joined in group order. With subCategoryId 2, only groups with category 1
        // and subCategory 2 count.
        if (subCategoryId == -1) {
            val items = ArrayList<WardrobeBean>()
            if (!wardrobeGroups.isNullOrEmpty()) {
                for (item in wardrobeGroups) {
                    if (item.category == categoryType) {
                        items.addAll(item.items)
                    }
                }
            }
            // An empty result still goes to setList, so the grid is emptied instead of keeping the
            // previous items.
            rightAdapter?.setList(items)
        } else {
            val items = ArrayList<WardrobeBean>()
            if (!wardrobeGroups.isNullOrEmpty()) {
                for (item in wardrobeGroups) {
                    if (item.category == categoryType && item.subCategory == subCategoryId) {
                        items.addAll(item.items)
                    }
                }
            }
            rightAdapter?.setList(items)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode and data are not checked. Any result with the matching request code passes to
        // requestManageStorage a block that runs the picture chooser action.
        if (requestCode == getRequestCode()) {
            requestManageStorage {
                runIfSet(
                    requireActivity(),
                    OpenChoosePictureAction(this@WardrobeSelectFragment)
                )
            }
        }
    }

}
