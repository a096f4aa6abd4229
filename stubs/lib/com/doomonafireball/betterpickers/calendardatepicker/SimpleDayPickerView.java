// Stand-in for BetterPickers (com.doomonafireball.betterpickers), written for this app.
// The day picker with the plain month drawing.
package com.doomonafireball.betterpickers.calendardatepicker;

import android.content.Context;

public class SimpleDayPickerView extends DayPickerView {
    public SimpleDayPickerView(Context context, a controller) {
        super(context, controller);
    }

    @Override
    protected MonthView createMonthView(Context context) {
        return new MonthView(context);
    }
}
