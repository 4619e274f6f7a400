/*
 * Binds a sectioned bill list: header rows show a day's date, week label and non-zero income and
 * expense totals, while item rows show one bill's name, optional remark, signed amount and a
 * category icon. The library calls convertHeader for header entries, which read dailyBillDetail,
 * and convert for item entries, which read userAccountBook, so both kinds of row share the
 * BillSectionEntry type. Only the icon view is registered for child clicks.
 */
package com.syraria.wjnxmsl.bill

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.bill.data.model.entity.BillSectionEntry
import com.xy.camera.jianshe.R
import java.math.BigDecimal

/**
 * 账单分类列表适配器
 */
class MonthBillAdapter(data: MutableList<BillSectionEntry>) :
    BaseSectionQuickAdapter<BillSectionEntry, BaseViewHolder>(
        R.layout.item_category,
        R.layout.group_bill_item,
        data
    ) {

    init {
        // Registers the icon view so the adapter's child-click listener fires when it is tapped;
        // no other view in the row is registered here.
        addChildClickViewIds(R.id.iv_bill_icon)
    }

    override fun convert(holder: BaseViewHolder, item: BillSectionEntry) {
        val bill = item.userAccountBook

        holder.getView<TextView>(R.id.tv_name).text = bill?.billName
        val textView = holder.getView<TextView>(R.id.tv_remark)
        // A remark that is null or empty hides the view with GONE, so the row keeps no space for
        // it; the else branch also resets visibility on recycled holders that showed a remark
        // before.
        if (bill?.remarks != null && bill?.remarks != "") {
            textView.visibility = View.VISIBLE
            textView.text = bill!!.remarks
        } else {
            textView.visibility = View.GONE
        }

        val amountView = holder.getView<TextView>(R.id.tv_amount)
        // Only the type name 支出 gets a minus sign, and any other type shows the amount unsigned.
        // The amount is rebuilt from its string form, so a value that prints as 12.5 shows as
        // -12.5 for an expense.
        if (bill!!.billTypeName == "支出") {
            amountView.text = "-${BigDecimal(bill!!.billAmount.toString())}"
        } else {
            amountView.text = BigDecimal(bill!!.billAmount.toString()).toString()
        }

        // The icon is chosen by bill name. For 其他 and 礼金 the type also counts, so 礼金 with type 支出
        // gets money2 and with any other type money1. Names not listed fall back to other1.
        val imageView = holder.getView<ImageView>(R.id.image)

        // 根据分类显示对应图标
        val resId = when (bill!!.billName) {
            "亲友" -> R.drawable.insurance
            "书籍" -> R.drawable.book
            "住房" -> R.drawable.house
            "交通" -> R.drawable.car2
            "其他" -> if (bill!!.billTypeName == "支出") R.drawable.other2 else R.drawable.other1
            "办公" -> R.drawable.workbook
            "兼职" -> R.drawable.earnmoney
            "医疗" -> R.drawable.doctor
            "娱乐" -> R.drawable.game
            "学习" -> R.drawable.study
            "孩子" -> R.drawable.children
            "居家" -> R.drawable.home
            "宠物" -> R.drawable.pet
            "工资" -> R.drawable.money
            "彩票" -> R.drawable.lottery
            "快递" -> R.drawable.express
            "捐赠" -> R.drawable.qianfree
            "数码" -> R.drawable.mobile
            "日用" -> R.drawable.biscuit
            "旅行" -> R.drawable.vacation
            "服饰" -> R.drawable.dress
            "水果" -> R.drawable.fruit
            "汽车" -> R.drawable.car
            "烟酒" -> R.drawable.wine222
            "理财" -> R.drawable.shares
            "社交" -> R.drawable.sun
            "礼物" -> R.drawable.gifts
            "礼金" -> if (bill!!.billTypeName == "支出") R.drawable.money2 else R.drawable.money1
            "维修" -> R.drawable.fix
            "美容" -> R.drawable.beauty
            "蔬菜" -> R.drawable.vegetable
            "购物" -> R.drawable.shopping
            "运动" -> R.drawable.ball
            "通讯" -> R.drawable.internet
            "长辈" -> R.drawable.escalator
            "零食" -> R.drawable.cookie
            "餐饮" -> R.drawable.dining
            else -> R.drawable.other1
        }

        // Glide loads the drawable resource id into the view, which also replaces the image a
        // recycled holder showed before.
        Glide.with(context).load(resId).into(imageView)
    }

    override fun convertHeader(helper: BaseViewHolder, item: BillSectionEntry) {
        val summary = item.dailyBillDetail

        helper.getView<TextView>(R.id.tv_date).text = summary?.billDate
        helper.getView<TextView>(R.id.tv_title).text = summary?.weekFlag

        val textView = helper.getView<TextView>(R.id.tv_income)
        val income = summary?.incomeAmount
        // A total is hidden when its string form is 0, 0.0 or 0.00, so a zero total takes no space
        // in the header. Any other value is shown after its label.
        if (income.toString() == "0.00" || income.toString() == "0" || income.toString() == "0.0") {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            textView.text = "收入：$income"
        }

        val amountView = helper.getView<TextView>(R.id.tv_expense)
        val expense = summary?.expenditureAmount
        if (expense.toString() == "0.00" || expense.toString() == "0" || expense.toString() == "0.0") {
            amountView.visibility = View.GONE
        } else {
            amountView.visibility = View.VISIBLE
            amountView.text = "支出：$expense"
        }
    }
}
