/*
 * Binds a multi-type grid of PictureItem rows. Picture cells load their image with Glide and show
 * a selected or unselected badge, empty cells collapse to zero height, and footer cells show their
 * layout unchanged. The base adapter picks each row's layout from the type numbers registered in
 * init, and convert switches on those same numbers.
 */
package com.app.ui.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import app.data.util.model.PictureItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.camera.jianshe.R

/**
 * 衣橱管理的数据适配器
 */
class ChoosePictureGridAdapter(data: MutableList<PictureItem>) :
    BaseMultiItemQuickAdapter<PictureItem, BaseViewHolder>(data) {

    init {
        // Types 1, 2 and 4 are the only ones registered here, so any type used in convert must
        // match one of these numbers.
        addItemType(1, R.layout.item_record_waist)
        addItemType(2, R.layout.item_record_empty)
        addItemType(4, R.layout.item_record_footer)
        // Taps on either of these views in any row go to the adapter's child-click listener
        // instead of the row click.
        addChildClickViewIds(R.id.item_wardrobe_rl_)
        addChildClickViewIds(R.id.item_wardrobe_rl_camera)
    }

    override fun convert(holder: BaseViewHolder, item: PictureItem) {
        // Type 4 has no branch, so footer rows show their layout with no per-item data.
        when (holder.itemViewType) {
            1 -> {
                val wardrobePictureView = holder.getView<ImageView>(R.id.iv_wardrobe_item_pic)
                val selectView = holder.getView<ImageView>(R.id.iv_wardrobe_item_select)
                // The default icon appears both while loading and when loading fails, so the cell
                // is never left blank.
                Glide.with(context)
                    .load(item.imagePath)
                    .apply(
                        RequestOptions()
                            .centerCrop()
                            .placeholder(R.mipmap.wardrobe_default_icon)
                            .error(R.mipmap.wardrobe_default_icon)
                    )
                    .into(wardrobePictureView)

                // 根据选中状态切换图标
                if (item.isSelected) {
                    // The badge is set in both branches because a recycled holder would otherwise
                    // keep the previous row's icon.
                    selectView.setImageResource(
                        R.mipmap.records_item_select_icon
                    )
                } else {
                    selectView.setImageResource(
                        R.mipmap.records_item_unselect_icon
                    )
                }
            }
            2 -> {
                // 空白项不占高度
                val item_view = holder.getView<FrameLayout>(R.id.item_view)
                // The params are assigned back so the view re-lays out at height 0. Recycling is
                // per view type, so the zero height only ever reaches type 2 rows.
                val emptyItemLayoutParams = item_view.layoutParams
                emptyItemLayoutParams.height = 0
                item_view.layoutParams = emptyItemLayoutParams
            }
        }
    }
}
