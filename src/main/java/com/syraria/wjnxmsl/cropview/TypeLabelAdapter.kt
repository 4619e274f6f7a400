/*
 * Shows a file-style icon and a fixed label for ListItems of type 4, 6 or 7, using the
 * item_style_a row layout.
 */
package com.syraria.wjnxmsl.cropview

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welratia.aziskk.ListItem
import com.xy.camera.jianshe.R

class TypeLabelAdapter : BaseQuickAdapter<ListItem, BaseViewHolder>(R.layout.item_style_a) {

    /**
     * Types 4, 7 and 6 set the icon and text together. Any other type leaves both views as the
     * recycled holder last had them.
     */
    override fun convert(holder: BaseViewHolder, item: ListItem) {

        if (item.type == 4) {
            holder.setImageResource(R.id.iconView, R.drawable.file_txt)
            holder.setText(R.id.labelView,  "会议记录")
        } else if (item.type == 7) {
            holder.setImageResource(R.id.iconView, R.drawable.file_ppt)
            holder.setText(R.id.labelView,  "专属日历")
        }  else if (item.type == 6) {
            holder.setImageResource(R.id.iconView, R.drawable.file_excel)
            holder.setText(R.id.labelView,  "时间水印")
        }
    }
}
