package com.syraria.wjnxmsl.uushjd.posdkd

import com.syraria.wjnxmsl.fileupload.ResultPreviewActivity
import android.view.View
import android.widget.TextView
import app.picker.widget.dialog.age.Lazy
import com.xy.camera.jianshe.R

class ZNXBSJKEFClosure5x1(val activity: ResultPreviewActivity) : Lazy.OnAgeSelectedListener {

    override fun onSelected(age: Int) {
        activity.targetAge = age
        activity.findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).text =
            activity.targetAge.toString() + "岁的你"
        activity.findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).visibility = View.VISIBLE
        activity.uploadByType()
    }
}
