package com.app.ui.adapter

import android.view.View
import android.widget.ImageView
import com.xy.camera.jianshe.R

class ShowTopsFilterAction(private val fragment: WardrobeSelectFragment) : () -> Unit {
    override fun invoke() {
        val currentFragment = fragment
        currentFragment.leftAdapter?.setList(currentFragment.buildCategoryItems(0))
        (currentFragment.findCachedViewById(R.id.iv_wardrobe_shangyi) as ImageView).visibility = View.VISIBLE
        (currentFragment.findCachedViewById(R.id.iv_wardrobe_xiazhuang) as ImageView).visibility = View.GONE
        (currentFragment.findCachedViewById(R.id.iv_wardrobe_taozhuang) as ImageView).visibility = View.GONE
        (currentFragment.findCachedViewById(R.id.iv_wardrobe_waitao) as ImageView).visibility = View.GONE
        (currentFragment.findCachedViewById(R.id.iv_wardrobe_peishi) as ImageView).visibility = View.GONE
        (currentFragment.findCachedViewById(R.id.iv_wardrobe_xiezi) as ImageView).visibility = View.GONE
        currentFragment.showGroupItems()
    }
}
