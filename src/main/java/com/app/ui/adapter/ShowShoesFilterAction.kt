/*
 * Callable that switches the fragment's filter to shoes: it refills the left list from
 * buildCategoryItems(5), makes the xiezi marker the only visible one of the six images, then
 * redraws the group items.
 */
package com.app.ui.adapter

import android.view.View
import android.widget.ImageView
import com.xy.camera.jianshe.R

class ShowShoesFilterAction(private val wardrobeFragment: WardrobeSelectFragment) : () -> Unit {
    override fun invoke() {
        // If leftAdapter is null the list is left unchanged but the images still switch; each as
        // cast throws if the view is missing or not an ImageView.
        wardrobeFragment.leftAdapter?.setList(wardrobeFragment.buildCategoryItems(5))
        (wardrobeFragment.findFragmentView(R.id.iv_wardrobe_shangyi) as ImageView).visibility = View.GONE
        (wardrobeFragment.findFragmentView(R.id.iv_wardrobe_xiazhuang) as ImageView).visibility = View.GONE
        (wardrobeFragment.findFragmentView(R.id.iv_wardrobe_taozhuang) as ImageView).visibility = View.GONE
        (wardrobeFragment.findFragmentView(R.id.iv_wardrobe_waitao) as ImageView).visibility = View.GONE
        (wardrobeFragment.findFragmentView(R.id.iv_wardrobe_peishi) as ImageView).visibility = View.GONE
        (wardrobeFragment.findFragmentView(R.id.iv_wardrobe_xiezi) as ImageView).visibility = View.VISIBLE
        wardrobeFragment.showGroupItems()
    }
}
