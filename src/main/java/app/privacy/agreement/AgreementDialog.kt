/*
 * Shows a full-width consent dialog whose text holds two clickable links, each of which stores a
 * flag through MmkvUtils and then calls WebLauncher with its own key and title. The companion show
 * builds the dialog, sets the listener and owner activity, then shows it. onCreate then sizes the
 * window and calls setupAgreementText to bind the text, image and buttons. Cancel only reports to
 * the listener, agree reports and then dismisses, and Back finishes the owner activity.
 */
package app.privacy.agreement

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.widget.span.SpanTextBuilder
import com.xy.camera.jianshe.R

import app.media.MmkvUtils
import app.web.WebLauncher

class AgreementDialog(context: Context) : Dialog(context) {


    /**
     * Must be set before the cancel or agree button is tapped, since both click handlers
     * dereference it.
     */
    var listener: AgreementChoiceListener? = null

    interface AgreementChoiceListener {
        fun onCancel()
        fun onAgree()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_agreement_layout)
        setCanceledOnTouchOutside(false)
        // A color value of zero is fully transparent, so only the layout's own background shows;
        // the window fills the width and wraps its height.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setupAgreementText()
    }

    /**
     * Back never dismisses the dialog: it finishes the owner activity set by show and consumes the
     * key, and with no owner activity the key is still consumed and nothing happens.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    object AgreementLinks {
        /**
         * 打开隐私政策
         * @param context Context
         */
        fun openPrivacy(context: Context) {
            // Both openers set the same flag before launching, so opening either link records it.
            MmkvUtils.putValue("agreementDialogIsClick", true)
            WebLauncher.open(context, "privacy_agreement", "隐私协议", 1)
        }

        /**
         * 打开用户使用协议
         * @param context Context
         */
        fun openUserAgreement(context: Context) {
            MmkvUtils.putValue("agreementDialogIsClick", true)
            WebLauncher.open(context, "user_agreement", "用户协议", 1)
        }
    }

    fun setupAgreementText() {
        Glide.with(context).load(R.mipmap.ic_agree_button).into(findViewById<ImageView>(R.id.iv_agree)!!)
        // A transparent highlight keeps a tapped link from being shaded.
        findViewById<TextView>(R.id.tv_agreement)!!.highlightColor = Color.TRANSPARENT

        SpanTextBuilder.of(findViewById<TextView>(R.id.tv_agreement))
            .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
            .append("《隐私政策》")
            .color(Color.parseColor("#1277FF"))
            .clickable(object : ClickableSpan(){
                override fun onClick(widget: View) {
                    AgreementLinks.openPrivacy(context)
                }

                // Setting color and underline after super overrides the link color that the base
                // span applies, so the span keeps its own color.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.apply {
                        color = Color.parseColor("#1277FF")
                        isUnderlineText = true
                    }
                }
            })
            .append("和")
            .append("《用户服务协议》")
            .color(Color.parseColor("#1277FF"))
            .clickable(object : ClickableSpan(){
                override fun onClick(widget: View) {
                    AgreementLinks.openUserAgreement(context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.apply {
                        color = Color.parseColor("#1277FF")
                        isUnderlineText = true
                    }
                }
            })
            .append("内的所有条款，我们会在协议允许的范围内合理安全地使用您的信息")
            .build()


        //取消应用
        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener {
            // The dialog stays open here; the listener decides what happens next.
            listener!!.onCancel()
        }
        // 用户同意
        findViewById<ImageView>(R.id.iv_agree)!!.setOnClickListener {
            // The listener runs while the dialog is still showing, and dismiss follows.
            listener!!.onAgree()
            dismiss()
        }

    }

    companion object {
        fun show(activity: Activity?, listener: AgreementChoiceListener?){
            // A null activity leaves item null, so nothing is shown; inside apply the activity is
            // therefore non-null.
            val item = activity?.let { AgreementDialog(it) }
            item?.apply {
                this.listener = listener
                // This is the activity that the Back handler finishes.
                ownerActivity = activity!!
                show()
            }
        }
    }

}
