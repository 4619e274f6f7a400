/*
 * Extension that sets a view's visibility flag, such as View.GONE.
 */
package baselib.ext.view

import android.view.View

fun View.updateVisibility(visibility: Int) {
    this.visibility = visibility
}
