/*
 * Binds each color Choice to an adapter_item row. The label is parsed as the card's background
 * color, and the marker's visibility follows selected.
 */
package com.syraria.wjnxmsl.cropview

import android.graphics.Color
import androidx.cardview.widget.CardView
import app.picker.widget.model.Choice
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.camera.jianshe.R

//颜色
class ColorTagAdapter : BaseQuickAdapter<Choice, BaseViewHolder>(R.layout.adapter_item) {

    /**
     * Throws if Color.parseColor cannot parse label or if selected is null.
     */
    override fun convert(holder: BaseViewHolder, item: Choice) {
        // 设置颜色
        holder.getView<CardView>(R.id.stickerView).setCardBackgroundColor(Color.parseColor(item.label))
        // 设置选中状态高亮显示
        holder.setVisible(R.id.detailSelected, item.selected!!)
    }

}
