/*
 * Builds a spannable copy of text with at most one foreground color span.
 */
package com.alreza.live.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class TextHighlighter {

    /**
     * Colors the first occurrence of sub in text.
     */
    public static CharSequence highlight(String text, String sub, int color) {
        SpannableString spannable = new SpannableString(text);
        // Only the first match is colored. An empty sub matches at 0 and gives a zero-length span;
        // no match returns the text uncolored.
        int start = text.indexOf(sub);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + sub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
