/*
 * Shows a list of image strings, each loaded by Glide with a corner delete icon. A tap on the icon
 * reports that row's current adapter position to the registered OnDeleteListener. The adapter
 * never removes data itself, so the listener must remove the item and notify the adapter.
 */
package com.syraria.wjnxmsl.hncjak.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syraria.wjnxmsl.hncjak.R
import app.media.ViewClickBinder

/**
 * 可删除的图片适配器
 */
class DeletableImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_deletable_image){
    /**
     * This stays null until setDeleteListener is called, and taps on the icon do nothing while it
     * is null.
     */
    private var deleteListener: OnDeleteListener? = null

    override fun convert(holder: BaseViewHolder, item: String) {

        Glide.with(context)
            .load(item)
            .apply(RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.icon_glide_error_img)
                .error(R.mipmap.icon_glide_error_img)
            )
            .into(holder.getView<ImageView>(R.id.image))

        ViewClickBinder.bindClick(holder.getView(R.id.corner_icon), object : ViewClickBinder.ClickListener{
            override fun onClick() {
                // The position is read when the tap happens, not when the row is bound, so it
                // follows earlier insertions and removals. It can be -1 (RecyclerView.NO_POSITION)
                // if the row is detached during an update.
                deleteListener?.delete(holder.adapterPosition)
            }
        })
    }

    /**
     * Receives the adapter position of the row whose corner icon was tapped.
     */
    interface OnDeleteListener{
        fun delete(position: Int)
    }

    /**
     * Passing null stops delete taps from being reported.
     */
    fun setDeleteListener(deleteListener: OnDeleteListener?){
        this.deleteListener = deleteListener
    }
}
