/*
 * Drives a phone-number and SMS-code login screen. initViews wires the agreement text with two
 * links, the agreement toggle, the send-code and submit buttons, and text watchers. A main-looper
 * handler runs the resend countdown through the countdownSeconds and canSendSms fields. Submit
 * either launches a token request or calls the view model's login, depending on whether MMKV holds
 * a login_token. observeData stores the session and finishes on a login result, or retries the
 * token request when the SMS reply reports an expired token.
 */
package com.app.camera.login

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.lorvinix.core.base.BaseViewModelActivity
import com.welratia.aziskk.LoginEvent
import com.widget.span.SpanTextBuilder
import com.xy.camera.jianshe.R

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.media.ViewClickBinder
import app.media.MmkvUtils
import app.media.ToastHelper
import app.media.UdidUtils
import common.tools.utils.NetworkUtils
import app.media.util.StatusBarLayoutHelper
import app.web.WebLauncher
import app.common.util.isValidPhone
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
  * 登录
  */
class LoginActivity: BaseViewModelActivity<LoginViewModel>() {

    override fun getLayoutId() = R.layout.activity_login
    /**
     * Koin supplies the view model instance used by the click handlers and observers.
     */
    override fun createViewModel() = getViewModel<LoginViewModel>()

    override fun initViews(savedInstanceState: Bundle?) {
        // These three first-run flags are written as true every time this screen's views are set
        // up, whatever their earlier values.
        MmkvUtils.putValue("isFirst", true)
        MmkvUtils.putValue("isFirst3", true)
        MmkvUtils.putValue("isFirst4", true)
        StatusBarLayoutHelper.attach(this, findViewById(R.id.rl_top))
        StatusBarLayoutHelper.setLightStatusBar(this, true)
        // This registration is paired with the unregister in onDestroy, and EventBus needs at
        // least one @Subscribe method, which onEvent supplies.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The agreement starts unticked, so isAgreementChecked blocks submit until the user taps
        // the toggle.
        findViewById<ImageView>(R.id.iv_select_agree).setSelected(false)
        val agreementBuilder = SpanTextBuilder.of(findViewById(R.id.tv_agreement))
        agreementBuilder.append("登录即表示同意")
        agreementBuilder.append("《用户协议》")
        agreementBuilder.color(Color.parseColor("#6353FB"))
        agreementBuilder.clickable(object : ClickableSpan(){
                override fun onClick(widget: View) {
                    // Opens the user agreement page through WebLauncher with a key and a title;
                    // the second span opens the privacy page the same way.
                    WebLauncher.open(this@LoginActivity, "user_agreement", "用户协议", 0)
                }

                // This forces the link color and removes the underline that ClickableSpan draws by
                // default.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.color_6353FB)
                    ds.isUnderlineText = false
                }
            })
        agreementBuilder.append("和")
        agreementBuilder.append("《隐私政策》")
        agreementBuilder.color(Color.parseColor("#6353FB"))
        agreementBuilder.clickable(object : ClickableSpan(){
                override fun onClick(widget: View) {
                    WebLauncher.open(this@LoginActivity, "privacy_agreement", "隐私协议", 0)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.color_6353FB)
                    ds.isUnderlineText = false
                }
            })
        agreementBuilder.build()
        findViewById<ImageView>(R.id.iv_select_agree).setOnClickListener {
            // Flips the selected state, which isAgreementChecked reads as the user's consent.
            findViewById<ImageView>(R.id.iv_select_agree).setSelected(!findViewById<ImageView>(R.id.iv_select_agree).isSelected())
        }

        ViewClickBinder.bind(findViewById(R.id.tv_get_sms), object: ViewClickBinder.ClickListener{
            override fun onClick() {
                // Checks run in this order: network, then phone format, then cooldown; any failure
                // shows a toast and sends nothing.
                if (!NetworkUtils.isNetworkAvailable()){
                    ToastHelper.show("网络请求错误，请检查网络状态")
                    return
                }
                //判断是否符合手机号规则
                if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 || !isValidPhone(findViewById<EditText>(R.id.et_phone).text.toString())) {
                    ToastHelper.show("请输入正确的手机号码")
                    return
                }
                // While the countdown runs, canSendSms is false and the tap is ignored without a
                // message.
                if (canSendSms){
                    val bodyMap = mutableMapOf<String, Any>()
                    bodyMap.put("reqAppSource", "jskp")
                    bodyMap.put("deviceId", UdidUtils.getUniqueDeviceId())
                    //发送短信
                    viewModel.requestSmsCode(bodyMap, findViewById<EditText>(R.id.et_phone).text.toString(), "login")
                    // The counter is reset before the first tick, and the queued tick decrements
                    // it at once, so the label starts at 59s.
                    countdownSeconds = 60
                    //发送短信提示
                    ToastHelper.show("短信发送成功")
                    handler.sendEmptyMessage(resendMessageWhat)
                    // Moves focus to the code field so the user can type the received code.
                    findViewById<EditText>(R.id.et_sms).requestFocus()
                }
            }
        })

        ViewClickBinder.bind(findViewById(R.id.tv_btn), object: ViewClickBinder.ClickListener{
            override fun onClick() {
                //判断用户协议
                if (!isAgreementChecked()){
                    return
                }
                //判断是否符合手机号规则
                if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 || !isValidPhone(findViewById<EditText>(R.id.et_phone).text.toString())) {
                    ToastHelper.show("请输入正确的手机号码")
                    return
                }
                // Codes must be exactly 4 characters, the same rule updateSubmitState uses.
                if (findViewById<EditText>(R.id.et_sms).text.toString().length != 4) {
                    ToastHelper.show("请输入正确的验证码")
                    return
                }
                if (!NetworkUtils.isNetworkAvailable()){
                    ToastHelper.show("网络请求错误，请检查网络状态")
                    return
                }
                // With no stored token, the token request runs first; otherwise login is submitted
                // directly with the stored token.
                if (MmkvUtils.getString("login_token").isNullOrEmpty()){
                    requestTokenLogin()
                }else{
                    submitLogin()
                }
            }
        })

        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each edit re-evaluates whether the submit button is enabled.
                updateSubmitState()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        findViewById<EditText>(R.id.et_sms).addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSubmitState()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

    }

    /**
     * Message code that identifies countdown ticks in the handler.
     */
    val resendMessageWhat = 0x1
    /**
     * Seconds left before a resend; set to 60 on each send and decremented on each tick.
     */
    var countdownSeconds: Int = 60
    /**
     * Gate read by the send-code click; it is false while the countdown is above zero.
     */
    var canSendSms: Boolean = true
    internal val handler =
        @SuppressLint("SetTextI18n")
        object : android.os.Handler(Looper.getMainLooper()) {
            // Each tick decrements the counter. While the counter is positive, the tick
            // reschedules itself 1000 ms later and shows the remaining seconds in grey. At zero it
            // clears queued ticks, re-enables sending and restores the label and color. Starting
            // from 60, the first tick shows 59s, and the 60th tick, about 59 seconds after
            // sending, reaches zero.
            override fun handleMessage(msg: Message) {
                if (msg.what == resendMessageWhat) {
                    // 每秒递减计数器
                    countdownSeconds--
                    if (countdownSeconds > 0) {
                        // Sending stays locked from the first tick until the counter reaches zero.
                        canSendSms = false
                        // 安排下一次检查
                        this.sendEmptyMessageDelayed(resendMessageWhat, 1000)
                        // 更新UI显示剩余等待时间
                        findViewById<TextView>(R.id.tv_get_sms).text = "重新获取（${countdownSeconds}s）"
                        findViewById<TextView>(R.id.tv_get_sms).setTextColor(Color.parseColor("#999999"))
                    } else {
                        canSendSms = true
                        // Drops any queued tick so the countdown stops here.
                        this.removeCallbacksAndMessages(null)
                        findViewById<TextView>(R.id.tv_get_sms).text = "重新获取"
                        findViewById<TextView>(R.id.tv_get_sms).setTextColor(Color.parseColor("#6353FB"))

                    }
                }
            }
        }

    /**
     * Returns the toggle's selected state and shows the consent toast when it is not selected.
     */
    fun isAgreementChecked(): Boolean {
        if (!findViewById<ImageView>(R.id.iv_select_agree).isSelected) {
            ToastHelper.show("登录需要同意用户协议")
        }
        return findViewById<ImageView>(R.id.iv_select_agree).isSelected
    }

    override fun initData() {

    }

    override fun observeData() {
        // A non-null result persists the token, a login flag and the trimmed phone. It then
        // notifies subscribers with LoginEvent, returns result code 200 to the caller and closes
        // the screen. A null result is ignored.
        viewModel.loginResult.observe(this){ result ->
            if (result != null){
                MmkvUtils.putValue("login_token", result.token)
                MmkvUtils.putValue("is_login", true)
                MmkvUtils.putValue("login_phone", findViewById<EditText>(R.id.et_phone).text.toString().trim())
                EventBus.getDefault().post(LoginEvent("isLogin"))
                setResult(200)
                finish()
            }
        }

        viewModel.smsResult.observe(this){ result ->
            if (!result.isNullOrEmpty() && result.contains("token过期")){
                requestTokenLogin()
            }else if (!result.isNullOrEmpty()){
                ToastHelper.show(result)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(result: LoginEvent) {

    }

    /**
     * Removing handler callbacks stops a running countdown from rescheduling or touching views
     * after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Builds a body with the app source and device id, adding the stored token only when one
     * exists. It then launches LoginTokenCoroutine on the main dispatcher with that map wrapped in
     * an AtomicReference and this activity.
     */
    internal fun requestTokenLogin(){
        val bodyMap = mutableMapOf<String, Any>()
        bodyMap.put("appSource", "jskp")
        bodyMap.put("reqimei", UdidUtils.getUniqueDeviceId())
        if (!MmkvUtils.getString("login_token").isNullOrEmpty()){
            bodyMap.put("token", MmkvUtils.getString("login_token"))
        }

        CoroutineScope(Dispatchers.Main).launch(block = LoginTokenCoroutine(AtomicReference<MutableMap<String, Any>?>(bodyMap), this))
    }

    /**
     * 提交登录
     */
    internal fun submitLogin(){
        // The device id goes under both deviceId and reqimei, plus the stored token when present.
        // The phone and code are passed separately as typed, without trimming.
        val bodyMap = mutableMapOf<String, Any>()
        bodyMap.put("deviceId", UdidUtils.getUniqueDeviceId())
        bodyMap.put("reqAppSource", "jskp")
        bodyMap.put("reqimei", UdidUtils.getUniqueDeviceId())
        if (!MmkvUtils.getString("login_token").isNullOrEmpty()){
            bodyMap.put("token", MmkvUtils.getString("login_token"))
        }
        viewModel.login(bodyMap, findViewById<EditText>(R.id.et_phone).text.toString(), findViewById<EditText>(R.id.et_sms).text.toString())
    }

    /**
     * Enables submit only when the trimmed phone has 11 characters and passes isValidPhone and the
     * trimmed code has 4 characters. For example, a valid phone with a 3-character code leaves the
     * button disabled.
     */
    internal fun updateSubmitState(){
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val sms = findViewById<EditText>(R.id.et_sms).text.toString().trim()

        val canSubmit = phone.length == 11 && isValidPhone(phone) && sms.length == 4

        findViewById<TextView>(R.id.tv_btn).isEnabled = canSubmit
    }

}
