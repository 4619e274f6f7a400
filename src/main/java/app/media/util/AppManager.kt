/*
 * Keeps open activities in a stack, with a separate reference to the one in front, and callers
 * must add and remove each activity themselves.
 */
package app.media.util

import android.app.Activity
import java.util.Stack

/** The stack of open activities, and the one in front. */
class AppManager private constructor() {

    val activities = Stack<Activity>()
    private var currentActivity: Activity? = null

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
        // Clearing the front reference here stops it from pointing at an activity that has been
        // removed.
        if (currentActivity === activity) currentActivity = null
    }

    fun setCurrentActivity(activity: Activity) {
        currentActivity = activity
    }

    companion object {
        private val instance = AppManager()

        @JvmStatic
        fun getInstance(): AppManager = instance
    }
}
