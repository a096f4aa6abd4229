// Stand-in for BetterPickers (com.doomonafireball.betterpickers), written for this app.
// A calendar day (obfuscated name i); month is 0-based, as Calendar.MONTH.
package com.doomonafireball.betterpickers.calendardatepicker;

import java.util.Calendar;

public class i {
    public final int year;
    public final int month;
    public final int day;

    public i(Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public i(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
