package com.syraria.wjnxmsl.uushjd.ghsuj

import androidx.recyclerview.widget.GridLayoutManager

import app.recycler.adapter.base.common.listener.SpanSizeLookup

class ZNXBSJKEAClosure4 : SpanSizeLookup {
    override fun getSpanSize(gridLayoutManager: GridLayoutManager, position: Int, spanCount: Int): Int {
        var result : Int
        when(position) {
            1 -> {
                result = 1
                return result
            }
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
