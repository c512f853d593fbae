/*
 * Builds styled text for a TextView. append records where the new piece starts, and each style
 * call spans from that start to the current end, so it covers only the latest piece. A click span
 * also sets link movement on the view so taps reach it. Nothing appears until show() sets the
 * built text.
 */
package com.ui.text

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView

/**
 * Builds a TextView's text piece by piece: each style call applies to the piece appended last.
 * show() puts the text on the view.
 */
class SpanTextBuilder private constructor(private val textView: TextView) {
    private val builder = SpannableStringBuilder()
    private var start = 0

    fun append(text: CharSequence): SpanTextBuilder {
        start = builder.length
        builder.append(text)
        return this
    }

    fun setColor(color: Int): SpanTextBuilder = span(ForegroundColorSpan(color))

    fun setBold(): SpanTextBuilder = span(StyleSpan(Typeface.BOLD))

    fun setClickSpan(span: ClickableSpan): SpanTextBuilder {
        textView.movementMethod = LinkMovementMethod.getInstance()
        return span(span)
    }

    fun show() {
        textView.text = builder
    }

    private fun span(what: Any): SpanTextBuilder {
        // The span is exclusive at both ends, so text appended later does not take this style.
        builder.setSpan(what, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    companion object {
        @JvmStatic
        fun create(textView: TextView) = SpanTextBuilder(textView)
    }
}
