/*
 * Subclasses give a layout id and may override the dim amount, the width share and the animators.
 * onCreate applies these to the window and then calls the onCreate(), initViews() and initView()
 * hooks in that order. The enter animator starts in onStart and the exit animator starts in
 * dismiss.
 */
package app.permission.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

/** The app's dialogs: a layout on a transparent window of a share of the screen's width. */
abstract class BaseDialog(context: Context) : Dialog(context) {

    /**
     * Both fields hold the constructor's context, and ownerContext() returns that same object.
     */
    val ownerContext: Context = context
    val dialogContext: Context = context

    fun ownerContext(): Context = ownerContext

    abstract fun getLayoutId(): Int

    open fun getDimAmount(): Float = 0.5f

    open fun getWidthRatio(): Float = 0.8f

    open fun getHeaderView(): Void? = null

    open fun getFooterView(): Void? = null

    open fun getCustomTitle(): View? = null

    open fun getCustomContent(): View? = null

    open val showAnimator: AnimatorSet? get() = null

    open val dismissAnimator: AnimatorSet? get() = null

    open fun getEnterAnimator(): AnimatorSet? = showAnimator

    open fun getExitAnimator(): AnimatorSet? = dismissAnimator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setDimAmount(getDimAmount())
        // The width is the screen width times getWidthRatio, truncated, so 1080 px at 0.8 gives
        // 864 px, and the height wraps the content.
        window?.setLayout((context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        onCreate()
        initViews()
        initView()
    }

    override fun onStart() {
        super.onStart()
        getEnterAnimator()?.start()
    }

    override fun dismiss() {
        // The exit animator is only started here, and the dialog is dismissed at once rather than
        // when the animation ends.
        getExitAnimator()?.start()
        super.dismiss()
    }

    open fun onCreate() {}

    open fun initViews() {}

    open fun initView() {}
}
