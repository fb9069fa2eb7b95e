package com.mobile.shnarped.utility;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listener that hands taps on ClickableSpans to the span and leaves all other touches to
 * the view (so the row's own click listener still fires).
 */
public class LinkMovementMethodOverride implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TextView widget = (TextView) v;
        CharSequence text = widget.getText();
        int action = event.getAction();

        if (text instanceof Spanned && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)) {
            // These convert touch coordinates to layout coordinates: subtract the padding and add
            // the scroll.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();

            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            // The spans touching the character under the finger.
            ClickableSpan[] links = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);

            // DOWN and UP over a link are both consumed so the view's own click handling does not
            // also act. Only UP fires the link.
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP)
                    links[0].onClick(widget);
                return true;
            }
        }
        // Other touches go to the view.
        return false;
    }
}
