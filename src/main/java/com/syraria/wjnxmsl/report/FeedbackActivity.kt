/*
 * Collects a feedback or complaint entry from the user, checks it and sends it to
 * FeedbackViewModel, then closes the screen once a result message arrives. initViews wires every
 * control to the handlers below, and the radio group keeps feedbackType in step with the chosen
 * option. onSubmitClick reads both text fields and feedbackType into a FeedbackRequest. The reply
 * comes back later through viewModel.feedbackResult, which observeData routes to onSubmitResult.
 * The contact dialog is created on first use and the same instance is reused on later openings.
 */
package com.syraria.wjnxmsl.report

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.TextUtils
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.util.isValidPhone
import app.media.utils.AppUtils
import app.media.MmkvUtils
import app.media.util.StatusBarLayoutHelper
import app.media.ToastHelper
import app.media.UdidUtils
import com.lorvinix.core.base.BaseViewModelActivity
import com.gyf.immersionbar.ImmersionBar
import com.welsazo.camera.FeedbackViewModel
import com.welratia.aziskk.FeedbackRequest
import com.xy.camera.jianshe.R
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivity : BaseViewModelActivity<FeedbackViewModel>() {
    
    // 反馈类型
    private var feedbackType: Int = 1
    
    // 夜间模式标志
    private var nightMode = false
    
    // 联系客服对话框
    private var feedbackDialog: Dialog? = null
    
    override fun getLayoutId(): Int = R.layout.activity_feedback

    /**
     * Koin's getViewModel resolves the instance from the registered modules and ties it to this
     * activity's lifecycle, so it survives configuration changes.
     */
    override fun createViewModel(): FeedbackViewModel {
        // 创建并获取 FeedbackViewModel 实例
        return getViewModel<FeedbackViewModel>()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // 写入首次标志
        MmkvUtils.putValue("isFirst4", true)
        // Each of these three flags is written as true every time this screen opens, whatever
        // value it held before.
        MmkvUtils.putValue("isFirst3", true)
        MmkvUtils.putValue("isFirst", true)

        // 设置状态栏
        StatusBarLayoutHelper.attach(this, findViewById<ConstraintLayout>(R.id.rl_feedback_top))
        StatusBarLayoutHelper.setLightStatusBar(this, true)

        // 获取夜间模式状态
        nightMode = MmkvUtils.getBoolean("isNight", false)

        // 设置建议项文字颜色
        if (nightMode) {
            findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_type_text))
        } else {
            findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_type_text))
        }

        // 检查是否为举报模式
        if (intent != null) {
            // The extra defaults to 0 when absent, so only an explicit jubao_type of 11 switches
            // to complaint mode; any other value keeps the general feedback title.
            if (intent?.getIntExtra("jubao_type", 0) == 11) {
                findViewById<TextView>(R.id.tv_title).text = "投诉举报"
                findViewById<RadioButton>(R.id.rb_ts).isChecked = true
                // The RadioGroup listener is attached further down, so checking rb_ts here does
                // not reach onFeedbackTypeChanged; feedbackType has to be set to 2 by hand to
                // match the checked button.
                feedbackType = 2
                if (isNightMode()) {
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.feedback_type_text))
                } else {
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.feedback_type_text))
                }
                findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_type_text))
                findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.feedback_type_text))
                findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.feedback_type_text))
            } else {
                findViewById<TextView>(R.id.tv_title).text = "意见反馈"
            }
        }

        // 设置返回按钮点击事件
        findViewById<ImageView>(R.id.iv_feedback_back).setOnClickListener { onBackClick(it) }

        // 设置内容输入监听器
        val etContentEditText = findViewById<EditText>(R.id.et_idea)
        // onTextChanged runs after every edit, so once the content holds 200 or more characters,
        // each further change shows the limit toast again, including a deletion that still leaves
        // exactly 200.
        etContentEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                    ToastHelper.show("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // 设置电话号码输入监听器
        val etPhoneEditText = findViewById<EditText>(R.id.et_phone)
        etPhoneEditText.addTextChangedListener(SimpleTextWatcher())

        // 设置反馈类型选择监听器
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group, checkedId ->
            onFeedbackTypeChanged(group, checkedId)
        }

        // 设置提交按钮点击事件
        findViewById<TextView>(R.id.tv_commit).setOnClickListener { onSubmitClick(it) }

        // 设置联系客服按钮点击事件
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener { onShowDialogClick(it) }
    }

    /**
     * Styles the status bar through ImmersionBar with dark text and a fixed navigation bar colour,
     * separately from the StatusBarLayoutHelper calls in initViews.
     */
    override fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.feedback_nav_bar)
            .init()
    }

    override fun initData() {
    }

    /**
     * Every emitted message goes through onSubmitResult, which finishes the activity; the observer
     * is bound to this activity and stops with it.
     */
    override fun observeData() {
        // 观察反馈结果
        viewModel.feedbackResult.observe(this) { message ->
            onSubmitResult(message)
        }
    }

    /**
     * 返回按钮点击事件
     */
    fun onBackClick(view: View) {
        finish()
    }

    /**
     * 显示联系客服对话框
     */
    fun onShowDialogClick(view: View) {
        showFeedbackDialog()
    }

    /**
     * 对话框取消按钮点击事件
     */
    fun onDialogCancelClick(view: View) {
        // The only caller is the cancel view inside the dialog, so showFeedbackDialog has already
        // created feedbackDialog when this runs.
        feedbackDialog!!.dismiss()
    }

    /**
     * 复制号码按钮点击事件
     */
    fun onCopyNumberClick(view: View) {
        // Copies a fixed number string to the clipboard under the label "Label" and confirms with
        // a short toast that uses the application context.
        val clipboard = getSystemService("clipboard") as ClipboardManager
        val clip = ClipData.newPlainText("Label", "123456789")
        clipboard.setPrimaryClip(clip)
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
    }

    /**
     * 显示联系客服对话框
     */
    fun showFeedbackDialog() {
        // The Dialog is created once and kept, but the content view and both click listeners are
        // set again on every call, so each opening starts from a freshly inflated layout.
        if (feedbackDialog == null) {
            feedbackDialog = Dialog(this, R.style.ContactDialogStyle)
        }

        feedbackDialog!!.setContentView(R.layout.dialog_contact_service)

        // 设置对话框控件点击事件
        feedbackDialog!!.findViewById<View>(R.id.tv_dialog_cancel).setOnClickListener { onDialogCancelClick(it) }
        feedbackDialog!!.findViewById<View>(R.id.tv_copy_number).setOnClickListener { onCopyNumberClick(it) }

        // Touching outside closes the dialog just as the cancel button does, and the instance
        // stays in feedbackDialog for the next opening.
        feedbackDialog!!.setCanceledOnTouchOutside(true)
        feedbackDialog!!.show()
    }

    /**
     * 反馈类型选择变化事件
     */
    fun onFeedbackTypeChanged(group: RadioGroup, checkedId: Int) {
        // Maps each option to the code sent as FeedbackRequest.feedbackType: rb_jy gives 1, rb_ts
        // 2, rb_gz 3 and rb_qt 99. An id outside these four leaves feedbackType unchanged; it
        // starts at 1 unless complaint mode set it to 2.
        when (checkedId) {
            R.id.rb_jy -> {
                feedbackType = 1
                if (nightMode) {
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_type_text))
                } else {
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_type_text))
                }
                findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.feedback_type_text))
                findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.feedback_type_text))
                findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.feedback_type_text))
            }
            R.id.rb_ts -> {
                feedbackType = 2
                if (nightMode) {
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.feedback_type_text))
                } else {
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.feedback_type_text))
                }
                findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_type_text))
                findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.feedback_type_text))
                findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.feedback_type_text))
            }
            R.id.rb_gz -> {
                feedbackType = 3
                if (nightMode) {
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.feedback_type_text))
                } else {
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.feedback_type_text))
                }
                findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_type_text))
                findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.feedback_type_text))
                findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.feedback_type_text))
            }
            R.id.rb_qt -> {
                feedbackType = 99
                if (nightMode) {
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.feedback_type_text))
                } else {
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.feedback_type_text))
                }
                findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_type_text))
                findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.feedback_type_text))
                findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.feedback_type_text))
            }
        }
    }

    /**
     * 提交按钮点击事件
     */
    fun onSubmitClick(view: View) {
        // 验证电话号码
        if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 || 
            !isValidPhone(findViewById<EditText>(R.id.et_phone).text.toString())) {
            // Reached when the phone text is not exactly 11 characters or isValidPhone rejects it;
            // a 10-digit entry, for example, returns here before the content is checked.
            ToastHelper.show("请输入正确的手机号码")
            return
        }

        // 验证反馈内容
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }) || 
            TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }) || 
            findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
            // Content counts as empty after trimming every character up to ' ' from both ends, so
            // text made only of spaces, tabs or newlines, such as "  \n", stops here and nothing
            // is sent.
            ToastHelper.show("反馈内容或者联系人不能为空")
            return
        }

        // 构建反馈请求对象
        val request = FeedbackRequest()
        // The source tag is a fixed string, while the version and device id are read at submit
        // time, so each request carries the current values.
        request.appSource = "jskp"
        request.appVersion = AppUtils.getAppVersionName()
        request.deviceId = UdidUtils.getUniqueDeviceId()
        // Both fields are sent in the same trimmed form the checks above tested, so surrounding
        // whitespace never reaches the request.
        request.content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
        request.contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
        // Takes whatever feedbackType last held: the radio choice, the complaint-mode value of 2,
        // or the initial 1.
        request.feedbackType = feedbackType

        // 提交反馈，调用方法发起请求
        viewModel.sendFeedback(request)
    }

    /**
     * 检查是否为夜间模式
     */
    fun isNightMode(): Boolean {
        // Returns the value cached in initViews without reading storage again, so a change to
        // "isNight" while this screen is open is not seen here.
        return nightMode
    }

    /**
     * 处理提交结果
     */
    private fun onSubmitResult(message: String?) {
        // Shows the message as given and then closes the screen, so the toast is still visible
        // after the user is back on the previous page.
        ToastHelper.show(message)
        finish()
    }
}
