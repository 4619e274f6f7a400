/*
 * Sectioned list adapter for filter tabs: header rows show a section title, and item rows show a
 * tab styled as selected or unselected. A tap stores the row's position in selectedPosition and
 * reports it to the registered listener. It then redraws every row, so the highlight moves to the
 * tapped row. The last row gets a large bottom margin.
 */
package com.app.ui.adapter

import android.widget.LinearLayout
import android.widget.TextView
import app.media.ViewClickBinder
import app.picker.widget.util.DensityUtils
import common.view.ext.textColor
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.camera.jianshe.R

class FilterTabAdapter(data: MutableList<WardrobeBean>) :
    BaseSectionQuickAdapter<WardrobeBean, BaseViewHolder>(R.layout.header_wardrobe_type, R.layout.main_item_tab, data) {

    /**
     * Adapter position of the highlighted tab; -1 matches no row, so nothing is highlighted until
     * the first tap.
     */
    var selectedPosition = -1

    private var itemClickListener: ((position: Int, item: WardrobeBean, isChecked: Boolean) -> Unit)? = null

    fun setItemClickListener(listener: (position: Int, item: WardrobeBean, isChecked: Boolean) -> Unit) {
        itemClickListener = listener
    }

    override fun convertHeader(helper: BaseViewHolder, item: WardrobeBean) {
        helper.setText(R.id.tv_wardrobe_type_header, item.title)
    }

    override fun convert(holder: BaseViewHolder, item: WardrobeBean) {
        val textView = holder.getView<TextView>(R.id.tv_tab)
        textView.text = item.title
        // This compares adapter positions, which count header rows as well as tabs.
        if (selectedPosition == holder.adapterPosition) {
            textView.textColor(R.color.white)
            textView.setBackgroundResource(R.drawable.sh_filter_tab_sel_bg)
        } else {
            textView.textColor(R.color.text_main)
            textView.setBackgroundResource(R.drawable.sh_filter_tab_bg)
        }

        // The last tab gets extra bottom margin
        if (holder.adapterPosition == data.size - 1) {
            val tabLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tabLayoutParams.setMargins(DensityUtils.dpToPx(context, 5), DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 5), DensityUtils.dpToPx(context, 95))
            textView.layoutParams = tabLayoutParams
        } else {
            // The margin is reset to 0dp on every bind because views are recycled. Without this, a
            // view last bound to the final row would keep its 95dp gap.
            val tabLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tabLayoutParams.setMargins(DensityUtils.dpToPx(context, 5), DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 5), DensityUtils.dpToPx(context, 0))
            textView.layoutParams = tabLayoutParams
        }

        ViewClickBinder.bindClick(textView, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                selectedPosition = holder.adapterPosition
                // isChecked is always true here, because selectedPosition was just set to this
                // same position.
                itemClickListener?.invoke(holder.adapterPosition, getItem(holder.adapterPosition), (selectedPosition == holder.adapterPosition))
                // Rebinds all rows so the previously selected tab loses its highlight.
                notifyDataSetChanged()
            }
        })
    }

}
