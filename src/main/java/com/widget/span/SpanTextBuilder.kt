/*
 * Collects text in a SpannableStringBuilder. start marks where the latest append began, so color
 * and clickable cover from there to the end. build puts the text on the view and turns on link
 * movement so that clickable spans receive taps.
 */
package com.widget.span

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/** Builds a TextView's text piece by piece; color and clickable style the piece appended last. */
class SpanTextBuilder private constructor(private val textView: TextView) {

    private val text = SpannableStringBuilder()
    private var start = 0

    fun append(piece: CharSequence): SpanTextBuilder {
        // Appending "Read " and then "terms" leaves start at 5, so a following color covers only
        // "terms".
        start = text.length
        text.append(piece)
        return this
    }

    fun color(color: Int): SpanTextBuilder {
        text.setSpan(ForegroundColorSpan(color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun clickable(span: ClickableSpan): SpanTextBuilder {
        text.setSpan(span, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun build() {
        textView.text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        @JvmStatic
        fun of(textView: TextView) = SpanTextBuilder(textView)
    }
}
