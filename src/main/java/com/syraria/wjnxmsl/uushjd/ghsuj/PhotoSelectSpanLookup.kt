/*
 * Gives position 2 a span size of 3 and every other position a span size of 1, ignoring the
 * spanCount argument.
 */
package com.syraria.wjnxmsl.uushjd.ghsuj

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.listener.GridSpanSizeLookup

class PhotoSelectSpanLookup : GridSpanSizeLookup {
    override fun getSpanSize(gridLayoutManager: GridLayoutManager, position: Int, spanCount: Int): Int {
        var result : Int
        when(position) {
            1 -> {
                result = 1
                return result
            }
            // With a 3-column grid, positions 0 and 1 share a row, and position 2 starts a new row
            // and fills it.
            2 -> {
                result = 3
                return result
            }
            else -> {
                result = 1
                return result
            }
        }

    }
}
