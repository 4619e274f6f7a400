/*
 * Binds PuzzlePickerImage items either to rounded-corner image rows or to placeholder rows
 * collapsed to zero height. Each image row also gets a corner check icon, read from one of two
 * maps that the host fills and that are keyed by adapter position. displayMode chooses the map:
 * mode 7 reads checkedStates, and the other listed modes read selectedStates. A position that maps
 * to true gets icon_checked, and a missing or false position gets icon_check. Both maps are
 * lateinit, so they must be assigned before the first image row is bound. After changing them or
 * displayMode, the rows must be rebound.
 */
package com.syraria.wjnxmsl.hncjak.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syraria.wjnxmsl.hncjak.R
import com.welratia.aziskk.PuzzlePickerImage
import app.picker.widget.util.DensityUtils

/**
 * 多类型-圆角图片, 按显示模式展示选中状态的adapter
 */
class SelectableImageAdapter : BaseMultiItemQuickAdapter<PuzzlePickerImage, BaseViewHolder>() {
    /**
     * Keys are adapter positions, so inserting or removing items changes which image an entry
     * refers to unless the host remaps the keys.
     */
    lateinit var checkedStates: MutableMap<Int, Boolean>
    /**
     * This map is read in every listed mode except 7, and it follows the same key rules as
     * checkedStates.
     */
    lateinit var selectedStates: MutableMap<Int, Boolean>
    /**
     * The default 0 matches no branch below, as does 10 or any unlisted value. In those modes the
     * corner icon is left as the recycled view last had it.
     */
    var displayMode: Int = 0

    init {
        // 1: 图片, 2: 占位
        addItemType(1, R.layout.item_selectable_image)
        addItemType(2, R.layout.item_empty_holder)
    }

    override fun convert(holder: BaseViewHolder, item: PuzzlePickerImage){
        when(holder.itemViewType){
            2 -> {
                // Placeholder rows keep their place in the list but take no height.
                val view = holder.getView<FrameLayout>(R.id.frameLayout)
                val params = view.layoutParams
                params.height = 0
                view.layoutParams = params
            }
            1 -> {
                // The corner radius is 10dp converted to pixels, for example 30px on a screen with
                // density 3.
                Glide.with(context).load(item.url).apply(RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.icon_glide_error_img)
                    .error(R.mipmap.icon_glide_error_img)
                    .transform(RoundedCorners(DensityUtils.dpToPx(context, 10)))
                ).into(holder.getView<ImageView>(R.id.image_rounded))
                val imageView = holder.getView<ImageView>(R.id.corner_icon)
                // 模式7使用 checkedStates, 其余模式使用 selectedStates
                when (this.displayMode) {
                    1,2,3,4,5,6,8,9,11,12,13,14,15  -> {
                            // If the map is empty, every row shows the unchecked icon.
                            if (selectedStates.isEmpty()) {
                                Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_check)).into(imageView)
                            } else {
                                for ( selectedState  in selectedStates.entries) {
                                    // The lookup uses the row's adapter position at bind time. For
                                    // example, with selectedStates {0=true, 2=false}, row 0 gets
                                    // icon_checked, and rows 1 and 2 get icon_check.
                                    if (selectedStates.containsKey(holder.adapterPosition)) {
                                        if (selectedStates[holder.adapterPosition]!!) {
                                            Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_checked)).into(imageView)
                                        } else {
                                            Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_check)).into(imageView)
                                        }
                                    } else {
                                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_check)).into(imageView)
                                    }
                                }
                            }
                    }
                    // Mode 7 applies the same empty, missing, true and false rules, but reads them
                    // from checkedStates.
                    7 -> {
                            if (checkedStates.isEmpty()) {
                                Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_check)).into(imageView)
                            } else {
                                for (check in checkedStates.entries) {
                                    if (checkedStates.containsKey(holder.adapterPosition)) {
                                        if (checkedStates[holder.adapterPosition]!!) {
                                            Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_checked)).into(imageView)
                                        } else {
                                            Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_check)).into(imageView)
                                        }
                                    } else {
                                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.icon_check)).into(imageView)
                                    }
                                }
                            }
                    }
                }
            }

        }
    }
}
