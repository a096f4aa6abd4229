// Stand-in for BetterPickers (com.doomonafireball.betterpickers), written for this app.
// A ViewAnimator that speaks the current date when its window state changes.
package com.doomonafireball.betterpickers.calendardatepicker;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ViewAnimator;

public class AccessibleDateAnimator extends ViewAnimator {
    private long mDateMillis;

    public AccessibleDateAnimator(Context context) {
        super(context);
    }

    public AccessibleDateAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDateMillis(long dateMillis) {
        mDateMillis = dateMillis;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY;
            event.getText().clear();
            event.getText().add(DateUtils.formatDateTime(getContext(), mDateMillis, flags));
            return true;
        }
        return super.dispatchPopulateAccessibilityEvent(event);
    }
}
