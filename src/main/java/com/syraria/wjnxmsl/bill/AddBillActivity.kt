/*
 * Lets the user record one income or expense bill on a dialog-style screen with a category grid, a
 * date picker, a remark field and an on-screen calculator keypad. The keypad handlers build an
 * amount string in tv_amount that may hold one pending "+" or "-" operation, and evaluate turns it
 * into a single two-decimal result before a second operator is added. Category buttons, tab
 * switches and the date picker write the shared fields type, categoryName, checkedId and billDate.
 * updateBill later reads those fields, together with tv_amount and et_remarks, to add the new bill
 * into a MonthBillSummary. In append mode (mode 2), initViews fills these fields from intent
 * extras and hides the opposite tab.
 */
package com.syraria.wjnxmsl.bill

import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.RadioButton
import android.widget.ScrollView

import com.lorvinix.core.base.BaseDialogActivity
import com.app.ledger.bill.widget.CheckGroup
import com.umeng.analytics.MobclickAgent
import com.xy.camera.jianshe.R
import kotlinx.android.synthetic.main.activity_add_bill.*

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import core.common.util.DateUtil
import app.media.MmkvUtils
import app.media.util.StatusBarLayoutHelper
import app.media.ViewClickBinder
import app.common.util.runIfSet
import app.bill.data.model.entity.MonthBillSummary
import core.module.main.common.keyboard.KeyboardWatcher
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener

class AddBillActivity : BaseDialogActivity() {
    /**
     * Display height in pixels, set in initViews. Several category choices scroll the grid by half
     * of it, so it must be set before any category listener fires.
     */
    var screenHeight = 0
    var billId = 0L
    /**
     * Label of the chosen category. The category listeners set it to an empty string for an
     * unrecognised button id, and updateBill needs it to be non-null.
     */
    var categoryName: String? = null
    /**
     * Bill date as "yyyy-MM-dd". It starts as today and is replaced by the intent extra in append
     * mode or by the picker. updateBill splits it on "-" and parses it.
     */
    var billDate: String? = null
    var dailyBillId = 0L
    var originalDate: String? = null
    var chooseMonth: String? = null
    /**
     * 1 means income and 2 means expense. It decides which totals updateBill adds to and which
     * type name the sub-bill gets. It starts as expense, matching the tab that initViews shows.
     */
    var type = 2
    /**
     * Id of the checked category RadioButton, or -1 before any choice; the tab handlers use it to
     * uncheck the previous button.
     */
    var checkedId = -1
    /**
     * 2 marks append mode, read from the "isAppend" extra; any other value acts as normal entry.
     * In append mode the tab handlers do not reset the form, and the first key press replaces the
     * prefilled amount.
     */
    var mode = 1

    /**
     * 追加记账模式，第一次点击键盘或小数点时清空金额
     */
    private var firstInput = true


    /**
     * 判断当前日期是否在参考日期之前
     */
    fun isDateBefore(nowDate: String, compareDate: String): Boolean {
        // before is strict, so the same day on both sides returns false. A string that does not
        // start with this pattern makes parse throw ParseException.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val now: Date = sdf.parse(nowDate)
        val limitTime: Date = sdf.parse(compareDate)
        return now.before(limitTime)
    }

    /**
     * 判断当前月份是否在参考月份之前
     */
    fun isMonthBefore(nowDate: String, compareDate: String): Boolean {
        // Both values compare at the start of their month, so the same month returns false. parse
        // reads only a leading year-month and ignores any text after it.
        val sdf = SimpleDateFormat("yyyy-MM")
        val now: Date = sdf.parse(nowDate)
        val limitTime: Date = sdf.parse(compareDate)
        return now.before(limitTime)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_bill
    }

    /**
     * Adds the amount in tv_amount to bean in three steps. First it adds the amount to the month
     * total for type. Then it adds the amount to each matching day's total and appends a sub-bill
     * there. If no day matches, it builds a new day with one sub-bill and inserts it so the list
     * stays newest first. bean is changed in place and nothing is returned.
     */
    fun updateBill(bean: MonthBillSummary) {
        if (type == 1) {//收入
            // tv_amount must hold a plain decimal here, because an unevaluated expression such as
            // "5+3" makes the BigDecimal constructor throw NumberFormatException. Totals are
            // stored back as strings, so "10.5" plus "2" gives "12.5".
            var sumAmount = BigDecimal(bean.totalIncomeAmount)
                .add(BigDecimal(tv_amount.text.toString())).toString()
            bean.totalIncomeAmount = sumAmount
        } else {//支出
            var sumAmount = BigDecimal(bean.totalExpenditureAmount)
                .add(BigDecimal(tv_amount.text.toString())).toString()
            bean.totalExpenditureAmount = sumAmount
        }
        // Splits "yyyy-MM-dd" into year, month and day, and builds the day label from month and
        // day with their zero padding kept. Day entries are matched by this label alone, without
        // the year.
        val info = billDate!!.split("-")
        val monthDate = info[1] + "月" + info[2] + "日"
        //获取当前日期是星期几
        val date: java.util.Date?
        date = DateUtil.parseDate(billDate, "yyyy-MM-dd")
        val calendar = Calendar.getInstance()
        calendar.setTime(date)
        // formatWeekDay maps the parsed date to its weekday label. On a null date the let block is
        // skipped and week stays null.
        val week = date?.let { formatWeekDay(it) }
        //判断每日列表是否存在
        var dailyList = bean.dailyBillDetailList ?: ArrayList()
        if (bean.dailyBillDetailList == null) {
            dailyList = ArrayList<MonthBillSummary.DailyBillDetail>()
        }

        var isExist = false
        // The loop does not stop at the first match, so every day entry whose label matches gets
        // the amount and its own new sub-bill.
        for (dailyBean in dailyList) {
            if (monthDate.equals(dailyBean.billDate)) {
                isExist = true
                if (type == 1) {//收入
                    var sumAmount =
                        BigDecimal(dailyBean.incomeAmount)
                            .add(BigDecimal(tv_amount.text.toString())).toString()
                    dailyBean.incomeAmount = sumAmount
                } else {//支出
                    var sumAmount =
                        BigDecimal(dailyBean.expenditureAmount)
                            .add(BigDecimal(tv_amount.text.toString())).toString()
                    dailyBean.expenditureAmount = sumAmount
                }
                //将数据存入记账日期列表中
                val subBillList = if (dailyBean.userAccountBooks == null) {
                    ArrayList<MonthBillSummary.DailyBillDetail.UserAccountBook>()
                } else {
                    dailyBean.userAccountBooks!!
                }
                // Builds the sub-bill from the current form: remark text, type, category label,
                // type name, full bill date and raw amount text.
                val dailyBillBean = MonthBillSummary.DailyBillDetail.UserAccountBook()
                dailyBillBean.remarks = et_remarks.text.toString()
                dailyBillBean.billType = type
                dailyBillBean.billName = categoryName!!
                // Sub-bill ids count from 1 within the day, so a day already holding two sub-bills
                // gives the new one id 3.
                dailyBillBean.id = (subBillList.size + 1).toLong()
                // Links the sub-bill to its parent day through that day's id.
                dailyBillBean.dailyBillId = dailyBean.id
                if (type == 1) {
                    dailyBillBean.billTypeName = "收入"
                } else {
                    dailyBillBean.billTypeName = "支出"
                }
                dailyBillBean.billDate = billDate!!
                dailyBillBean.billAmount = tv_amount.text.toString()

                subBillList.add(dailyBillBean)
                dailyBean.userAccountBooks = subBillList
                bean.dailyBillDetailList = dailyList
            }
        }

        //判断是否存在记账日期
        if (!isExist) {
            // No day label matched, so a new day entry starts from a fresh DailyBillDetail, and
            // the amount is added to whatever totals its constructor sets.
            val dailyBean =
                MonthBillSummary.DailyBillDetail()
            if (type == 1) {
                val totalAmount = BigDecimal(
                    dailyBean.incomeAmount
                )
                    .add(BigDecimal(tv_amount.text.toString())).toString()
                dailyBean.incomeAmount = totalAmount
            } else {
                val totalAmount = BigDecimal(
                    dailyBean.expenditureAmount
                )
                    .add(BigDecimal(tv_amount.text.toString())).toString()
                dailyBean.expenditureAmount = totalAmount
            }
            dailyBean.billDate = monthDate
            // The weekday label is stored through toString, so it is only a real weekday name when
            // the date parsed.
            dailyBean.weekFlag = week.toString()
            // New day ids count from 1 like sub-bills. With three days already listed, the new day
            // gets id 4, wherever it is inserted.
            dailyBean.id = dailyList.size + 1L
            //创建子账单
            val subDailyList = if (dailyBean.userAccountBooks == null) {
                ArrayList<MonthBillSummary.DailyBillDetail.UserAccountBook>()
            } else {
                dailyBean.userAccountBooks!!
            }
            val billBean = MonthBillSummary.DailyBillDetail.UserAccountBook()
            billBean.remarks = et_remarks.text.toString()
            billBean.billType = type
            billBean.billName = categoryName!!
            if (type == 1) {
                billBean.billTypeName = "收入"
            } else {
                billBean.billTypeName = "支出"
            }
            billBean.billDate = billDate!!
            billBean.id = (subDailyList.size + 1).toLong()
            billBean.dailyBillId = dailyBean.id
            billBean.billAmount = tv_amount.text.toString()
            subDailyList.add(billBean)
            dailyBean.userAccountBooks = subDailyList

            // Keeps the list in descending date order. The loop counts the days newer than
            // billDate and inserts before the first day that is not newer. Example: with days for
            // the 20th, 15th and 3rd and a new bill on the 10th, currentIndex reaches 2, so the
            // new day lands between the 15th and the 3rd.
            if (dailyList.size > 0) {//对天数进行排列，降序
                var isAfter = false
                var currentIndex = 0
                for (i in dailyList) {
                    val subDailyBean = i.userAccountBooks
                    // A day's date is read from its first sub-bill, so every existing day must
                    // have a non-empty userAccountBooks list at this point.
                    var compareDate = subDailyBean!![0].billDate
                    if (isDateBefore(billDate!!, compareDate)) {
                        //在参考日期之前
                        currentIndex++
                    } else {
                        isAfter = true
                        // The break stops the loop after the insert, so the new day is added
                        // exactly once.
                        dailyList.add(currentIndex, dailyBean)
                        break
                    }
                }
                // Reached only when no break happened, meaning every listed day is newer.
                // currentIndex then equals the list size and the add appends at the end.
                if (!isAfter) {
                    dailyList.add(currentIndex, dailyBean)
                }
            } else {
                dailyList.add(dailyBean)
            }
            bean.dailyBillDetailList = dailyList
        }
    }

    /**
     * Sets up the screen in a fixed order. First come status bar and keyboard handling, then
     * screen height, then the default expense tab with today's date. Last, in append mode, it
     * applies the values passed in the intent.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarLayoutHelper.attach(this, rl_title)
        // While the bill info row is visible, the bottom block is hidden when the soft keyboard
        // shows and shown again when it hides. The remark cursor is shown only while the keyboard
        // is up.
        KeyboardWatcher.observe(
            this,
            true,
            object : KeyboardWatcher.OnKeyboardChangeListener {
                override fun onKeyboardChange(shown: Boolean) {
                    if (ll_append_bill_info.visibility == View.VISIBLE) {
                        if (shown) {
                            ll_bottom.visibility = View.GONE
                            et_remarks.isCursorVisible = true
                        } else {
                            ll_bottom.visibility = View.VISIBLE
                            et_remarks.isCursorVisible = false
                        }
                    }
                }
            })
        val metrics = DisplayMetrics()
        // getMetrics fills metrics with the display size, and only the height in pixels is kept
        // for the half-screen scrolls.
        windowManager.defaultDisplay.getMetrics(metrics)
        screenHeight = metrics.heightPixels
        // Default state: the expense tab is underlined and bold and the expense grid is shown. The
        // income grid and the bill info row are hidden.
        view_expend.visibility = View.VISIBLE
        view_income.visibility = View.INVISIBLE
        tv_expend.setTypeface(Typeface.DEFAULT_BOLD)
        tv_income.setTypeface(Typeface.DEFAULT)
        mrg_expend.visibility = View.VISIBLE
        mrg_income.visibility = View.GONE
        ll_append_bill_info.visibility = View.GONE

        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        tv_time.text = sdf.format(calendar.time)
        // Uses the same pattern as the picker and isDateBefore, so billDate always has the
        // "yyyy-MM-dd" form in this class.
        billDate = sdf.format(calendar.time)

        // The "isAppend" extra is read as an int; when it is missing the value is 1, which means
        // normal entry.
        mode = intent.getIntExtra("isAppend", 1)
        billId = intent.getLongExtra("billId", 0)
        intent.getLongExtra("billDateId", 0)

        if (mode == 2) {//追加记账
            val month = intent.getStringExtra("chooseMonth")
            if (month != null) {
                chooseMonth = month
            }
            // Category, amount, date, remark and type name all come from extras. A missing string
            // extra gives null, and tv_amount then shows empty text.
            categoryName = intent.getStringExtra("billName")
            val amount = intent.getStringExtra("billAmount")
            tv_amount.text = amount
            billDate = intent.getStringExtra("billDate")
            // originalDate keeps the date the bill was opened with, so it is still available after
            // the picker changes billDate.
            originalDate = billDate
            tv_time.text = billDate
            val remarks = intent.getStringExtra("remarks")
            et_remarks.setText(remarks)
            val typeName: String? = intent.getStringExtra("billTypeName")
            dailyBillId = intent.getLongExtra("dailyBillId", 0)

            // Kotlin's equals on a nullable String returns false for null, so a missing type name
            // falls into the income branch.
            if (typeName.equals("支出")) {//支出模式
                type = 2
                // In append mode the opposite tab is hidden, so the bill cannot be switched
                // between expense and income.
                ll_income.visibility = View.GONE
                view_expend.visibility = View.GONE
                view_income.visibility = View.INVISIBLE
                tv_expend.setTypeface(Typeface.DEFAULT_BOLD)
                tv_income.setTypeface(Typeface.DEFAULT)
                mrg_expend.visibility = View.VISIBLE
                mrg_income.visibility = View.GONE
                // A null category is compared as an empty string, which matches no case below.
                var category = if (categoryName != null) categoryName else ""
                // Unknown or missing labels leave the first expense button, rb_eat, checked.
                checkedId = R.id.rb_eat
                when (category) {
                    "餐饮" -> {
                        checkedId = R.id.rb_eat
                    }
                    "零食" -> {
                        checkedId = R.id.rb_snack
                    }
                    "礼物" -> {
                        // Buttons near the end of the grid call scrollToBottom, which posts a full
                        // scroll down on the ScrollView.
                        checkedId = R.id.rb_gift
                        scrollToBottom()
                    }
                    "礼金" -> {
                        checkedId = R.id.rb_gift_money
                        scrollToBottom()
                    }
                    "孩子" -> {
                        checkedId = R.id.rb_child
                    }
                    "服饰" -> {
                        checkedId = R.id.rb_clothes
                    }
                    "交通" -> {
                        checkedId = R.id.rb_transport
                    }
                    "美容" -> {
                        checkedId = R.id.rb_beauty
                    }
                    "汽车" -> {
                        checkedId = R.id.rb_car
                        scrollToBottom()
                    }
                    "旅行" -> {
                        checkedId = R.id.rb_travel
                        // These categories post a half-screen scroll with a 300 ms delay instead
                        // of scrolling to the bottom.
                        scroll.postDelayed(
                            { scrollToTravel() }, 300
                        )
                    }
                    "长辈" -> {
                        checkedId = R.id.rb_elder
                    }
                    "住房" -> {
                        checkedId = R.id.rb_house
                    }
                    "购物" -> {
                        checkedId = R.id.rb_shopping
                    }
                    "办公" -> {
                        checkedId = R.id.rb_office
                        scrollToBottom()
                    }
                    "社交" -> {
                        checkedId = R.id.rb_social
                        scroll.postDelayed(
                            { scrollToSocial() }, 300
                        )
                    }
                    "亲友" -> {
                        checkedId = R.id.rb_relatives
                        scrollToBottom()
                    }
                    "数码" -> {
                        checkedId = R.id.rb_digital
                        scroll.postDelayed(
                            { scrollToDigital() }, 300
                        )
                    }
                    "维修" -> {
                        checkedId = R.id.rb_maintenance
                        scrollToBottom()
                    }
                    "通讯" -> {
                        checkedId = R.id.rb_mobile
                    }
                    "学习" -> {
                        checkedId = R.id.rb_learn
                        scrollToBottom()
                    }
                    "医疗" -> {
                        checkedId = R.id.rb_hospital
                        scrollToBottom()
                    }
                    "日用" -> {
                        checkedId = R.id.rb_household
                    }
                    "居家" -> {
                        checkedId = R.id.rb_home
                    }
                    "水果" -> {
                        checkedId = R.id.rb_fruit
                    }
                    "蔬菜" -> {
                        checkedId = R.id.rb_vegetable
                    }
                    "娱乐" -> {
                        checkedId = R.id.rb_entertainment
                    }
                    "运动" -> {
                        checkedId = R.id.rb_sport
                    }
                    "烟酒" -> {
                        checkedId = R.id.rb_wine
                        scroll.postDelayed(
                            { scrollToTobacco() }, 300
                        )
                    }
                    "书籍" -> {
                        checkedId = R.id.rb_book
                        scrollToBottom()
                    }
                    "宠物" -> {
                        checkedId = R.id.rb_pet
                        scrollToBottom()
                    }
                    "快递" -> {
                        checkedId = R.id.rb_express
                        scrollToBottom()
                    }
                    "捐赠" -> {
                        checkedId = R.id.rb_donate
                        scrollToBottom()
                    }
                    "其他" -> {
                        checkedId = R.id.rb_others
                        scrollToBottom()
                    }
                }
                // The RadioButton and the CheckGroup are both set to the same id, so the visible
                // check and the group's checked id agree.
                findViewById<RadioButton>(checkedId).isChecked = true
                mrg_expend.setCheckedButtonId(checkedId)
            } else {//收入模式
                // Income branch. It takes the same steps as the expense branch, but with the
                // income grid and rb_salary as the fallback button.
                type = 1
                ll_expend.visibility = View.GONE
                view_expend.visibility = View.INVISIBLE
                view_income.visibility = View.GONE
                tv_expend.setTypeface(Typeface.DEFAULT)
                tv_income.setTypeface(Typeface.DEFAULT_BOLD)
                mrg_expend.visibility = View.GONE
                mrg_income.visibility = View.VISIBLE
                var category = if (categoryName != null) categoryName else ""
                checkedId = R.id.rb_salary
                when (category) {
                    "工资" -> {
                        checkedId = R.id.rb_salary
                    }
                    "礼金" -> {
                        // "礼金" appears in both grids; here it maps to the income button because
                        // type has already chosen this branch.
                        checkedId = R.id.rb_gift_income
                    }
                    "兼职" -> {
                        checkedId = R.id.rb_part_time
                    }
                    "理财" -> {
                        checkedId = R.id.rb_finance
                    }
                    "其他" -> {
                        checkedId = R.id.rb_others_income
                    }
                }
                findViewById<RadioButton>(checkedId).isChecked = true
                mrg_income.setCheckedButtonId(checkedId)
            }
            // Shows the bill info row straight away, since a category is already chosen in append
            // mode.
            ll_append_bill_info.visibility = View.VISIBLE
        }
    }

    /**
     * Registers every click handler. During normal entry, the category listeners registered here
     * are where type, checkedId and categoryName get set.
     */
    override fun initData() {
        iv_back.setOnClickListener {
            onBackClick(it)
        }
        ll_expend.setOnClickListener {
            onExpendTabClick(it)
        }
        ll_income.setOnClickListener {
            onIncomeTabClick(it)
        }
        // Each expense choice records type 2, the button id and its label. It also scrolls lower
        // rows into view and reveals the bill info row.
        mrg_expend.setOnCheckedChangeListener(object :
            CheckGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(
                group: CheckGroup,
                id: Int
            ) {
                // Records a Umeng analytics event with id "expendType" on every category change.
                MobclickAgent.onEvent(this@AddBillActivity, "expendType")
                checkedId = id
                type = 2
                when (checkedId) {
                    R.id.rb_office -> {//办公
                        categoryName = "办公"
                        scrollToBottom()
                    }
                    R.id.rb_pet -> {//宠物
                        categoryName = "宠物"
                        scrollToBottom()
                    }
                    R.id.rb_eat -> {//餐饮
                        categoryName = "餐饮"
                    }
                    R.id.rb_gift_money -> {//礼金
                        categoryName = "礼金"
                        scrollToBottom()
                    }
                    R.id.rb_others -> {//其它
                        categoryName = "其他"
                        scrollToBottom()
                    }
                    R.id.rb_clothes -> {//服饰
                        categoryName = "服饰"
                    }
                    R.id.rb_shopping -> {//购物
                        categoryName = "购物"
                    }
                    R.id.rb_child -> {//孩子
                        categoryName = "孩子"
                    }
                    R.id.rb_home -> {//居家
                        categoryName = "居家"
                    }
                    R.id.rb_transport -> {//交通
                        categoryName = "交通"
                    }
                    R.id.rb_donate -> {//捐赠
                        categoryName = "捐赠"
                        scrollToBottom()
                    }
                    R.id.rb_express -> {//快递
                        categoryName = "快递"
                        scrollToBottom()
                    }
                    R.id.rb_snack -> {//零食
                        categoryName = "零食"
                    }
                    R.id.rb_gift -> {//礼物
                        categoryName = "礼物"
                        scrollToBottom()
                    }
                    R.id.rb_travel -> {//旅行
                        categoryName = "旅行"
                        // scrollTo sets an absolute offset of half the screen height. The
                        // scrollTo* helpers differ: they scroll down by half from the current
                        // position.
                        scroll.scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_beauty -> {//美容
                        categoryName = "美容"
                    }
                    R.id.rb_car -> {//汽车
                        categoryName = "汽车"
                        scroll.scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_relatives -> {//亲友
                        categoryName = "亲友"
                        scrollToBottom()
                    }
                    R.id.rb_household -> {//日用
                        categoryName = "日用"
                    }
                    R.id.rb_vegetable -> {//蔬菜
                        categoryName = "蔬菜"
                    }
                    R.id.rb_fruit -> {//水果
                        categoryName = "水果"
                    }
                    R.id.rb_book -> {//书籍
                        categoryName = "书籍"
                        scroll.scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_social -> {//社交
                        categoryName = "社交"
                        scroll.scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_digital -> {//数码
                        categoryName = "数码"
                        scroll.scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_mobile -> {//通讯
                        categoryName = "通讯"
                    }
                    R.id.rb_maintenance -> {//维修
                        categoryName = "维修"
                        scrollToBottom()
                    }
                    R.id.rb_learn -> {//学习
                        categoryName = "学习"
                        scroll.scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_sport -> {//运动
                        categoryName = "运动"
                    }
                    R.id.rb_hospital -> {//医疗
                        categoryName = "医疗"
                        scroll.scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_wine -> {//烟酒
                        categoryName = "烟酒"
                        scroll.scrollTo(0, screenHeight / 2)
                    }
                    R.id.rb_entertainment -> {//娱乐
                        categoryName = "娱乐"
                    }
                    R.id.rb_elder -> {//长辈
                        categoryName = "长辈"
                    }
                    R.id.rb_house -> {//住房
                        categoryName = "住房"
                    }
                    else -> {
                        // Any id not listed here, such as -1 after a group is cleared, leaves an
                        // empty label.
                        categoryName = ""
                    }
                }
                ll_append_bill_info.visibility = View.VISIBLE
            }
        })
        // Income choices set type 1 and map the button id to its label the same way the expense
        // listener does.
        mrg_income.setOnCheckedChangeListener(object :
            CheckGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(
                group: CheckGroup,
                id: Int
            ) {
                MobclickAgent.onEvent(this@AddBillActivity, "incomeType")
                checkedId = id
                type = 1
                categoryName = when (checkedId) {
                    R.id.rb_salary -> {//工资
                        "工资"
                    }
                    R.id.rb_finance -> {//理财
                        "理财"
                    }
                    R.id.rb_gift_income -> {//礼金
                        "礼金"
                    }
                    R.id.rb_others_income -> {//其它
                        "其他"
                    }
                    R.id.rb_part_time -> {//兼职
                        "兼职"
                    }
                    else -> {
                        ""
                    }
                }
                // A category choice always reveals the bill info row, which the tab handlers hide
                // again outside append mode.
                ll_append_bill_info.visibility = View.VISIBLE
            }
        })
        // Tapping the date text passes a DatePickerAction to runIfSet. showDatePicker is the
        // method in this class that builds the picker.
        ViewClickBinder.bind(tv_time, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(
                    this@AddBillActivity,
                    DatePickerAction(this@AddBillActivity)
                )
            }
        })
        // Keypad wiring. Digits go to appendNumber and the dot goes to appendDot. Plus and minus
        // add an operator, finish passes a SaveBillAction to runIfSet, and the clear key deletes
        // one character.
        tv_0.setOnClickListener {
            onDigit0Click(it)
        }
        tv_1.setOnClickListener {
            onDigit1Click(it)
        }
        tv_2.setOnClickListener {
            onDigit2Click(it)
        }
        tv_3.setOnClickListener {
            onDigit3Click(it)
        }
        tv_4.setOnClickListener {
            onDigit4Click(it)
        }
        tv_5.setOnClickListener {
            onDigit5Click(it)
        }
        tv_6.setOnClickListener {
            onDigit6Click(it)
        }
        tv_7.setOnClickListener {
            onDigit7Click(it)
        }
        tv_8.setOnClickListener {
            onDigit8Click(it)
        }
        tv_9.setOnClickListener {
            onDigit9Click(it)
        }
        tv_dot.setOnClickListener {
            onDotClick(it)
        }
        tv_plus.setOnClickListener {
            onPlusClick(it)
        }
        tv_minus.setOnClickListener {
            onMinusClick(it)
        }
        tv_finish.setOnClickListener {
            onFinishClick(it)
        }
        rl_clear.setOnClickListener {
            onClearClick(it)
        }
    }

    /**
     * All ten digit handlers share this shape. In append mode the first key clears the prefilled
     * amount, so the digit starts a new one; otherwise the digit is appended. Example: a prefilled
     * "35" followed by "7" gives "7", and a further "2" gives "72".
     */
    private fun onDigit0Click(it: View) {
        if (mode == 2) {
            if (firstInput) {
                firstInput = false
                tv_amount.text = ""
                appendNumber("0")
            } else {
                appendNumber("0")
            }
        } else {
            appendNumber("0")
        }
    }

    private fun onDigit1Click(it: View) {
        if (mode == 2) {
            if (firstInput) {
                firstInput = false
                tv_amount.text = ""
                appendNumber("1")
            } else {
                appendNumber("1")
            }
        } else {
            appendNumber("1")
        }
    }

    private fun onDigit2Click(it: View) {
        if (mode == 2) {
            if (firstInput) {
                firstInput = false
                tv_amount.text = ""
                appendNumber("2")
            } else {
                appendNumber("2")
            }
        } else {
            appendNumber("2")
        }
    }

    private fun onDigit3Click(it: View) {
        if (mode == 2) {
            if (firstInput) {
                firstInput = false
                tv_amount.text = ""
                appendNumber("3")
            } else {
                appendNumber("3")
            }
        } else {
            appendNumber("3")
        }
    }

    private fun onDigit4Click(it: View) {
        if (mode == 2) {
            if (firstInput) {
                firstInput = false
                tv_amount.text = ""
                appendNumber("4")
            } else {
                appendNumber("4")
            }
        } else {
            appendNumber("4")
        }
    }

    private fun onDigit5Click(it: View) {
        if (mode == 2) {
            if (firstInput) {
                firstInput = false
                tv_amount.text = ""
                appendNumber("5")
            } else {
                appendNumber("5")
            }
        } else {
            appendNumber("5")
        }
    }

    private fun onDigit6Click(it: View) {
        if (mode == 2) {
            if (firstInput) {
                firstInput = false
                tv_amount.text = ""
                appendNumber("6")
            } else {
                appendNumber("6")
            }
        } else {
            appendNumber("6")
        }
    }

    private fun onDigit7Click(it: View) {
        if (mode == 2) {
            if (firstInput) {
                firstInput = false
                tv_amount.text = ""
                appendNumber("7")
            } else {
                appendNumber("7")
            }
        } else {
            appendNumber("7")
        }
    }

    private fun onDigit8Click(it: View) {
        if (mode == 2) {
            if (firstInput) {
                firstInput = false
                tv_amount.text = ""
                appendNumber("8")
            } else {
                appendNumber("8")
            }
        } else {
            appendNumber("8")
        }
    }

    private fun onDigit9Click(it: View) {
        if (mode == 2) {
            if (firstInput) {
                firstInput = false
                tv_amount.text = ""
                appendNumber("9")
            } else {
                appendNumber("9")
            }
        } else {
            appendNumber("9")
        }
    }

    /**
     * In append mode the first dot replaces the prefilled amount with "0", which appendDot then
     * turns into "0.".
     */
    private fun onDotClick(it: View) {
        if (mode == 2) {
            if (firstInput) {
                firstInput = false
                tv_amount.text = "0"
                appendDot()
            } else {
                appendDot()
            }
        } else {
            appendDot()
        }
    }

    private fun fullScrollDown() {
        // fullScroll with FOCUS_DOWN moves the ScrollView to the end of its content.
        scroll.fullScroll(ScrollView.FOCUS_DOWN)
    }

    /**
     * Scrolls down by half the screen height from the current position; scrollToTravel,
     * scrollToSocial and scrollToTobacco do the same.
     */
    private fun scrollToDigital() {
        scroll.scrollBy(0, screenHeight / 2)
    }

    private fun scrollToTravel() {
        scroll.scrollBy(0, screenHeight / 2)
    }

    private fun scrollToSocial() {
        scroll.scrollBy(0, screenHeight / 2)
    }

    private fun scrollToTobacco() {
        scroll.scrollBy(0, screenHeight / 2)
    }

    /**
     * Removes the last character. A lone "0", or a one-character amount, leaves "0", so the
     * display keeps at least one character after this. Example: "12.5" becomes "12.", then "12".
     */
    private fun onClearClick(it: View) {
        val amount = tv_amount.text.toString()
        if (amount.length == 1 && amount.equals("0")) {
            tv_amount.text = "0"
        } else {
            val newAmount = amount.substring(0, amount.length - 1)
            if (newAmount.isEmpty()) {
                tv_amount.text = "0"
            } else {
                tv_amount.text = newAmount
            }
        }
        // Once the operator is deleted, the finish key reads "完成" again instead of "=". A leading
        // sign also counts here, so "-5" keeps "=".
        if (!tv_amount.text.contains("+") && !tv_amount.text.contains("-")) {
            tv_finish.text = "完成"
        }
        val newAmount = tv_amount.text
        // Text longer than 19 characters switches to 15sp and shorter text uses 18sp; appendNumber
        // applies the same rule.
        if (newAmount.length > 19) {
            tv_amount.textSize = 15f
        } else {
            tv_amount.textSize = 18f
        }
    }

    private fun onFinishClick(it: View) {
        // The finish key passes a SaveBillAction to runIfSet. The "=" label set by the operator
        // keys does not change what is passed here.
        runIfSet(this@AddBillActivity, SaveBillAction(this@AddBillActivity))
    }

    /**
     * Adds a pending subtraction. A trailing "-" is kept and a trailing "+" is swapped for "-".
     * Otherwise any pending operation is evaluated first, so the display holds at most one
     * operator. Example: "5+3" becomes "8.00" and then "8.00-".
     */
    private fun onMinusClick(it: View) {
        val amount = tv_amount.text.toString()
        // Reads the last character, so the display must hold at least one character when this
        // runs.
        val lastNumber = amount.substring(amount.length - 1, amount.length)
        if (lastNumber.equals("-")) {
            //上一个操作符已是减号，不做处理
        } else if (lastNumber.equals("+")) {
            var operateAmount = amount.substring(0, amount.length - 1)
            operateAmount += "-"
            tv_amount.text = operateAmount
        } else {
            val str = if (amount.length >= 1)
                amount.substring(0, 1)
            else
                ""

            // A leading "-" is the sign of the first operand, not an operator, so only the text
            // after it is checked. "-5" becomes "-5-", while "-5+2" is first evaluated to "-3.00".
            if (str.equals("-")) {
                val subAmount = amount.substring(1, amount.length)
                if (subAmount.contains("-") || subAmount.contains("+")) {
                    evaluate()
                }
            } else {
                if (amount.contains("-") || amount.contains("+")) {
                    evaluate()
                }
            }

            // Re-reads tv_amount, because evaluate may have just replaced it.
            var operateAmount = tv_amount.text.toString()
            operateAmount += "-"
            tv_amount.text = operateAmount
        }
        // Clears the append-mode flag so later digits extend the expression instead of replacing
        // it, and shows "=" on the finish key while an operator is pending.
        firstInput = false
        tv_finish.text = "="
    }

    /**
     * Mirrors onMinusClick for "+". A trailing "-" is swapped and a trailing "+" is kept.
     * Otherwise any pending operation is evaluated before the "+" is appended. Example: "-4-1"
     * becomes "-5.00", then "-5.00+".
     */
    private fun onPlusClick(it: View) {
        val amount = tv_amount.text.toString()
        val lastNumber = amount.substring(amount.length - 1, amount.length)
        if (lastNumber.equals("-")) {//上一个操作符是减号，直接替换即可
            val subAmount = amount.substring(0, amount.length - 1)
            val operateAmount = subAmount + "+"
            tv_amount.text = operateAmount
        } else if (lastNumber.equals("+")) {
            //上一个操作符已是加号，不做处理
        } else {
            val str = if (amount.length >= 1)
                amount.substring(0, 1)
            else
                ""

            if (str.equals("-")) {
                val subAmount = amount.substring(1, amount.length)
                if (subAmount.contains("-") || subAmount.contains("+")) {
                    evaluate()
                }
            } else {
                if (amount.contains("-") || amount.contains("+")) {
                    evaluate()
                }
            }
            var operateAmount = tv_amount.text.toString()
            operateAmount += "+"

            tv_amount.text = operateAmount
        }
        firstInput = false
        tv_finish.text = "="
    }

    /**
     * Switches the grid to expenses. Outside append mode it also resets the form: empty category,
     * empty remark, amount "0", today's date and a hidden bill info row. In append mode only the
     * tab visuals change.
     */
    private fun onExpendTabClick(it: View) {
        MobclickAgent.onEvent(this, "expend")
        runIfSet(this) {}
        if (mode != 2) {//非追加记账模式
            type = 2
            //判断收入单选框是否被选中
            if (mrg_income.getCheckedButtonId() != -1) {//收入单选框已经被选中,收入列表取消单选
                (findViewById<RadioButton>(checkedId)).isChecked = false
                // The reset of the check state happens only when the income group reports a
                // checked button. In that case the button in checkedId is unchecked and both
                // groups are set to -1.
                mrg_income.setCheckedButtonId(-1)
                mrg_expend.setCheckedButtonId(-1)
            }
            ll_append_bill_info.visibility = View.GONE
            categoryName = ""
            et_remarks.setText("")
            tv_amount.text = "0"
            val calendar = Calendar.getInstance()
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            tv_time.text = sdf.format(calendar.time)
            billDate = sdf.format(calendar.time)
        }
        view_expend.visibility = View.VISIBLE
        view_income.visibility = View.INVISIBLE
        tv_expend.setTypeface(Typeface.DEFAULT_BOLD)
        tv_income.setTypeface(Typeface.DEFAULT)
        mrg_expend.visibility = View.VISIBLE
        mrg_income.visibility = View.GONE
    }

    /**
     * Switches to the income grid. Outside append mode it resets the same fields as
     * onExpendTabClick.
     */
    private fun onIncomeTabClick(it: View) {
        MobclickAgent.onEvent(this, "income")
        runIfSet(this) {}
        if (mode != 2) {//非追加记账模式
            type = 1
            // This clears the check state whenever checkedId holds any earlier choice, not only
            // when the other group has a checked button.
            if (checkedId != -1) {//单选框已经被选中
                (findViewById<RadioButton>(checkedId)).isChecked = false
                mrg_income.setCheckedButtonId(-1)
                mrg_expend.setCheckedButtonId(-1)
            }
            categoryName = ""
            et_remarks.setText("")
            tv_amount.text = "0"
            val calendar = Calendar.getInstance()
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            tv_time.text = sdf.format(calendar.time)
            billDate = sdf.format(calendar.time)
            ll_append_bill_info.visibility = View.GONE
        }
        view_expend.visibility = View.INVISIBLE
        view_income.visibility = View.VISIBLE
        tv_expend.setTypeface(Typeface.DEFAULT)
        tv_income.setTypeface(Typeface.DEFAULT_BOLD)
        mrg_expend.visibility = View.GONE
        mrg_income.visibility = View.VISIBLE
    }

    private fun onBackClick(it: View) {
        finish()
    }

    /**
     * Each pause passes true for the keys "isFirst" and "isFirst4" to MmkvUtils.putValue.
     */
    override fun onPause() {
        super.onPause()
        MmkvUtils.putValue("isFirst", true)
        MmkvUtils.putValue("isFirst4", true)
    }

    /**
     * Appends one digit when the operand being typed allows it, and otherwise leaves the text
     * unchanged. Digits without a dot stop at 8 characters per operand, and a fraction stops at 2
     * digits. After an operator, a lone leading "0" is replaced by a nonzero digit, and a second
     * "0" is refused. The text size is adjusted at the end.
     */
    fun appendNumber(number: String) {
        val oriAmount = tv_amount.text.toString()
        // The displayed "0" counts as empty, so "0" with "5" gives "5", and "0" with "0" gives "0"
        // again.
        val amount = if (oriAmount.equals("0")) "" else oriAmount
        val first = if (amount.length >= 1) amount.substring(0, 1) else ""
        // A leading "-" is the sign of a negative first operand, such as an evaluated result. The
        // rules are applied to the text after it, and the sign is put back on each result.
        if (first.equals("-")) {
            val subAmount = amount.substring(1, amount.length)
            when {
                // After "+" only the second operand is checked. Example: "-3+0" with "7" gives
                // "-3+7", and with "0" it stays "-3+0".
                subAmount.contains("+") -> {//+后面的金额，小数点后不能超过两位
                    val arr = subAmount.split("+")
                    when {
                        arr[1].contains(".") -> {
                            val point = arr[1].split(".")
                            // point[1] is the fraction typed so far. "-1+2.5" with "3" gives
                            // "-1+2.53", and a further digit is ignored.
                            if (point[1].length < 2) {
                                val finalAmount = "-" + subAmount + number
                                tv_amount.text = finalAmount
                            } else {
                            }
                        }
                        arr[1].length >= 1 -> {
                            val first = arr[1].substring(0, 1)
                            // A second operand that is just "0" acts as a placeholder. A nonzero
                            // digit replaces it by dropping the last character before appending.
                            if (first.equals("0")) {//如果第一个数字是0
                                if (number.equals("0") || arr[1].length >= 8) {
                                    //锁定不操作
                                } else {
                                    //修改字符串
                                    val sub = subAmount.substring(0, subAmount.length - 1)
                                    val finalAmount = "-" + sub + number
                                    tv_amount.text = finalAmount
                                }
                            } else {
                                if (arr[1].length < 8) {
                                    val finalAmount = "-" + subAmount + number
                                    tv_amount.text = finalAmount
                                } else {
                                }
                            }
                        }
                        // Reached only when the second operand is empty, so the digit starts it;
                        // "-3+" with "4" gives "-3+4".
                        arr[1].length < 8 -> {
                            val finalAmount = "-" + subAmount + number
                            tv_amount.text = finalAmount
                        }
                    }
                }
                // Applies the same rules to a second operand after "-", splitting only the text
                // after the sign. "-3-" with "2" gives "-3-2".
                subAmount.contains("-") -> {//-后面的金额，小数点后不能超过两位
                    val arr = subAmount.split("-")
                    when {
                        arr[1].contains(".") -> {
                            val point = arr[1].split(".")
                            if (point[1].length < 2) {
                                val finalAmount = "-" + subAmount + number
                                tv_amount.text = finalAmount
                            } else {
                            }
                        }
                        arr[1].length >= 1 -> {
                            val first = arr[1].substring(0, 1)
                            if (first.equals("0")) {//如果第一个数字是0
                                if (number.equals("0") || arr[1].length >= 8) {
                                    //锁定不作处理
                                } else {
                                    //替换0
                                    val sub = subAmount.substring(0, subAmount.length - 1)
                                    val finalAmount = "-" + sub + number
                                    tv_amount.text = finalAmount
                                }
                            } else {
                                if (arr[1].length < 8) {
                                    val finalAmount = "-" + subAmount + number
                                    tv_amount.text = finalAmount
                                } else {

                                }
                            }
                        }
                        arr[1].length < 8 -> {
                            val finalAmount = "-" + subAmount + number
                            tv_amount.text = finalAmount
                        }
                    }
                }
                // With no operator after the sign, only the fraction limit applies once a dot
                // exists; "-2.5" with "1" gives "-2.51".
                subAmount.contains(".") -> {//有小数点
                    val arr = subAmount.split(".")
                    if (arr[1].length < 2) {
                        val finalAmount = "-" + subAmount + number
                        tv_amount.text = finalAmount
                    } else {
                        //不操作
                    }
                }
                // Without a dot, the digits after the sign are capped at 8, so the sign does not
                // count toward the limit.
                subAmount.length < 8 -> {
                    val finalAmount = "-" + subAmount + number
                    tv_amount.text = finalAmount
                }
                else -> {
                //不作处理
                }
            }
        } else if (amount.contains(".")) {
            // The dot may belong to either operand, so after "+" the second operand is checked for
            // its own dot. "1.5+2" with "3" gives "1.5+23".
            if (amount.contains("+")) {//+后面的金额，小数点后不能超过两位
                val arr = amount.split("+")
                if (arr[1].contains(".")) {
                    val point = arr[1].split(".")
                    if (point[1].length < 2) {
                        val finalAmount = amount + number
                        tv_amount.text = finalAmount
                    } else {
                    }
                } else {
                    if (arr[1].length >= 1) {
                        val first = arr[1].substring(0, 1)
                        if (first.equals("0")) {//如果第一个数字是0
                            if (number.equals("0") || arr[1].length >= 8) {
                                //锁定不操作
                            } else {
                                //修改字符串
                                val subAmount = amount.substring(0, amount.length - 1)
                                val finalAmount = subAmount + number
                                tv_amount.text = finalAmount
                            }
                        } else {
                            if (arr[1].length < 8) {
                                val finalAmount = amount + number
                                tv_amount.text = finalAmount
                            } else {
                            }
                        }
                    } else if (arr[1].length < 8) {
                        val finalAmount = amount + number
                        tv_amount.text = finalAmount
                    }
                }
            } else if (amount.contains("-")) {//-后面的金额，小数点后不能超过两位
                // Same checks after "-". There is no leading sign here, so arr[1] is the whole
                // second operand; "1.5-0" with "4" gives "1.5-4".
                val arr = amount.split("-")
                if (arr[1].contains(".")) {
                    val point = arr[1].split(".")
                    if (point[1].length < 2) {
                        val finalAmount = amount + number
                        tv_amount.text = finalAmount
                    } else {
                    }
                } else {
                    if (arr[1].length >= 1) {
                        val first = arr[1].substring(0, 1)
                        if (first.equals("0")) {//如果第一个数字是0
                            if (number.equals("0") || arr[1].length >= 8) {
                                //锁定不操作
                            } else {
                                //修改字符串
                                val subAmount = amount.substring(0, amount.length - 1)
                                val finalAmount = subAmount + number
                                tv_amount.text = finalAmount
                            }
                        } else {
                            if (arr[1].length < 8) {
                                val finalAmount = amount + number
                                tv_amount.text = finalAmount
                            } else {
                            }
                        }
                    } else if (arr[1].length < 8) {
                        val finalAmount = amount + number
                        tv_amount.text = finalAmount
                    }
                }
            } else {
                // A single operand with a dot is held only to the two-digit fraction limit, so
                // "8.05" refuses more digits.
                val arr = amount.split(".")
                if (arr[1].length < 2) {
                    val finalAmount = amount + number
                    tv_amount.text = finalAmount
                } else {
                    //不操作
                }
            }
        } else if (amount.contains("+")) {
            // With no dot anywhere, only the second operand is checked, against the 8-character
            // cap and the lone-zero rule. "12+" with "9" gives "12+9".
            val arr = amount.split("+")
            if (arr[1].length >= 1) {
                val first = arr[1].substring(0, 1)
                if (first.equals("0")) {//如果第一个数字是0
                    if (number.equals("0") || arr[1].length >= 8) {
                        //锁定不操作
                    } else {
                        //修改字符串
                        val subAmount = amount.substring(0, amount.length - 1)
                        val finalAmount = subAmount + number
                        tv_amount.text = finalAmount
                    }
                } else {
                    if (arr[1].length < 8) {
                        val finalAmount = amount + number
                        tv_amount.text = finalAmount
                    }
                }
            } else if (arr[1].length < 8) {
                val finalAmount = amount + number
                tv_amount.text = finalAmount
            }
        } else if (amount.contains("-")) {
            // Mirrors the "+" case for a pending subtraction; "7-0" with "0" is refused, and with
            // "3" gives "7-3".
            val arr = amount.split("-")
            if (arr[1].length >= 1) {
                val first = arr[1].substring(0, 1)
                if (first.equals("0")) {//如果第一个数字是0
                    if (number.equals("0") || arr[1].length >= 8) {
                        //锁定不操作
                    } else {
                        //修改字符串
                        val subAmount = amount.substring(0, amount.length - 1)
                        val finalAmount = subAmount + number
                        tv_amount.text = finalAmount
                    }
                } else {
                    if (arr[1].length < 8) {
                        val finalAmount = amount + number
                        tv_amount.text = finalAmount
                    }
                }
            } else if (arr[1].length < 8) {
                val finalAmount = amount + number
                tv_amount.text = finalAmount
            }
        } else if (amount.length < 8) {
            // A plain positive operand without a dot is capped at 8 characters. "1234567" with "8"
            // gives "12345678", and a ninth digit is ignored.
            val finalAmount = amount + number
            tv_amount.text = finalAmount
        } else {
            //不作处理
        }
        //判断字体是否需要缩小
        val newAmount = tv_amount.text
        // The size check runs whether or not the digit was accepted.
        if (newAmount.length > 19) {
            tv_amount.textSize = 15f
        } else {
            tv_amount.textSize = 18f
        }
    }

    /**
     * Adds a decimal point to the operand being typed, but only if that operand has none yet; an
     * empty operand after an operator gets "0." instead. Examples: "5+" gives "5+0.", "5+3" gives
     * "5+3.", and "2.5" stays unchanged.
     */
    fun appendDot() {
        val oldAmount = tv_amount.text.toString()
        // A bare "0" becomes "0.", keeping the zero as the integer part.
        if (oldAmount.equals("0")) {
            tv_amount.text = "0."
        } else {
            when {
                // The text already has a dot, so a new one is added only after an operator, to a
                // second operand that lacks one. "1.5+2" gives "1.5+2.", while "1.5+2.1" stays the
                // same.
                oldAmount.contains(".") -> {
                    when {
                        oldAmount.contains("+") -> {
                            val arr = oldAmount.split("+")
                            if (arr[arr.size - 1].contains(".")) {
                                //不做处理
                            } else {
                                if (arr[arr.size - 1].equals("")) {
                                    tv_amount.text = oldAmount + "0."
                                } else {
                                    tv_amount.text = "$oldAmount."
                                }
                            }
                        }
                        // "2.5-" splits into "2.5" and an empty piece, so it becomes "2.5-0.".
                        oldAmount.contains("-") -> {
                            val arr = oldAmount.split("-")
                            if (arr[arr.size - 1].contains(".")) {
                                //不做处理
                            } else {
                                if (arr[arr.size - 1].equals("")) {
                                    tv_amount.text = oldAmount + "0."
                                } else {
                                    tv_amount.text = "$oldAmount."
                                }
                            }
                        }
                        else -> {
                            //不做处理
                        }
                    }
                }
                // No dot yet but an operator is present, so the last piece after splitting is the
                // operand being typed. A leading sign splits too: "-5" gives an empty piece and
                // "5", so it becomes "-5.".
                oldAmount.contains("+") -> {
                    val arr = oldAmount.split("+")
                    if (arr[arr.size - 1].contains(".")) {
                        //不做处理
                    } else {
                        if (arr[arr.size - 1].equals("")) {
                            tv_amount.text = oldAmount + "0."
                        } else {
                            tv_amount.text = "$oldAmount."
                        }
                    }
                }
                oldAmount.contains("-") -> {
                    val arr = oldAmount.split("-")
                    if (arr[arr.size - 1].contains(".")) {
                        //不做处理
                    } else {
                        if (arr[arr.size - 1].equals("")) {
                            tv_amount.text = oldAmount + "0."
                        } else {
                            tv_amount.text = "$oldAmount."
                        }
                    }
                }
                else -> {
                    // A single operand without a dot, such as "12", becomes "12.".
                    tv_amount.text = "$oldAmount."
                }
            }
        }
    }

    /**
     * Builds and shows a year-month-day wheel picker that opens on the current day. Only its
     * select callback writes the chosen date, to tv_time and billDate as "yyyy-MM-dd".
     */
    internal fun showDatePicker() {
        val selectedDate = java.util.Calendar.getInstance()
        val startDate = java.util.Calendar.getInstance()
        // Kotlin's indexed set calls Calendar.set(year, month, day) with 0-based months, so this
        // is the first day of January of that year; the end bound below is set the same way.
        startDate[1900, 0] = 1
        val endDate = java.util.Calendar.getInstance()
        endDate[2100, 0] = 1
        val pvTime = TimePickerBuilder(
            this,
            object : OnTimeSelectListener {
                override fun onTimeSelect(
                    date: Date,
                    view: View
                ) {//选中事件回调
                    // Uses the same pattern as initViews, so billDate keeps one format however it
                    // was set.
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    tv_time.text = sdf.format(date)
                    billDate = sdf.format(date)
                    MobclickAgent.onEvent(this@AddBillActivity, "appendBillDate")
                }
            })
        // The six flags stand for year, month, day, hour, minute and second, so only the three
        // date wheels are shown.
        pvTime.setType(
            booleanArrayOf(
                true,
                true,
                true,
                false,
                false,
                false
            )
        )//显示年月日
        pvTime.setCancelText("取消")//取消按钮文字
        pvTime.setSubmitText("确定")//确认按钮文字
        pvTime.setContentTextSize(20)
        pvTime.setTitleSize(20)
        pvTime.setTitleText("选择日期")//标题文字
        // Tapping outside the picker does not dismiss it.
        pvTime.setOutSideCancelable(false)
        pvTime.isCyclic(false)
        pvTime.setCancelColor(resources.getColor(R.color.title_bottom_bg))
        pvTime.setDividerColor(resources.getColor(R.color.expend_circle_col))
        pvTime.setTextColorCenter(resources.getColor(R.color.expend_circle_col))
        pvTime.setTextColorOut(resources.getColor(R.color.expend_circle_col))
        pvTime.setSubmitColor(resources.getColor(R.color.title_bottom_bg))
        pvTime.setDate(selectedDate)
        pvTime.setRangDate(
            startDate,
            endDate
        )//起始终止年月日设定
        pvTime.setLabel("年", "月", "日", "", "", "")
        pvTime.isCenterLabel(false)
        pvTime.isDialog(false)
        // build creates the picker with every option set above, so all setters must run before
        // this call.
        pvTime.build().show()
    }

    /**
     * 滚动到底部
     */
    fun scrollToBottom() {
        // Posting runs fullScrollDown on a later pass of the main thread instead of during the
        // current call.
        scroll.post { fullScrollDown() }
    }

    /**
     * Turns a pending "a+b" or "a-b", where a may carry a leading sign, into one number rounded
     * half-up to two decimals. An empty operand counts as zero, so "5+" gives "5.00". Text without
     * an operator leaves resultAmount at 0.0 and shows "0.00"; the operator handlers call this
     * only after finding an operator.
     */
    fun evaluate() {
        val currentAmount = tv_amount.text.toString()
        val firstStr = if (currentAmount.length > 0) currentAmount.substring(0, 1) else ""
        var resultAmount = 0.0
        //负数计算
        if (firstStr.equals("-")) {
            // The sign is stripped before splitting so it is not read as the operator, then put
            // back on the first operand. Example: "-3-2" splits "3-2" into "3" and "2", giving -3
            // - 2 = -5, shown as "-5.00".
            val nowAmount = currentAmount.substring(1, currentAmount.length)
            if (nowAmount.contains("+")) {
                val arr = nowAmount.split("+")
                var amount1 = BigDecimal("-0.0")
                amount1 = if (arr[0].equals(""))
                    BigDecimal("-0.0")
                else
                    BigDecimal("-${arr[0]}")
                var amount2 = BigDecimal("0.0")
                amount2 = if (arr[1].equals(""))
                    BigDecimal("0.0")
                else
                    BigDecimal(arr[1])
                // The sum passes through a double before rounding; "-1.5+0.25" gives -1.25, shown
                // as "-1.25".
                resultAmount = amount1.add(amount2).toDouble()
            }
            if (nowAmount.contains("-")) {
                val arr = nowAmount.split("-")
                var amount1 = BigDecimal("-0.0")
                amount1 = if (arr[0].equals(""))
                    BigDecimal("-0.0")
                else
                    BigDecimal("-${arr[0]}")
                var amount2 = BigDecimal(0.0)
                amount2 = if (arr[1].equals(""))
                    BigDecimal(0.0)
                else
                    BigDecimal(arr[1])
                resultAmount = amount1.subtract(amount2).toDouble()
            }
        } else {
            // With no leading sign, the text is split on the operator present; "12.5+3" gives
            // 15.5, shown as "15.50".
            if (currentAmount.contains("+")) {
                val arr = currentAmount.split("+")
                var amount1 = BigDecimal("0.0")
                amount1 = if (arr[0].equals(""))
                    BigDecimal("0.0")
                else
                    BigDecimal(arr[0])
                var amount2 = BigDecimal("0.0")
                amount2 = if (arr[1].equals(""))
                    BigDecimal("0.0")
                else
                    BigDecimal(arr[1])
                resultAmount = amount1.add(amount2).toDouble()
            }
            // Checked separately from "+", so only one of the two branches applies when the text
            // holds a single operator.
            if (currentAmount.contains("-")) {
                val arr = currentAmount.split("-")
                var amount1 = BigDecimal("0.0")
                amount1 = if (arr[0].equals(""))
                    BigDecimal("0.0")
                else
                    BigDecimal(arr[0])
                var amount2 = BigDecimal(0.0)
                amount2 = if (arr[1].equals(""))
                    BigDecimal(0.0)
                else
                    BigDecimal(arr[1])
                resultAmount = amount1.subtract(amount2).toDouble()
            }
        }
        //四舍五入，保留两位小数
        val bigDecimal = BigDecimal(resultAmount).setScale(
            2,
            BigDecimal.ROUND_HALF_UP
        )
        // setScale(2) always leaves two fraction digits, so a result like "8.00" refuses further
        // digits in appendNumber until an operator is added.
        tv_amount.text = bigDecimal.toString()
    }

    /**
     * 获取日期对应的星期
     */
    fun formatWeekDay(date: Date): String {
        val weekDays = arrayListOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
        // the list from "星期日"; the clamp keeps the index at 0 or above.
        var i = calendar.get(Calendar.DAY_OF_WEEK) - 1
        if (i < 0) {
            i = 0
        }
        return weekDays[i]
    }

}
