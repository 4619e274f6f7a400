/*
 * Loads each image source through Glide into a center-cropped view, using one drawable both while
 * loading and on failure. Tapping a row's delete view passes its adapter position to the
 * DeleteListener, which must do the removal itself.
 */
package com.app.ui.adapter

import android.view.View
import android.widget.ImageView
import app.media.ViewClickBinder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.camera.jianshe.R

class ImageListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image_list) {
    interface DeleteListener {
        fun delete(position: Int)
    }

    private var deleteListener: DeleteListener? = null

    fun setDeleteListener(listener: DeleteListener?) {
        deleteListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).apply(RequestOptions().centerCrop().placeholder(R.mipmap.icon_glide_error_img).error(R.mipmap.icon_glide_error_img)).into(holder.getView<ImageView>(R.id.image))
        ViewClickBinder.bind(holder.getView<View>(R.id.delete), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                // Position is read when tapped, not when bound, so it follows rows shifted by
                // earlier removals.
                deleteListener?.delete(holder.adapterPosition)
            }
        })
    }

}
