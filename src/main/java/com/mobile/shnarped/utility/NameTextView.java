/*
 * TextView that keeps the text from every outside setText and fits it to the width on each
 * measure. When the text is too wide, the part before a trailing colour-spanned character is
 * ellipsized and that character is appended again. mFitting marks its own setText call, so the
 * shortened text never replaces mFullText.
 */
package com.mobile.shnarped.utility;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Name label whose last character may be a badge glyph (it then carries its own colour span).
 * When the width is capped, only the name part is ellipsized so the badge stays visible.
 */
public class NameTextView extends TextView {

    private CharSequence mFullText;
    private boolean mFitting;

    public NameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!mFitting)
            mFullText = text;
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence full = mFullText;
        // Texts of zero or one character are measured as they are.
        if (full != null && full.length() > 1) {
            // The limit is the measured size unless the spec is UNSPECIFIED, and it is capped by
            // the max width when one is set.
            int limit = View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED
                    ? Integer.MAX_VALUE : View.MeasureSpec.getSize(widthMeasureSpec);
            if (getMaxWidth() > 0)
                limit = Math.min(limit, getMaxWidth());
            float avail = limit - getCompoundPaddingLeft() - getCompoundPaddingRight();

            CharSequence shown = full;
            if (Layout.getDesiredWidth(full, getPaint()) > avail) {
                int last = full.length() - 1;
                boolean badge = full instanceof Spanned
                        && ((Spanned) full).getSpans(last, last + 1, ForegroundColorSpan.class).length > 0;
                // Example: for "Jordan*" with a colour span on the star, end is 6, so only
                // "Jordan" is ellipsized, to the width left after the star's own width.
                int end = badge ? last : full.length();
                float badgeWidth = badge ? Layout.getDesiredWidth(full, last, full.length(), getPaint()) : 0;
                shown = TextUtils.concat(TextUtils.ellipsize(full.subSequence(0, end), getPaint(),
                        avail - badgeWidth, TextUtils.TruncateAt.END), full.subSequence(end, full.length()));
            }
            // The text is reset only when it differs, so a repeated measure with the same result
            // makes no further setText call.
            if (!TextUtils.equals(shown, getText())) {
                mFitting = true;
                setText(shown);
                mFitting = false;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
