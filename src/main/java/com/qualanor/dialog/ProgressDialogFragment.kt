package com.qualanor.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.xy.camera.jianshe.R

class ProgressDialogFragment : DialogFragment() {
    companion object {
        fun newInstance() = ProgressDialogFragment()
    }

    //最终要显示的文字资源ID
    private var messageRes: Int? = null
    //是否正在显示
    private var isShowing = false

    /**
     * Text and cancelability are stored before the add so that onViewCreated and the dialog pick
     * up the values from this call.
     */
    fun show(fragmentManager: FragmentManager, @StringRes messageRes: Int, cancelable: Boolean) {
        this.messageRes = messageRes
        this.isCancelable = cancelable
        synchronized(lock) {
            //先移除，再添加
            fragmentManager.beginTransaction().remove(this).commitNowAllowingStateLoss()
            // isShowing is cleared only by dismiss and onDismiss. While it stays true, the add
            // below is skipped.
            if (!isShowing) {
                try {
                    if (this.isAdded)
                        this.dismiss()
                    if (!this.isAdded) {
                        val transaction = fragmentManager.beginTransaction()
                        transaction.add(this, "progressDialogFragment")
                        transaction.commitAllowingStateLoss()
                        // The add commit runs later, so the flag becomes true before the dialog is
                        // attached. A following call therefore does not add it twice.
                        isShowing = true
                    }
                } catch (e: Exception) {
                    // A failed add leaves the flag false, so the next show call can try again.
                    isShowing = false
                }
            }
        }
    }

    /**
     * show 与 dismiss 操作共用的锁
     */
    private val lock = Any()

    override fun dismiss() {
        synchronized(lock) {
            // 关闭失败时仍视为正在显示
            isShowing = try {
                // Allowing state loss keeps a dismiss after onSaveInstanceState from throwing.
                super.dismissAllowingStateLoss()
                false
            } catch (e: Exception) {
                true
            }
        }
    }

    // 返回键或点击外部取消时也不再视为正在显示
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShowing = false
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * [.onCreate] and [.onViewCreated].
     *
     *
     * A default View can be returned by calling [.Fragment]
     * in your constructor. Otherwise, this method returns null.
     *
     *
     * It is recommended to **only** inflate the layout in this method and move
     * logic that operates on the returned View to [.onViewCreated].
     *
     *
     * If you return a View from here, you will later be called in
     * [.onDestroyView] when the view is being released.
     *
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI should be attached to.  The fragment should not add the view itself,
     * but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     *
     * @return Return the [View] for the fragment's UI, or null.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_fragment_progress, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvMessage = requireView().findViewById<TextView>(R.id.tvMessage)
        // messageRes is not saved in arguments, so a fragment recreated by the system falls back
        // to txt_empty.
        tvMessage.text = getString(messageRes ?: R.string.txt_empty)
    }
}
