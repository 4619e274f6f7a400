/*
 * Loads each item's imageUrl through Glide as a center-cropped thumbnail, with one placeholder
 * while loading and on failure, and reports taps on the row layout to an optional listener.
 */
package com.app.ui.adapter

import android.view.View
import android.widget.ImageView
import app.media.ViewClickBinder
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.camera.jianshe.R

class ThumbnailAdapter : BaseQuickAdapter<WardrobeBean, BaseViewHolder>(R.layout.item_thumbnail) {

    var listener: ((Int, WardrobeBean) -> Unit)? = null

    fun setOnThumbnailClickListener(listener: (Int, WardrobeBean) -> Unit) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: WardrobeBean) {
        val image = holder.getView<ImageView>(R.id.thumbnailImage)

        Glide.with(context)
            .load(item.imageUrl)
            .placeholder(R.mipmap.icon_load_place)
            .error(R.mipmap.icon_load_place)
            .centerCrop()
            .into(image)

        // ✅ 单击处理
        ViewClickBinder.bindClick(holder.getView<View>(R.id.thumbnailLayout)) {
            // Position is read at tap time and the item fetched again for it, so both match the
            // current list even after rows have shifted.
            listener?.invoke(holder.adapterPosition, getItem(holder.adapterPosition)) // 传递 position
        }

    }
}
