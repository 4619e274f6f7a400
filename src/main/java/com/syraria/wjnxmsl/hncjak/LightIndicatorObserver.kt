/*
 * Observer for a delegated property: after each assignment it casts the new value to Int and sets
 * the iv_light icon, choosing one image for 1 and the other for any other value.
 */
package com.syraria.wjnxmsl.hncjak

import android.widget.ImageView
import com.xy.camera.jianshe.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class LightIndicatorObserver(initialValue: Any, private val activity: ComicCameraActivity) : ObservableProperty<Any>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Any, newValue: Any) {
        val newInt = newValue as Int
        val obj = newInt == 1
        activity.findViewById<ImageView>(R.id.iv_light).setImageResource(if (obj) 2131558430 else 2131558429)
    }
}
