/*
 * Property delegate that updates the flash button icon on the camera screen each time the observed
 * flash mode is assigned a new value.
 */
package com.app.ui.adapter

import android.widget.ImageView
import androidx.camera.core.ImageCapture
import com.xy.camera.jianshe.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ComicFlashIconObserver(initialValue: Int, private val comicCamera: ComicCameraActivity) : ObservableProperty<Int>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        // Only FLASH_MODE_ON shows the lit icon; every other mode shows the plain one.
        val resId = if (newValue == ImageCapture.FLASH_MODE_ON) {
            R.mipmap.medit_camera_btn_lighting2
        } else {
            R.mipmap.medit_camera_btn_lighting
        }
        comicCamera.findViewById<ImageView>(R.id.iv_light).setImageResource(resId)
    }
}
