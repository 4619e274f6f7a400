/*
 * Shows a sticker icon for each ListItem and picks the drawable from the item's type. Every row
 * uses the item_style_a layout, and only its iconView is set.
 */
package com.syraria.wjnxmsl.cropview

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welratia.aziskk.ListItem
import com.xy.camera.jianshe.R

class TypeIconAdapter : BaseQuickAdapter<ListItem, BaseViewHolder>(R.layout.item_style_a) {


    /**
     * Types 1 through 15 map to sticker_1 through sticker_15, so type 7 gives sticker_7. Any other
     * type sets nothing, so a recycled holder keeps the icon from the row it showed before.
     */
    override fun convert(holder: BaseViewHolder, item: ListItem) {

        if (item.type == 1) {
            holder.setImageResource(R.id.iconView, R.drawable.sticker_1)
        } else if (item.type == 2) {
            holder.setImageResource(R.id.iconView, R.drawable.sticker_2)
        }  else if (item.type == 3) {
            holder.setImageResource(R.id.iconView, R.drawable.sticker_3)
        }  else if (item.type == 4) {
            holder.setImageResource(R.id.iconView, R.drawable.sticker_4)
        }  else if (item.type == 5) {
            holder.setImageResource(R.id.iconView, R.drawable.sticker_5)
        }  else if (item.type == 6) {
            holder.setImageResource(R.id.iconView, R.drawable.sticker_6)
        }  else if (item.type == 7) {
            holder.setImageResource(R.id.iconView, R.drawable.sticker_7)
        }  else if (item.type == 8) {
            holder.setImageResource(R.id.iconView, R.drawable.sticker_8)
        }  else if (item.type == 9) {
            holder.setImageResource(R.id.iconView, R.drawable.sticker_9)
        }  else if (item.type == 10) {
            holder.setImageResource(R.id.iconView, R.drawable.sticker_10)
        }  else if (item.type == 11) {
            holder.setImageResource(R.id.iconView, R.drawable.sticker_11)
        }  else if (item.type == 12) {
            holder.setImageResource(R.id.iconView, R.drawable.sticker_12)
        }  else if (item.type == 13) {
            holder.setImageResource(R.id.iconView, R.drawable.sticker_13)
        }  else if (item.type == 14) {
            holder.setImageResource(R.id.iconView, R.drawable.sticker_14)
        }  else if (item.type == 15) {
            // Adding a sticker needs both a drawable and a branch here, because nothing builds the
            // resource from the number.
            holder.setImageResource(R.id.iconView, R.drawable.sticker_15)
        }
    }
}
