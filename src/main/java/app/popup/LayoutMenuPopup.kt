/*
 * Shows a six-choice menu as a drop-down popup window inflated from a layout, with one
 * CheckedTextView per choice. Construction inflates the view and wires every choice. A click
 * dismisses the popup and then reports the choice number, 1 to 6, to the listener registered
 * through setSelectionListener. Checked marks change only when the owner calls updateSelection, so
 * the owner has to push the current choice back in for the menu to show it.
 */
package app.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.xy.camera.jianshe.R

class LayoutMenuPopup(ctx: Context) : PopupWindow(ctx) {
    /**
     * Null until setSelectionListener is called; clicks before that only dismiss the popup.
     */
    private var callBack : OnLayoutSelectedListener? =null
    /**
     * Each option field is assigned once in setupView and stays null if the layout lacks its id,
     * in which case the safe calls skip every use of it.
     */
    var option1: CheckedTextView? = null
        private set
    var option2: CheckedTextView? = null
        private set
    var option3: CheckedTextView? = null
        private set
    var option4: CheckedTextView? = null
        private set
    var option5: CheckedTextView? = null
        private set
    var option6: CheckedTextView? = null
        private set
    private var popupView: View? = null
    init {
        setupView(ctx)
    }

    /**
     * Checks exactly the option matching the given number and unchecks the other five; for
     * example, 3 checks option3 only. Any value outside 1 to 6 leaves every mark as it was.
     */
    fun updateSelection(selectedOption: Int) {
        when (selectedOption) {
            1 -> {
                option1?.setChecked(true)
                option2?.setChecked(false)
                option3?.setChecked(false)
                option4?.setChecked(false)
                option5?.setChecked(false)
                option6?.setChecked(false)
            }
            2 -> {
                option1?.setChecked(false)
                option2?.setChecked(true)
                option3?.setChecked(false)
                option4?.setChecked(false)
                option5?.setChecked(false)
                option6?.setChecked(false)
            }
            3 -> {
                option1?.setChecked(false)
                option2?.setChecked(false)
                option3?.setChecked(true)
                option4?.setChecked(false)
                option5?.setChecked(false)
                option6?.setChecked(false)
            }
            4 -> {
                option1?.setChecked(false)
                option2?.setChecked(false)
                option3?.setChecked(false)
                option4?.setChecked(true)
                option5?.setChecked(false)
                option6?.setChecked(false)
            }
            5 -> {
                option1?.setChecked(false)
                option2?.setChecked(false)
                option3?.setChecked(false)
                option4?.setChecked(false)
                option5?.setChecked(true)
                option6?.setChecked(false)
            }
            6 -> {
                option1?.setChecked(false)
                option2?.setChecked(false)
                option3?.setChecked(false)
                option4?.setChecked(false)
                option5?.setChecked(false)
                option6?.setChecked(true)
            }
            else -> {}
        }
    }

    /**
     * Does nothing if the popup is already showing, so repeated calls do not show it again.
     */
    fun showAt(parent: View) {
        if (!isShowing()) {
            // The y offset of minus the anchor's height minus 10 moves the popup from below the
            // anchor to 10 pixels above its top edge; for a 100 px anchor the offset is -110, and
            // x shifts 10 px left.
            showAsDropDown(parent, -10, -parent.getHeight() - 10)
        }
    }

    fun setSelectionListener(selectionListener : OnLayoutSelectedListener){
        this.callBack = selectionListener
    }

    private fun setupView(context: Context) {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent because the PopupWindow hosts it; its size comes from the
        // wrap-content width and height set below.
        popupView = inflater.inflate(R.layout.popup_camera_layout_menu, null, false)
        setContentView(popupView)
        animationStyle = android.R.style.Animation_Dialog
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isTouchable = true
        // Focusable together with outside-touchable lets a tap outside the content, or the back
        // key, dismiss the popup.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_popup_layout_menu))
        // Option numbers map to view ids in reverse order of the radio suffixes: option2 is radio6
        // down to option6 as radio2, while option1 is filter_all.
        option1 = popupView?.findViewById(R.id.filter_all)
        option2 =  popupView?.findViewById<CheckedTextView>(R.id.radio6)
        option3 =  popupView?.findViewById<CheckedTextView>(R.id.radio5)
        option4 =  popupView?.findViewById<CheckedTextView>(R.id.radio4)
        option5 =  popupView?.findViewById<CheckedTextView>(R.id.radio3)
        option6 =  popupView?.findViewById<CheckedTextView>(R.id.radio2)
        // Every handler dismisses first and then calls the listener with its fixed number, so the
        // listener runs after the popup has been told to close.
        option1?.setOnClickListener {
            dismiss()
            callBack?.onOptionSelected(1)
        }
        option2?.setOnClickListener {
            dismiss()
            callBack?.onOptionSelected(2)
        }
        option3?.setOnClickListener {
            dismiss()
            callBack?.onOptionSelected(3)
        }
        option4?.setOnClickListener {
            dismiss()
            callBack?.onOptionSelected(4)
        }
        option5?.setOnClickListener {
            dismiss()
            callBack?.onOptionSelected(5)
        }
        option6?.setOnClickListener {
            dismiss()
            callBack?.onOptionSelected(6)
        }
    }

    /**
     * Receives the chosen option number, 1 to 6, the same range updateSelection accepts.
     */
    interface OnLayoutSelectedListener {
        fun onOptionSelected(option: Int)
    }
}
