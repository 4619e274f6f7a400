/*
 * Binds a multi-type photo grid: type 1 rows load an image with Glide and show a check icon, type
 * 2 rows collapse to zero height, and type 4 rows keep their layout as inflated. Check state lives
 * in two maps keyed by adapter position. spanCount decides which map a row reads, callers fill the
 * maps through the setters, and clearStates empties both. The setters do not refresh any row, so a
 * change shows only when that row is bound again.
 */
package com.syraria.wjnxmsl.uushjd.ghsuj

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syraria.wjnxmsl.R

import java.util.LinkedHashMap

import app.picker.widget.dialog.model.PickerImageItem

class PhotoSelectAdapter(context: Context, list: MutableList<PickerImageItem>?, spanCount: Int) :
    BaseMultiItemQuickAdapter<PickerImageItem, BaseViewHolder>(list) {
    /**
     * Starts at 3, but the init block overwrites it with the constructor argument, because
     * property initializers run before init.
     */
    var spanCount: Int = 3
    /**
     * Read only when spanCount is 17; a position with no key counts as unchecked.
     */
    val selectedStates = LinkedHashMap<Int, Boolean>()
    /**
     * Read for every other spanCount; keys are adapter positions rather than items, so an entry
     * stays with its position.
     */
    val normalStates = LinkedHashMap<Int, Boolean>()
    init {
        addItemType(1, R.layout.widget_select_photo_root)
        addItemType(2, R.layout.widget_select_photo_sub)
        addItemType(4, R.layout.widget_select_photo_footer)
        // Registering these ids lets the adapter's child-click listener fire for the color and
        // image views of a row.
        addChildClickViewIds(R.id.preview_color)
        addChildClickViewIds(R.id.preview_image)
        this.spanCount = spanCount
    }

    fun setNormalState(position: Int, checked: Boolean) {
        normalStates[position] = checked
    }

    fun setSelectedState(position: Int, checked: Boolean) {
        selectedStates[position] = checked
    }

    protected override fun convert(holder: BaseViewHolder, item: PickerImageItem) {
        when (holder.itemViewType) {
            1 -> {
                val requestOptions: RequestOptions = RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.icon_glide_error_img) /*加载成功之前占位图*/
                    .error(R.mipmap.icon_glide_error_img) /*加载失败后显示的图片*/
                val imageView: ImageView = holder.getView(R.id.preview_color)
                Glide.with(context) /*上下文*/
                    .load(item.getImagePath()) /*图片地址*/
                    .apply(requestOptions).into(imageView) /*配置选项*/
                val status: ImageView = holder.getView(R.id.preview_check)
                // Worked case: with spanCount 17 and selectedStates {4: true}, the row at position
                // 4 shows the on icon and position 5 shows off; any other spanCount reads
                // normalStates, so if that map is empty every row shows off.
                if (spanCount == 17) {
                    if (selectedStates.size == 0) {
                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.ic_photo_check_off)).into(status)
                    } else {
                        // The icon ends up on only when the map holds true for this row's
                        // position; a false or missing entry gives the off icon.
                        for ((_, value) in selectedStates.entries) {
                            if (selectedStates.containsKey(holder.adapterPosition)) {
                                if (selectedStates[holder.adapterPosition]!!) {
                                    Glide.with(context)
                                        .load(context.resources.getDrawable(R.mipmap.ic_photo_check_on))
                                        .into(status)
                                } else {
                                    Glide.with(context).load(context.resources.getDrawable(R.mipmap.ic_photo_check_off))
                                        .into(status)
                                }
                            } else {
                                Glide.with(context).load(context.resources.getDrawable(R.mipmap.ic_photo_check_off))
                                    .into(status)
                            }
                        }
                    }
                } else {
                    if (normalStates.size == 0) {
                        Glide.with(context).load(context.resources.getDrawable(R.mipmap.ic_photo_check_off)).into(status)
                    } else {
                        for ((_, value) in normalStates.entries) {
                            if (normalStates.containsKey(holder.adapterPosition)) {
                                if (normalStates[holder.adapterPosition]!!) {
                                    Glide.with(context)
                                        .load(context.resources.getDrawable(R.mipmap.ic_photo_check_on))
                                        .into(status)
                                } else {
                                    Glide.with(context).load(context.resources.getDrawable(R.mipmap.ic_photo_check_off))
                                        .into(status)
                                }
                            } else {
                                Glide.with(context).load(context.resources.getDrawable(R.mipmap.ic_photo_check_off))
                                    .into(status)
                            }
                        }
                    }
                }
            }
            // Setting the container height to 0 hides this row's content while the item stays in
            // the list.
            2 -> {
                val fragmentLayout: FrameLayout = holder.getView(R.id.preview_any_layout)
                val p: ViewGroup.LayoutParams = fragmentLayout.layoutParams
                p.height = 0
                fragmentLayout.layoutParams = p
            }
        }
    }

    /**
     * Every type 1 row shows off on its next bind; this method does not notify the adapter itself.
     */
    fun clearStates() {
        normalStates.clear()
        selectedStates.clear()
    }


}
