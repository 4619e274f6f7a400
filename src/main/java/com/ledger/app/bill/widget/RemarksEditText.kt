package com.ledger.app.bill.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** The note field of the add-bill screen. */
class RemarksEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)
