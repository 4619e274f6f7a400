/*
 * Extension that sets an ImageView's picture from a drawable resource id.
 */
package extensions.view.image

import android.widget.ImageView
import androidx.annotation.DrawableRes

fun ImageView.load(@DrawableRes resId: Int) {
    setImageResource(resId)
}
