package com.app.ui.adapter

import android.view.View
import android.widget.ImageView
import common.view.ext.click.listener.CountdownTimer
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ThumbnailAdapter : BaseQuickAdapter<WardrobeBean, BaseViewHolder>(R.layout.item_thumbnail) {

    var listener: ((Int, WardrobeBean) -> Unit)? = null
    override fun convert(holder: BaseViewHolder, item: WardrobeBean) {
        val image = holder.getView<ImageView>(R.id.thumbnailImage)

        Glide.with(context)
            .load(item.imageUrl)
            .placeholder(R.mipmap.icon_load_place)
            .error(R.mipmap.icon_load_place)
            .centerCrop()
            .into(image)

        // ✅ 单击处理
        CountdownTimer.bindClick(holder.getView<View>(R.id.thumbnailLayout)) {
            listener?.invoke(holder.adapterPosition, getItem(holder.adapterPosition)) // 传递 position
        }

    }
}
