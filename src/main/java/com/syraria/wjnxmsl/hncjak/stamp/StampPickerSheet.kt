/*
 * Shows the fifteen stamp styles as a three-column grid in a bottom sheet and keeps at most one of
 * them selected. init builds the list, and onCreate hands it to a new StampStyleAdapter. A tapped
 * item goes through onItemClick, which sets the select flags, informs the StampPickerListener and
 * redraws the grid. The reset button clears every flag after telling the listener, and only the
 * down button closes the sheet.
 */
package com.syraria.wjnxmsl.hncjak.stamp

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.syraria.wjnxmsl.hncjak.adapter.StampStyleAdapter
import com.welratia.aziskk.ListItem
import com.xy.camera.jianshe.R

class StampPickerSheet(context: Context) : BottomSheetDialog(context, R.style.BottomSheetDialog) {

    @JvmField
    val items = mutableListOf<ListItem>()
    @JvmField
    var listener: StampPickerListener? = null
    @JvmField
    var adapter: StampStyleAdapter? = null

    /**
     * All items start unselected; the first value of each ListItem is one of the type numbers
     * registered in StampStyleAdapter.
     */
    init {
        items.add(ListItem(1, false, "经典时间地点"))
        items.add(ListItem(2, false, "电子时钟"))
        items.add(ListItem(3, false, "考勤打卡"))
        items.add(ListItem(4, false, "会议记录"))
        items.add(ListItem(5, false, "假日生活"))
        items.add(ListItem(6, false, "时间水印"))
        items.add(ListItem(7, false, "专属日历"))
        items.add(ListItem(8, false, "爱心地点"))
        items.add(ListItem(9, false, "新闻风"))
        items.add(ListItem(10, false, "地点水印"))
        items.add(ListItem(11, false, "经纬度水印"))
        items.add(ListItem(12, false, "平安喜乐"))
        items.add(ListItem(13, false, "杂志风"))
        items.add(ListItem(14, false, "日记本"))
        items.add(ListItem(15, false, "会议时钟"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.picker_watermark_style_sheet)
        super.onCreate(savedInstanceState)

        // Neither back press nor an outside touch cancels the sheet, so iv_off_down or a dismiss()
        // call is the way to close it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<ImageView>(R.id.iv_off)!!.setOnClickListener { onResetClick(this@StampPickerSheet, it) }
        findViewById<ImageView>(R.id.iv_off_down)!!.setOnClickListener { onDismissClick(this@StampPickerSheet, it) }


        val manager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager = manager
        adapter = StampStyleAdapter(context)
        findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = adapter
        adapter!!.setOnItemClickListener { adapter, view, position -> onItemClick(this@StampPickerSheet, adapter, view, position) }
        adapter!!.setList(items)
    }

    fun setListener(listener: StampPickerListener) {
        this.listener = listener
    }


    private fun onDismissClick(sheet: StampPickerSheet, view: View?) {
        sheet.dismiss()
    }

    /**
     * Clears every flag, then marks the tapped item, so exactly one card is selected; for example,
     * tapping position 4 selects the item of type 5. The listener is told even if that item was
     * already selected, and the full refresh redraws the old card without its border.
     */
    private fun onItemClick(sheet: StampPickerSheet, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        for (item in adapter.data) {
            (item as ListItem).select = false
        }

        val item = adapter.data[position] as ListItem
        item.select = true
        sheet.listener?.onOptionSelected(item)

        adapter.notifyDataSetChanged()
    }

    /**
     * The listener is called before the flags are cleared; afterwards no card is selected, but the
     * sheet stays open.
     */
    private fun onResetClick(sheet: StampPickerSheet, view: View?) {
        sheet.listener?.onReset()

        sheet.adapter?.data?.forEach {
            it.select = false
        }
        sheet.adapter?.notifyDataSetChanged()
    }

    
    interface StampPickerListener {
        fun onOptionSelected(item: ListItem)
        fun onReset()
    }
}
