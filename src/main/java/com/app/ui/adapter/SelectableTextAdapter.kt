/*
 * Single-selection list that shows each item's name and restyles rows by comparing their position
 * with one stored index. setSelectedPosition changes that index, reports the choice and redraws
 * every row.
 */
package com.app.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import common.view.ext.backgroundColor
import common.view.ext.textColor
import com.xy.camera.jianshe.R

class SelectableTextAdapter : BaseQuickAdapter<WardrobeBean, BaseViewHolder>(R.layout.item_category_text) {


    /**
     * Starts at 0, so the first row is highlighted without any callback firing.
     */
    private var selectedPosition = 0

    // 暴露选中回调
    var selectListener: ((Int, WardrobeBean) -> Unit)? = null

    fun setOnSelectListener(listener: (Int, WardrobeBean) -> Unit) {
        selectListener = listener
    }

    /**
     * Selecting the current row again returns early with no callback or redraw; otherwise the
     * position must be a valid index for getItem. Example: from 0, calling with 2 reports (2, item
     * 2) and row 2 turns bold.
     */
    fun setSelectedPosition(position: Int) {
        if (selectedPosition == position) return
        selectedPosition = position
        selectListener?.invoke(position, getItem(position))
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: WardrobeBean) {
        val text = helper.getView<TextView>(R.id.txt)
        val itemView = helper.itemView // 获取 item 根布局

        if (helper.adapterPosition == selectedPosition) {
            text.text = item.name
            text.setTypeface(null, android.graphics.Typeface.BOLD)
            text.textColor(R.color.white)
            helper.setVisible(R.id.indicator, true)

            // ✅ 选中背景色
            itemView.backgroundColor(R.color.app_color_theme_20)
        } else {
            text.text = item.name
            text.setTypeface(null, android.graphics.Typeface.NORMAL)
            text.textColor(R.color.app_color_description)
            helper.setGone(R.id.indicator, true)

            // ✅ 未选中背景色
            itemView.backgroundColor(R.color.app_color_shadow)
        }
    }


}
