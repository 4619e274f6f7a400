package com.app.ui.adapter

import android.widget.LinearLayout
import android.widget.TextView
import com.app.ui.ext.setTextColorRes
import com.app.ui.util.DisplayUtil
import com.app.ui.util.ViewClickHelper
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.camera.jianshe.R

class FilterTabAdapter(data: MutableList<WardrobeBean>) :
    BaseSectionQuickAdapter<WardrobeBean, BaseViewHolder>(2131492944, R.layout.main_item_tab, data) {

    var selectedPosition = -1

    var itemClickListener: ((position: Int, item: WardrobeBean, isChecked: Boolean) -> Unit)? = null

    override fun convertHeader(helper: BaseViewHolder, item: WardrobeBean) {
        helper.setText(2131297024, item.title)
    }

    override fun convert(holder: BaseViewHolder, item: WardrobeBean) {
        val textView = holder.getView<TextView>(R.id.tv_tab)
        textView.text = item.title
        if (selectedPosition == holder.adapterPosition) {
            textView.setTextColorRes(R.color.white)
            textView.setBackgroundResource(R.drawable.sh_filter_tab_sel_bg)
        } else {
            textView.setTextColorRes(R.color.text_main)
            textView.setBackgroundResource(R.drawable.sh_filter_tab_bg)
        }

        // The last tab gets extra bottom margin
        if (holder.adapterPosition == data.size - 1) {
            val layoutparams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutparams.setMargins(DisplayUtil.dp(5F), DisplayUtil.dp(10F), DisplayUtil.dp(5F), DisplayUtil.dp((95F)))
            textView.layoutParams = layoutparams
        } else {
            val layoutparams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutparams.setMargins(DisplayUtil.dp(5F), DisplayUtil.dp(10F), DisplayUtil.dp(5F), DisplayUtil.dp((0F)))
            textView.layoutParams = layoutparams
        }

        ViewClickHelper.bindClick(textView, object : ViewClickHelper.ClickListener {
            override fun onClick() {
                selectedPosition = holder.adapterPosition
                itemClickListener?.invoke(holder.adapterPosition, getItem(holder.adapterPosition), (selectedPosition == holder.adapterPosition))
                notifyDataSetChanged()
            }
        })
    }

}
