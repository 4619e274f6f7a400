/*
 * Shows each string as a centre-cropped Glide image in image_simple, using one drawable both while
 * loading and when loading fails. It has no click or selection handling of its own.
 */
package com.syraria.wjnxmsl.hncjak.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syraria.wjnxmsl.hncjak.R

/**
 *
 * 简单的图片展示的adapter
 */
class SimpleImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_simple_image){

    override fun convert(holder: BaseViewHolder, item: String) {

        // The string goes straight to Glide's load(String), so it may be a URL or a file path.
        Glide.with(context)
            .load(item)
            .apply(RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.icon_glide_error_img)
                .error(R.mipmap.icon_glide_error_img)
            )
            .into(holder.getView<ImageView>(R.id.image_simple))
    }
}
