/*
 * A TextSwitcher whose two child TextViews come from makeView: each shows a single line, cut with
 * an ellipsis, and fills the switcher. next() installs a 500 ms pair of vertical translations. The
 * incoming view moves from one own height below into place, while the outgoing view moves one
 * height up. For each change, the caller runs next() and then setText.
 */
package com.talmevan.taoyoutong.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/** One-line notice ticker: each {@link #next()} + setText rolls the new text in from below. */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory must be set in the constructor so the switcher has its two TextViews before
        // the first setText.
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    /** Sets the roll-up animations for the next text change. */
    public void next() {
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        // setFillAfter keeps each view at its end position once the animation stops, instead of
        // jumping back.
        animation.setFillAfter(true);
        return animation;
    }
}
