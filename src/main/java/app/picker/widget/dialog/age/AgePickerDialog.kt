/*
 * Shows an age wheel picker in a BaseDialog. initView fills the wheel from items and stores each
 * wheel choice in selectedIndex. The confirm button passes that value to the registered listener
 * and then dismisses; cancel only dismisses.
 */
package app.picker.widget.dialog.age

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.common.util.prepareView
import app.permission.dialog.BaseDialog
import com.syraria.wjnxmsl.uushjd.ddopskl.WheelPickerView
import com.xy.camera.jianshe.R

class AgePickerDialog : BaseDialog {
    /**
     * Wheel entries; each must parse as an Int, because the selection handler calls toInt on the
     * chosen text and would throw NumberFormatException otherwise.
     */
    private var items: List<String> = listOf("5", "70")
    private var listener: OnAgeSelectedListener? = null
    /**
     * Holds the parsed text of the last wheel choice, not its position: picking "70" stores 70. It
     * stays 5 if the user confirms without moving the wheel.
     */
    private var selectedIndex = 5

    constructor(context: Context) : super(context)

    override fun getHeaderView(): Void? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_age_select
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override fun getFooterView(): Void? {
        return null
    }

    override fun initView() {
        prepareView(ownerContext as Activity, findViewById<FrameLayout>(R.id.fy_selector_age), 1)
        findViewById<WheelPickerView>(R.id.scroll_age_select_age).setItems(items)
        findViewById<WheelPickerView>(R.id.scroll_age_select_age)
            .setOnWheelViewListener(object : WheelPickerView.OnWheelItemSelectedListener {
                override fun onItemSelected(id: Int, string: String) {
                    selectedIndex = string.toInt()
                }

            })
        findViewById<TextView>(R.id.tv_age_select_sure).setOnClickListener {
            // With no listener set, confirm just closes the dialog.
            listener?.onSelected(selectedIndex)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_age_select_cancel).setOnClickListener {
            dismiss()
        }
    }

    fun setOnAgeSelectedListener(listener: OnAgeSelectedListener?) {
        this.listener = listener
    }

    /**
     * Moves the wheel by position, not by age value. It looks the wheel up in the dialog's layout,
     * so that layout must already be in place.
     */
    fun selectAge(index: Int) {
        findViewById<WheelPickerView>(R.id.scroll_age_select_age).setSelection(index)
    }

    /**
     * Receives the value held in selectedIndex when the user confirms.
     */
    fun interface OnAgeSelectedListener {
        fun onSelected(index: Int)
    }

}
