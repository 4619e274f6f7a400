/*
 * Stores an age picked in the age dialog on the preview activity, shows it in the age label, then
 * starts an upload.
 */
package com.syraria.wjnxmsl.uushjd.posdkd

import com.syraria.wjnxmsl.fileupload.ResultPreviewActivity
import android.view.View
import android.widget.TextView
import app.picker.widget.dialog.age.AgePickerDialog
import com.xy.camera.jianshe.R

class ResultPreviewAgeListener(val activity: ResultPreviewActivity) : AgePickerDialog.OnAgeSelectedListener {

    override fun onSelected(age: Int) {
        activity.targetAge = age
        activity.findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).text =
            activity.targetAge.toString() + "岁的你"
        activity.findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).visibility = View.VISIBLE
        // This runs after targetAge is set, so the upload sees the new age.
        activity.uploadByType()
    }
}
