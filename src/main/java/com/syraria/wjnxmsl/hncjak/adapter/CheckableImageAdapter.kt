/*
 * Binds PuzzlePickerImage items to one of two layouts chosen by each item's type. Type 1 shows a
 * centre-cropped Glide image plus a check icon drawn from item.isChecked, and type 2 is a
 * placeholder row collapsed to zero height. Taps on the image are only reported through the base
 * adapter's child-click listener. The adapter never changes isChecked itself, so the host must
 * update the item and rebind it.
 */
package com.syraria.wjnxmsl.hncjak.adapter

import android.annotation.SuppressLint
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syraria.wjnxmsl.hncjak.R
import com.welratia.aziskk.PuzzlePickerImage
import extensions.view.image.load

/**
 *
 * 多类型-图片可选择的adapter
 */
class CheckableImageAdapter(data: MutableList<PuzzlePickerImage>?, type: Int) : BaseMultiItemQuickAdapter<PuzzlePickerImage, BaseViewHolder>(data) {
    /**
     * The numbers registered here must match the item type each PuzzlePickerImage reports, because
     * the base adapter picks the layout by that value.
     */
    init {
        // 1: 图片, 2: 占位
        addItemType(1, R.layout.item_checkable_image)
        addItemType(2, R.layout.item_empty_holder)

        // This only routes taps on image_checkable to the child-click listener. Toggling the
        // selection is left to whoever handles that click.
        addChildClickViewIds(R.id.image_checkable)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun convert(holder: BaseViewHolder, item: PuzzlePickerImage) {
        when(holder.itemViewType){
            2 -> {
                // Setting the height to 0 hides placeholder rows while they stay in the data. This
                // keeps the positions of the real images unchanged.
                val view = holder.getView<FrameLayout>(R.id.frameLayout)
                val params = view.layoutParams
                params.height = 0
                view.layoutParams = params
            }
            1 -> {
                val image = holder.getView<ImageView>(R.id.image_checkable)
                val check = holder.getView<ImageView>(R.id.check)

                Glide.with(context)
                    .load(item.url)
                    .apply(RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.icon_glide_error_img)
                        .error(R.mipmap.icon_glide_error_img)
                    )
                    .into(image)

                // The icon is decided only when the row is bound. A change to isChecked shows up
                // only after the item is notified and convert runs again.
                if(item.isChecked){
                    check.load(R.mipmap.icon_checked)
                }else{
                    check.load(R.mipmap.icon_check)
                }
            }
        }
    }
}
