/*
 * Switches the wardrobe screen to category 2. It refills the left list with buildCategoryItems(2),
 * shows only the taozhuang icon of the six, then calls showGroupItems.
 */
package com.app.ui.adapter

import android.view.View
import android.widget.ImageView
import com.xy.camera.jianshe.R

class ShowSuitsFilterAction(val fragment: WardrobeSelectFragment) : () -> Unit {
    override fun invoke() {
        fragment.leftAdapter?.setList(fragment.buildCategoryItems(2))
        (fragment.findFragmentView(R.id.iv_wardrobe_shangyi) as ImageView).visibility = View.GONE
        (fragment.findFragmentView(R.id.iv_wardrobe_xiazhuang) as ImageView).visibility = View.GONE
        (fragment.findFragmentView(R.id.iv_wardrobe_taozhuang) as ImageView).visibility = View.VISIBLE
        (fragment.findFragmentView(R.id.iv_wardrobe_waitao) as ImageView).visibility = View.GONE
        (fragment.findFragmentView(R.id.iv_wardrobe_peishi) as ImageView).visibility = View.GONE
        (fragment.findFragmentView(R.id.iv_wardrobe_xiezi) as ImageView).visibility = View.GONE
        // showGroupItems runs last, after both the list and the icons reflect category 2.
        fragment.showGroupItems()
    }
}
