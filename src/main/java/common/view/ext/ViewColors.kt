package common.view.ext

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Sets the text colour from a colour resource. */
fun TextView.textColor(@ColorRes id: Int) {
    setTextColor(ContextCompat.getColor(context, id))
}

/** Sets the background colour from a colour resource. */
fun View.backgroundColor(@ColorRes id: Int) {
    setBackgroundColor(ContextCompat.getColor(context, id))
}
