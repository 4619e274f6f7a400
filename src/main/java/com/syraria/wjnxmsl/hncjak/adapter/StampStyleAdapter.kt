/*
 * Binds the preview cards of a stamp-style picker grid, picking one layout per numeric view type
 * and filling each card's views from the item and from values stored in MMKV. The init block
 * registers the fifteen type-to-layout pairs, and convert switches on the same numbers for every
 * bound holder. Each branch draws the selection border from item.select and sets the title. Most
 * branches also show the stored place name, type 7 shows a date label and type 11 adds stored
 * coordinates. Stored values are read on each bind, so a card only reflects new values after it is
 * bound again.
 */
package com.syraria.wjnxmsl.hncjak.adapter

import android.content.Context
import app.media.MmkvUtils
import app.media.util.CalendarStampDate
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welratia.aziskk.ListItem
import com.xy.camera.jianshe.R

/**
 * Starts with no data (null), so rows appear only once a caller hands the adapter a list, as
 * StampPickerSheet does with setList. The constructor's context is not kept as a property, so
 * context inside convert is the adapter's inherited member.
 */
class StampStyleAdapter(context: Context) : BaseMultiItemQuickAdapter<ListItem, BaseViewHolder>(null) {

    @JvmField
    var spanCount: Int = 3

    /**
     * Each number given to addItemType must match the view type of the items it shows; the numbers
     * 1 to 15 here line up with the first values StampPickerSheet passes to ListItem.
     */
    init {
        /**
         * 经典时间地点
         */
        addItemType(1, R.layout.picker_stamp_classic_item)

        /**
         * 电子时钟
         */
        addItemType(2, R.layout.picker_stamp_clock_item)

        /**
         * 考勤打卡
         */
        addItemType(3, R.layout.picker_stamp_attendance_item)

        /**
         * 会议记录
         */
        addItemType(4, R.layout.picker_stamp_meeting_item)

        /**
         * 假日生活
         */
        addItemType(5, R.layout.picker_stamp_holiday_item)


        /**
         * 时间水印
         */
        addItemType(6, R.layout.picker_stamp_watermark_time_item)

        /**
         * 专属日历
         */
        addItemType(7, R.layout.picker_stamp_calendar_item)


        /**
         * 爱心地点
         */
        addItemType(8, R.layout.picker_stamp_watermark_valentine_item)

        /**
         * 新闻风
         */
        addItemType(9, R.layout.picker_stamp_news_item)


        /**
         * 地点水印
         */
        addItemType(10, R.layout.picker_stamp_location_item)

        /**
         * 经纬度水印
         */
        addItemType(11, R.layout.picker_stamp_latlng_item)

        /**
         * 平安喜乐
         */
        addItemType(12, R.layout.picker_stamp_peace_item)


        /**
         * 杂志风
         */
        addItemType(13, R.layout.picker_stamp_magazine_item)


        /**
         * 日记本
         */
        addItemType(14, R.layout.picker_stamp_diary_item)

        /**
         * 会议时钟
         */
        addItemType(15, R.layout.picker_stamp_meeting_clock_item)

    }

    /**
     * Called for each bound row with its holder and item. Every branch first sets the border and
     * the title, so these two are always written. The branches differ only in which extra text
     * views they fill, and every layout reached by a branch that writes tv_address must contain
     * that id.
     */
    override fun convert(holder: BaseViewHolder, item: ListItem) {
        when (holder.itemViewType) {
            1 /*经典时间地点*/ -> {
                // Both outcomes are written on every bind because holders are reused: passing 0
                // clears a border left behind by a card that was selected when this holder last
                // showed it.
                holder.setBackgroundResource(R.id.card_view, if (item.select) R.drawable.shape_border_corner_blur_15 else 0)

                holder.setText(R.id.tv_title, item.title)

                // Read fresh from MMKV on each bind; a null or empty value falls back to the fixed
                // text below, rather than leaving the view blank or keeping the address a reused
                // holder showed before.
                val aoiName = MmkvUtils.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_address, "我在这里")
                } else {
                    holder.setText(R.id.tv_address, aoiName)
                }

            }

            2 /*电子时钟*/ -> {
                holder.setBackgroundResource(R.id.card_view, if (item.select) R.drawable.shape_border_corner_blur_15 else 0)

                holder.setText(R.id.tv_title, item.title)
                // Fixed prefix followed by the app_name string resource, resolved through the
                // adapter's context.
                holder.setText(R.id.tv_user_name, "铭记这一刻- -" + context.getString(R.string.app_name))
                val aoiName = MmkvUtils.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_address, "我在这里")
                } else {
                    holder.setText(R.id.tv_address, aoiName)
                }

            }

            3 /*考勤打卡*/ -> {
                holder.setBackgroundResource(R.id.card_view, if (item.select) R.drawable.shape_border_corner_blur_15 else 0)
                holder.setText(R.id.tv_title, item.title)

                val aoiName = MmkvUtils.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_address, "我在这里")
                } else {
                    holder.setText(R.id.tv_address, aoiName)
                }
            }

            4 /*会议记录*/ -> {
                holder.setBackgroundResource(R.id.card_view, if (item.select) R.drawable.shape_border_corner_blur_15 else 0)

                holder.setText(R.id.tv_title, item.title)

                val aoiName = MmkvUtils.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_address, "我在这里")
                } else {
                    holder.setText(R.id.tv_address, aoiName)
                }

            }

            5 /*假日生活*/ -> {
                holder.setBackgroundResource(R.id.card_view, if (item.select) R.drawable.shape_border_corner_blur_15 else 0)
                holder.setText(R.id.tv_title, item.title)

                val aoiName = MmkvUtils.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_address, "我在这里")
                } else {
                    holder.setText(R.id.tv_address, aoiName)
                }

            }

            // Title only: no address or date is written for this card type.
            6 /*时间水印*/ -> {
                holder.setBackgroundResource(R.id.card_view, if (item.select) R.drawable.shape_border_corner_blur_15 else 0)

                holder.setText(R.id.tv_title, item.title)
            }

            7 /*专属日历*/ -> {
                holder.setBackgroundResource(R.id.card_view, if (item.select) R.drawable.shape_border_corner_blur_15 else 0)
                holder.setText(R.id.tv_title, item.title)

                // The label is fetched again on every bind, so a rebind such as
                // notifyDataSetChanged picks up a changed date.
                holder.setText(R.id.tv_date, CalendarStampDate.label())
            }

            8 /*爱心地点*/ -> {
                holder.setBackgroundResource(R.id.card_view, if (item.select) R.drawable.shape_border_corner_blur_15 else 0)
                holder.setText(R.id.tv_title, item.title)

                val aoiName = MmkvUtils.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_address, "我在这里")
                } else {
                    holder.setText(R.id.tv_address, aoiName)
                }

            }

            // Title only, like types 6 and 15.
            9 /*新闻风*/ -> {
                holder.setBackgroundResource(R.id.card_view, if (item.select) R.drawable.shape_border_corner_blur_15 else 0)
                holder.setText(R.id.tv_title, item.title)

            }

            10 /*地点水印*/ -> {
                holder.setBackgroundResource(R.id.card_view, if (item.select) R.drawable.shape_border_corner_blur_15 else 0)

                holder.setText(R.id.tv_title, item.title)

                val aoiName = MmkvUtils.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_address, "我在这里")
                } else {
                    holder.setText(R.id.tv_address, aoiName)
                }

            }

            // Besides the place name, this card also shows the stored latitude and longitude.
            11 /*经纬度水印*/ -> {
                holder.setBackgroundResource(R.id.card_view, if (item.select) R.drawable.shape_border_corner_blur_15 else 0)
                holder.setText(R.id.tv_title, item.title)

                val aoiName = MmkvUtils.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_address, "我在这里")
                } else {
                    holder.setText(R.id.tv_address, aoiName)
                }


                // Both coordinates are required: if either is null or empty, both views show "--",
                // so the card never pairs a real latitude with a missing longitude.
                val latitude = MmkvUtils.getString("location_city_latitude")
                val longitude = MmkvUtils.getString("location_city_longitude")
                if (latitude.isNullOrEmpty() || longitude.isNullOrEmpty()) {
                    holder.setText(R.id.tv_latitude, "--")
                    holder.setText(R.id.tv_longitude, "--")
                } else {
                    // Inside this branch both values are smart-cast to non-null String, so
                    // toString() returns the stored text unchanged.
                    holder.setText(R.id.tv_latitude, latitude.toString())
                    holder.setText(R.id.tv_longitude, longitude.toString())
                }

            }

            12 /*平安喜乐*/ -> {
                holder.setBackgroundResource(R.id.card_view, if (item.select) R.drawable.shape_border_corner_blur_15 else 0)

                holder.setText(R.id.tv_title, item.title)

                val aoiName = MmkvUtils.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_address, "我在这里")
                } else {
                    holder.setText(R.id.tv_address, aoiName)
                }
            }

            13 /*杂志风*/ -> {
                holder.setBackgroundResource(R.id.card_view, if (item.select) R.drawable.shape_border_corner_blur_15 else 0)

                holder.setText(R.id.tv_title, item.title)

                val aoiName = MmkvUtils.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_address, "我在这里")
                } else {
                    holder.setText(R.id.tv_address, aoiName)
                }

            }

            14 /*日记本*/ -> {
                holder.setBackgroundResource(R.id.card_view, if (item.select) R.drawable.shape_border_corner_blur_15 else 0)

                holder.setText(R.id.tv_title, item.title)

                val aoiName = MmkvUtils.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_address, "我在这里")
                } else {
                    holder.setText(R.id.tv_address, aoiName)
                }

            }

            // Title only; no stored values are read for this card.
            15 /*会议时钟*/ -> {
                holder.setBackgroundResource(R.id.card_view, if (item.select) R.drawable.shape_border_corner_blur_15 else 0)

                holder.setText(R.id.tv_title, item.title)

            }

            else -> {
                // Reached for any view type other than 1 to 15. It binds like the place-name
                // cards, so its layout needs card_view, tv_title and tv_address.
                holder.setBackgroundResource(R.id.card_view, if (item.select) R.drawable.shape_border_corner_blur_15 else 0)

                holder.setText(R.id.tv_title, item.title)
                val aoiName = MmkvUtils.getString("location_city_aoiname")
                if (aoiName.isNullOrEmpty()) {
                    holder.setText(R.id.tv_address, "我在这里")
                } else {
                    holder.setText(R.id.tv_address, aoiName)
                }
            }
        }
    }
}
