// Stand-in for Anko's Activity.contentView (org.jetbrains.anko, a JCenter library no registry here serves).
package org.jetbrains.anko

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/** The root view of the activity's layout. */
val Activity.contentView: View?
    get() = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
