/*
 * One grid entry: an image path, possibly null, and the view type the multi-type adapter reads.
 */
package app.picker.widget.dialog.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 选图列表的一项：1 图片，2 占位，4 底部
 */
class PickerImageItem(private val imagePath: String?, override val itemType: Int) : MultiItemEntity {

    fun getImagePath(): String? {
        return imagePath
    }
}
