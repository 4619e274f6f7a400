// Stands in for Kotlin Android Extensions (kotlinx.android.synthetic, a compiler plugin removed in Kotlin 1.8),
// which gave the activity one property per view of layout activity_add_bill; each looks its view up by id.
package kotlinx.android.synthetic.main.activity_add_bill

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.app.ledger.bill.widget.CheckGroup
import com.ledger.app.bill.widget.RemarksEditText
import com.xy.camera.jianshe.R

/**
 * Each property calls findViewById on every read, unlike the synthetic plugin, which caches views
 * per activity, and the non-null type makes a missing id throw NullPointerException where the
 * plugin returned null.
 */
val Activity.rl_title: RelativeLayout get() = findViewById(R.id.rl_title)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.ll_expend: LinearLayout get() = findViewById(R.id.ll_expend)
val Activity.tv_expend: TextView get() = findViewById(R.id.tv_expend)
val Activity.view_expend: View get() = findViewById(R.id.view_expend)
val Activity.ll_income: LinearLayout get() = findViewById(R.id.ll_income)
val Activity.tv_income: TextView get() = findViewById(R.id.tv_income)
val Activity.view_income: View get() = findViewById(R.id.view_income)
val Activity.scroll: ScrollView get() = findViewById(R.id.scroll)
val Activity.mrg_expend: CheckGroup get() = findViewById(R.id.mrg_expend)
val Activity.mrg_income: CheckGroup get() = findViewById(R.id.mrg_income)
val Activity.ll_append_bill_info: LinearLayout get() = findViewById(R.id.ll_append_bill_info)
val Activity.et_remarks: RemarksEditText get() = findViewById(R.id.et_remarks)
val Activity.tv_amount: TextView get() = findViewById(R.id.tv_amount)
val Activity.tv_time: TextView get() = findViewById(R.id.tv_time)
val Activity.ll_bottom: LinearLayout get() = findViewById(R.id.ll_bottom)
val Activity.tv_0: TextView get() = findViewById(R.id.tv_0)
val Activity.tv_1: TextView get() = findViewById(R.id.tv_1)
val Activity.tv_2: TextView get() = findViewById(R.id.tv_2)
val Activity.tv_3: TextView get() = findViewById(R.id.tv_3)
val Activity.tv_4: TextView get() = findViewById(R.id.tv_4)
val Activity.tv_5: TextView get() = findViewById(R.id.tv_5)
val Activity.tv_6: TextView get() = findViewById(R.id.tv_6)
val Activity.tv_7: TextView get() = findViewById(R.id.tv_7)
val Activity.tv_8: TextView get() = findViewById(R.id.tv_8)
val Activity.tv_9: TextView get() = findViewById(R.id.tv_9)
val Activity.tv_dot: TextView get() = findViewById(R.id.tv_dot)
val Activity.tv_plus: TextView get() = findViewById(R.id.tv_plus)
val Activity.tv_minus: TextView get() = findViewById(R.id.tv_minus)
val Activity.tv_finish: TextView get() = findViewById(R.id.tv_finish)
val Activity.rl_clear: RelativeLayout get() = findViewById(R.id.rl_clear)
