/*
 * Removes one pick from the activity's shared selection when a strip thumbnail is deleted,
 * unchecking its grid item and refreshing the grid, the strip and the counter.
 */
package com.app.ui.adapter

import android.widget.TextView

import com.xy.camera.jianshe.R

class ChoosePictureDeleteAction(
    val activity: ChoosePictureActivity,
    val position: Int,
) : Function0<Unit> {
    override fun invoke() {
        activity.apply {
            // Unchecks the last grid item whose path matches the removed one
            pictureList.lastOrNull {
                it.getPath() == selectedPaths[position]
            }!!.apply {
                setChecked(false)
                pictureAdapter!!.notifyDataSetChanged()
                // Removed only after the lookup above, which reads selectedPaths[position]. The !!
                // there requires a matching grid item.
                selectedPaths.removeAt(position)
                checkedAdapter.setList(selectedPaths)
                findViewById<TextView>(R.id.choose_picture_selected_quantity).text =
                    selectedPaths.size.toString()
            }
        }
    }
}
