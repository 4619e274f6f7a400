/*
 * Shows one month of stored bills: a header with the year and month, income and expense totals,
 * and a swipeable list of day headers and bill rows, all read from the DataStore list
 * "billInfoList". loadData takes the current month from the clock, sets up the list, its delete
 * menu and its icon clicks, then calls refreshCurrentMonth. Pulling down moves currentMonth to a
 * later month that has a record, and pulling up moves it to an earlier one. Both handlers set the
 * isRefresh/isLoadMore flags before calling refreshCurrentMonth, which finds the record for
 * currentMonth and passes it to showMonthSummary. showMonthSummary refills the shared items list
 * and uses those flags to choose the slide-in animation.
 */
package com.syraria.wjnxmsl.bill

import android.content.Intent
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.bill.data.model.entity.BillSectionEntry
import app.bill.data.model.entity.MonthBillRecord
import app.bill.data.model.entity.MonthBillSummary
import app.common.util.prepareView
import app.common.util.runIfSet
import app.media.MmkvUtils
import app.media.ViewClickBinder
import app.media.util.DataStore
import app.media.util.StatusBarLayoutHelper
import com.lorvinix.core.base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import com.xy.camera.jianshe.R
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar

/** 月度账单页：月份切换、收支汇总与账目列表。 */
class MonthBillFragment : BaseFragment() {
    /**
     * Set from the clock in loadData and overwritten by showMonthSummary from the summary's
     * lastMonth, which becomes "" when the summary has none.
     */
    private var lastMonth: String = ""
    /**
     * A "yyyy-MM" string, compared by plain string equality with each record's date, so both must
     * use exactly the same format.
     */
    var currentMonth: String = ""
    private var nextMonth: String = ""
    /**
     * Shared by reference with the adapter and the swipe-menu click handler, so a list position
     * indexes this list directly; it holds day headers and bill rows mixed.
     */
    val items: MutableList<BillSectionEntry> = ArrayList<BillSectionEntry>()
    /**
     * Created in loadData; showMonthSummary dereferences it with !!, so loadData must run before
     * any summary is shown.
     */
    private var adapter: MonthBillAdapter? = null
    //刷新 加载标记
    var isRefresh: Boolean = false
    var isLoadMore: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_month_bill
    }

    /**
     * Order matters: the month fields and the adapter must exist before refreshCurrentMonth at the
     * end, because it reads currentMonth and notifies the adapter.
     */
    override fun loadData() {
        // Sets the flag that onResume checks and clears, so the onResume block runs once after
        // each call here.
        MmkvUtils.putValue("isFirst4", true)
        //1区顶部 广告
        val activity = requireActivity()
        StatusBarLayoutHelper.attach(activity, this.requireView().findViewById<RelativeLayout>(R.id.rl_account_top))

        //2获取最近的月份数据
        val calendar = Calendar.getInstance()
        // Uses the default locale and time zone; "MM" is zero-padded, so splitting on "-" always
        // gives the year and a two-digit month.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM")
        this.currentMonth = simpleDateFormat.format(calendar.getTime())
        val dateParts = this.currentMonth.split("-")
        this.requireView().findViewById<TextView>(R.id.tv_year).setText(dateParts[0])
        this.requireView().findViewById<TextView>(R.id.tv_month).setText(dateParts[1])

        // Calendar.add carries across years, so stepping back from January gives December of the
        // year before.
        val lastMonthCalendar = Calendar.getInstance()
        lastMonthCalendar.add(Calendar.MONTH, -1)
        val lastMonth = simpleDateFormat.format(lastMonthCalendar.getTime())
        this.lastMonth = lastMonth
        val nextMonthCalendar = Calendar.getInstance()
        nextMonthCalendar.add(Calendar.MONTH, 1)
        val nextMonth = simpleDateFormat.format(nextMonthCalendar.getTime())
        this.nextMonth = nextMonth
        Log.d("hahah", "${this.lastMonth}....${this.nextMonth}")

        //3初始化账单列表
        val linearLayoutManager = LinearLayoutManager(this.activity)
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        this.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).setLayoutManager(
            linearLayoutManager
        )

        // The library calls this creator when it builds item menus. Each call adds one right-side
        // item labelled "删除", 67dp wide and as tall as the row, and records the "deleteBill"
        // analytics event every time it runs.
        this.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
            .setSwipeMenuCreator { swipeLeftMenu, swipeRightMenu, i ->
                MobclickAgent.onEvent(this.activity, "deleteBill")
                val swipeMenuItem = SwipeMenuItem(
                    this.activity
                )
                swipeMenuItem.setBackgroundColor(
                    resources.getColor(R.color.color_white_left)
                )
                swipeMenuItem.setText("删除")
                swipeMenuItem.setTextColor(
                    resources.getColor(
                        R.color.t1
                    )
                )
                // With a density of 3, 67 * 3 + 0.5 = 201.5, which truncates to 201 px.
                swipeMenuItem.setWidth(this.dpToPx(67f))
                swipeMenuItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                swipeRightMenu.addMenuItem(
                    swipeMenuItem
                )
            }

        //4点击事件
        this.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
            .setOnItemMenuClickListener { menuBridge, i ->
                menuBridge.closeMenu()
                MobclickAgent.onEvent(
                    this.activity,
                    "deleteBill"
                )
                // The position i maps straight into items, which contains header entries as well
                // as bill rows, so the entry passed on is whatever sits at that index.
                val deletedBillEntry = items[i]
                runIfSet(
                    requireActivity(), DeleteBillEntryAction(
                        deletedBillEntry,
                        this
                    )
                )
            }
        // The adapter is built on the same items instance, so showMonthSummary only mutates items
        // and calls notifyDataSetChanged, without creating a new adapter.
        this.adapter = MonthBillAdapter(items)
        adapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int
            ) {
                // Only clicks on the bill icon child are handled, and the adapter position is
                // forwarded unchanged.
                if (view.getId() == R.id.iv_bill_icon) {
                    val activity = requireActivity()
                    runIfSet(activity, BillItemClick(this@MonthBillFragment, i))
                }
            }
        })

        this.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).setAdapter(
            this.adapter
        )
        // Loads the month taken from the clock; both flags are still false here, so no animation
        // plays.
        refreshCurrentMonth()
    }

    /**
     * Rounds half up by adding 0.5 before truncating, and uses the system display density rather
     * than this fragment's resources.
     */
    fun dpToPx(i: Float): Int {
        return (i * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    /**
     * The later setOnLoadMoreListener call replaces the load-more half of this combined listener,
     * so a pull-up runs that lambda and not the empty onLoadMore.
     */
    override fun initViews() {
        //下拉刷新上拉加载
        this.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    val activity = requireActivity()
                    runIfSet(activity, NoOpAction)

                    // Set before refreshCurrentMonth so that showMonthSummary plays the top-down
                    // slide. The flags stay set even when no month is found.
                    this@MonthBillFragment.isRefresh = true
                    this@MonthBillFragment.isLoadMore = false
                    //判断下一个月是否有数据
                    val date = DataStore.getInstance().getDataList<MonthBillRecord>("billInfoList")
                    if (date != null) {
                        var adjacentMonth: String = ""
                        var flag = false
                        // Takes the first record in stored order whose month is later than
                        // currentMonth, and the flag stops the search there. With records for M-1,
                        // M, M+1 and M+2 and current month M, this picks M+1. It is the nearest
                        // later month only when the list is sorted in ascending order.
                        for (billRecord in date) {
                            if (!flag && (this@MonthBillFragment.currentMonth != billRecord.date)) {
                                if (isMonthBefore(
                                        this@MonthBillFragment.currentMonth,
                                        billRecord.date
                                    )
                                ) {
                                    flag = true
                                    adjacentMonth = billRecord.date
                                }
                            }
                        }
                        // An empty adjacentMonth means no record is later than currentMonth, so
                        // the month stays unchanged.
                        if (adjacentMonth.isNotEmpty()) {
                            currentMonth = adjacentMonth
                            val split = currentMonth.split("-")
                            this@MonthBillFragment.requireView().findViewById<TextView>(R.id.tv_year)
                                .setText(split[0])
                            this@MonthBillFragment.requireView().findViewById<TextView>(R.id.tv_month)
                                .setText(split[1])
                            //刷新当前月份
                            refreshCurrentMonth()
                        } else {
                            // Nothing to switch to, so the spinners are stopped here;
                            // refreshCurrentMonth would otherwise stop them.
                            this@MonthBillFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                                .finishRefresh()
                            this@MonthBillFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                                .finishLoadMore()
                        }
                    } else {
                        this@MonthBillFragment.requireView().findViewById<TextView>(R.id.tv_income)
                            .setText("0")
                        this@MonthBillFragment.requireView().findViewById<TextView>(R.id.tv_expend)
                            .setText("0")
                        this@MonthBillFragment.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
                            .setVisibility(View.GONE)
                        this@MonthBillFragment.requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill)
                            .setVisibility(View.VISIBLE)
                        this@MonthBillFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                            .finishRefresh()
                        this@MonthBillFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                            .finishLoadMore()
                    }
                }

                // Superseded by the setOnLoadMoreListener below.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                }
            })
        // Load-more then fires only on an explicit pull-up, not when the list reaches its end.
        this.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setEnableAutoLoadMore(false)

        // Moves to an earlier month and marks the change as load-more, so showMonthSummary slides
        // the list up from the bottom.
        this.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnLoadMoreListener {
                this@MonthBillFragment.isRefresh = false
                this@MonthBillFragment.isLoadMore = true

                //判断之前的月份是否有数据
                val date = DataStore.getInstance().getDataList<MonthBillRecord>("billInfoList")
                var adjacentMonth = ""
                if (date != null) {
                    // Every earlier record overwrites adjacentMonth, so the last earlier one in
                    // stored order wins. With M-2, M-1 and M and current month M, this gives M-1,
                    // which is the nearest earlier month only for an ascending list.
                    for (billRecord in date) {
                        if (this@MonthBillFragment.currentMonth != billRecord.date) {
                            if (isMonthBefore(
                                    billRecord.date,
                                    this@MonthBillFragment.currentMonth
                                )
                            ) {
                                adjacentMonth = billRecord.date
                            }
                        }
                    }
                    if (adjacentMonth.isNotEmpty()) {
                        currentMonth = adjacentMonth
                        val split = currentMonth.split("-")
                        this@MonthBillFragment.requireView().findViewById<TextView>(R.id.tv_year)
                            .setText(split[0])
                        this@MonthBillFragment.requireView().findViewById<TextView>(R.id.tv_month)
                            .setText(split[1])
                        //刷新当前月份
                        refreshCurrentMonth()
                    } else {
                        // No earlier record exists, so the month stays unchanged and only the
                        // spinners are stopped.
                        this@MonthBillFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                            .finishRefresh()
                        this@MonthBillFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                            .finishLoadMore()
                    }
                } else {
                    this@MonthBillFragment.requireView().findViewById<TextView>(R.id.tv_income)
                        .setText("0")
                    this@MonthBillFragment.requireView().findViewById<TextView>(R.id.tv_expend)
                        .setText("0")
                    this@MonthBillFragment.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
                        .setVisibility(View.GONE)
                    this@MonthBillFragment.requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill)
                        .setVisibility(View.VISIBLE)
                    this@MonthBillFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                        .finishRefresh()
                    this@MonthBillFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                        .finishLoadMore()
                }
            }
        //增加账单
        ViewClickBinder.bind(
            this.requireView().findViewById<ImageView>(R.id.iv_append_bill),
            object : ViewClickBinder.ClickListener {
                // The click is handed to AddBillClick together with this fragment.
                override fun onClick() {
                    val activity = requireActivity()
                    runIfSet(activity, AddBillClick(this@MonthBillFragment))
                }
            })
        //月份选择
        ViewClickBinder.bind(
            this.requireView().findViewById<LinearLayout>(R.id.ll_month_choose),
            object : ViewClickBinder.ClickListener {
                override fun onClick() {
                    val activity = requireActivity()
                    runIfSet(
                        activity, MonthPickerAction(this@MonthBillFragment)
                    )
                }
            })
    }

    /**
     * On request code 100, both flags are cleared so that the current month reloads in place with
     * no slide animation; other codes are ignored.
     */
    override fun onActivityResult(i: Int, i2: Int, intent: Intent?) {
        super.onActivityResult(i, i2, intent)
        if (i == 100) {
            isRefresh = false
            isLoadMore = false
            //刷新当前月份
            refreshCurrentMonth()
        }
    }

    /**
     * Finds the record whose date equals currentMonth and shows it. With no match, or with no
     * stored list, it clears the list, shows the empty view and zero totals. It always ends by
     * stopping both spinners.
     */
    fun refreshCurrentMonth() {
        //判断当前月份 是否有数据
        var isRefresh = false
        val date = DataStore.getInstance().getDataList<MonthBillRecord>("billInfoList")
        if (date != null) {
            for (billRecord in date) {
                // The loop does not stop at a match, so if several records share the date, each
                // one is shown in turn and the last one is what remains visible.
                if (billRecord.date == currentMonth) {
                    //显示当前月份
                    showMonthSummary(billRecord.JZHomeBillBean!!)
                    isRefresh = true
                }
            }
        } else {
            this@MonthBillFragment.requireView().findViewById<TextView>(R.id.tv_income).setText("0")
            this@MonthBillFragment.requireView().findViewById<TextView>(R.id.tv_expend).setText("0")
        }

        if (!isRefresh) {
            // Drops the child views at once, so nothing stale stays on screen after the list is
            // hidden.
            this@MonthBillFragment.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
                .removeAllViews()

            this@MonthBillFragment.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
                .setVisibility(View.GONE)
            this@MonthBillFragment.requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill)
                .setVisibility(View.VISIBLE)

            this@MonthBillFragment.requireView().findViewById<TextView>(R.id.tv_income).setText("0")
            this@MonthBillFragment.requireView().findViewById<TextView>(R.id.tv_expend).setText("0")
        }

        // Runs on every path so that a pull never leaves its spinner running.
        this@MonthBillFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .finishRefresh()
        this@MonthBillFragment.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .finishLoadMore()
    }

    /**
     * Returns true only when nowDate falls in a strictly earlier month than compareDate. Equal
     * months give false. Text that fails to parse throws, is caught and logged, and also gives
     * false.
     */
    fun isMonthBefore(nowDate: String, compareDate: String): Boolean {
        var isBefore = false
        val format = SimpleDateFormat("yyyy-MM") //要比较的日期格式

        try {
            isBefore =
                format.parse(nowDate).before(format.parse(compareDate)) //前面是要比较的日期，后面是基准日期
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isBefore
    }

    fun showMonthSummary(monthSummary: MonthBillSummary) {
        // Cleared first, so each call replaces the list instead of adding to it.
        items.clear()
        this@MonthBillFragment.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
            .removeAllViews()
        // A total whose text is "0.0" or "0.00" is shown as "0"; any other text is shown exactly
        // as it is.
        val summary =
            if (("0.0" != monthSummary.totalIncomeAmount.toString()) && "0.00" != monthSummary.totalIncomeAmount.toString()
            ) monthSummary.totalIncomeAmount.toString() else "0"
        this@MonthBillFragment.requireView().findViewById<TextView>(R.id.tv_income).setText(summary)
        // Text size shrinks as the raw total text gets longer. "12345.6" has 7 characters and gets
        // 25sp, 9 or 10 characters get 19sp, and "123456789.5" has 11 characters and gets 16sp.
        if (monthSummary.totalIncomeAmount.toString().length > 10) {
            this@MonthBillFragment.requireView().findViewById<TextView>(R.id.tv_income).setTextSize(
                16f
            )
        } else if (monthSummary.totalIncomeAmount.toString().length > 8) {
            this@MonthBillFragment.requireView().findViewById<TextView>(R.id.tv_income).setTextSize(
                19f
            )
        } else {
            this@MonthBillFragment.requireView().findViewById<TextView>(R.id.tv_income).setTextSize(
                25f
            )
        }

        val summary2 =
            if (("0.0" != monthSummary.totalExpenditureAmount.toString()) && "0.00" != monthSummary.totalExpenditureAmount.toString()
            ) monthSummary.totalExpenditureAmount.toString() else "0"
        this@MonthBillFragment.requireView().findViewById<TextView>(R.id.tv_expend).setText(summary2)

        if (monthSummary.totalExpenditureAmount.toString().length > 10) {
            this@MonthBillFragment.requireView().findViewById<TextView>(R.id.tv_expend).setTextSize(
                16f
            )
        } else if (monthSummary.totalExpenditureAmount.toString().length > 8) {
            this@MonthBillFragment.requireView().findViewById<TextView>(R.id.tv_expend).setTextSize(
                19f
            )
        } else {
            this@MonthBillFragment.requireView().findViewById<TextView>(R.id.tv_expend).setTextSize(
                25f
            )
        }
        // Both neighbour-month fields take the summary's values, so the clock-based values from
        // loadData last only until the first summary is shown.
        if (monthSummary.lastMonth.isNullOrEmpty()) {
            this.lastMonth = ""
        } else {
            this.lastMonth = monthSummary.lastMonth.toString()
        }

        if (monthSummary.nextMonth.isNullOrEmpty()) {
            this.nextMonth = ""
        } else {
            this.nextMonth = monthSummary.nextMonth.toString()
        }

        // The summary must carry a non-null day list; an empty one leaves items empty and leads to
        // the empty view.
        val dayList: List<MonthBillSummary.DailyBillDetail> = monthSummary.dailyBillDetailList!!
        if (!dayList.isEmpty()) {
            for (dailySummary in dayList) {
                // Each day adds a header entry followed by one entry per bill. Two days with 2 and
                // 0 bills give header, row, row, header, which is 4 entries.
                val dayHeaderEntry = BillSectionEntry(
                    true, dailySummary
                )
                items.add(dayHeaderEntry)

                val bills = dailySummary.userAccountBooks
                if (!bills.isNullOrEmpty()) {
                    for (billRecord in bills) {
                        val billRowEntry = BillSectionEntry(
                            billRecord
                        )
                        items.add(billRowEntry)
                    }
                }
            }
        }

        // The list and the empty view are kept mutually exclusive, based on whether any entry was
        // added.
        if (items.size > 0) {
            this@MonthBillFragment.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
                .setVisibility(View.VISIBLE)
            this@MonthBillFragment.requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill)
                .setVisibility(View.GONE)
        } else {
            this@MonthBillFragment.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
                .setVisibility(View.GONE)
            this@MonthBillFragment.requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill)
                .setVisibility(View.VISIBLE)
        }

        // A full notify is used because the whole list was replaced.
        this.adapter!!.notifyDataSetChanged()

        this.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val measuredHeight: Int =
            this.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).getMeasuredHeight()
        // The screen height sets the start offset of the load-more slide below.
        val displayMetrics = DisplayMetrics()
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels //当前手机屏幕的高度
        // Reads the field set by the pull handlers, not the local variable in refreshCurrentMonth.
        if (isRefresh) {
            // Pulls are blocked and the header and footer are collapsed while the list slides in;
            // onAnimationEnd turns them back on.
            this.requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)
            this.requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)

            this.requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setHeaderHeight(0f)
            this.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                .setFooterHeight(0f)

            // The list starts 1000 px above its place and slides down to its final position.
            var fromY = -1000f
            var toY = 0f
            var fromX = 0f
            var toX = 0f

            val animation: Animation =
                TranslateAnimation(fromX, toX, fromY, toY)
            animation.duration = 400

            // Together with isFillEnabled, this keeps the view at its end position once the
            // animation finishes.
            animation.isFillEnabled = true
            //true:停在动画结束位置
            animation.fillAfter = true
            //设置动画的监听器
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                // Turns refreshing and loading back on and sets the header and footer heights to
                // 100.
                override fun onAnimationEnd(animation: Animation?) {
                    this@MonthBillFragment.requireView()
                        .findViewById<SmartRefreshLayout>(R.id.refresh)
                        .setEnableRefresh(true)
                    this@MonthBillFragment.requireView()
                        .findViewById<SmartRefreshLayout>(R.id.refresh)
                        .setEnableLoadMore(true)
                    this@MonthBillFragment.requireView()
                        .findViewById<SmartRefreshLayout>(R.id.refresh)
                        .setHeaderHeight(100f)
                    this@MonthBillFragment.requireView()
                        .findViewById<SmartRefreshLayout>(R.id.refresh)
                        .setFooterHeight(100f)
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })

            this@MonthBillFragment.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
                .setAnimation(animation)
            // Starts the animation at once instead of waiting for the next layout.
            animation.startNow()
            //置顶到第一个
            this@MonthBillFragment.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
                .scrollToPosition(0)
        }

        // Both flags could be true here; the pull handlers and onActivityResult always leave at
        // most one set.
        if (isLoadMore) {
            this.requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)
            this.requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)

            // The list starts 300 px above the bottom of the screen; a 2340 px screen gives a
            // start offset of 2040.
            var fromY = (height - 300).toFloat()
            var toY = 0f
            var fromX = 0f
            var toX = 0f

            val animation: Animation =
                TranslateAnimation(fromX, toX, fromY, toY)
            animation.duration = 400

            animation.isFillEnabled = true
            //true:停在动画结束位置
            animation.fillAfter = true
            //设置动画的监听器
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                // Turns pulls back on; this path never changed the header or footer heights, so
                // they are left as they are.
                override fun onAnimationEnd(animation: Animation?) {
                    this@MonthBillFragment.requireView()
                        .findViewById<SmartRefreshLayout>(R.id.refresh)
                        .setEnableLoadMore(true)
                    this@MonthBillFragment.requireView()
                        .findViewById<SmartRefreshLayout>(R.id.refresh)
                        .setEnableRefresh(true)
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })

            this@MonthBillFragment.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
                .setAnimation(animation)
            animation.startNow()
            //置顶到第一个
            this@MonthBillFragment.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
                .scrollToPosition(0)
        }
    }

    /**
     * Runs prepareView on the fl_bill container only while "isFirst4" is true, and clears the flag
     * first so the call is not repeated until loadData sets it again.
     */
    override fun onResume() {
        super.onResume()
        if (MmkvUtils.getBoolean("isFirst4")) {
            MmkvUtils.putValue("isFirst4", false)
            val activity = requireActivity()
            prepareView(
                activity, requireView().findViewById<FrameLayout>(R.id.fl_bill)
            )
        }
    }

    /**
     * Only calls the superclass; no view references are released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
