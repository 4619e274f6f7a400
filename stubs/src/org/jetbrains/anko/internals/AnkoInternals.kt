// Stand-in for Anko's activity starter (org.jetbrains.anko, a JCenter library no registry here serves):
// starts an activity with the given extras.
package org.jetbrains.anko.internals

import android.content.Context
import android.content.Intent
import android.os.Bundle

object AnkoInternals {
    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<*>, params: Array<out Pair<String, Any?>>) {
        val extras = Bundle()
        for ((key, value) in params) {
            when (value) {
                null -> extras.putString(key, null)
                is Int -> extras.putInt(key, value)
                is Long -> extras.putLong(key, value)
                is Boolean -> extras.putBoolean(key, value)
                else -> extras.putString(key, value.toString())
            }
        }
        ctx.startActivity(Intent(ctx, activity).putExtras(extras))
    }
}
