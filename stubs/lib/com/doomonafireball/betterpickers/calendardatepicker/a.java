// Stand-in for BetterPickers (com.doomonafireball.betterpickers), written for this app.
// The date picker controller (obfuscated name a), implemented by the activity hosting the pickers.
package com.doomonafireball.betterpickers.calendardatepicker;

public interface a {
    void onYearSelected(int year);

    /** month is 0-based, as Calendar.MONTH. */
    void onDayOfMonthSelected(int year, int month, int day);

    void registerOnDateChangedListener(d listener);

    void unregisterOnDateChangedListener(d listener);

    i getSelectedDay();

    int getFirstDayOfWeek();

    int getMinYear();

    int getMaxYear();

    void tryVibrate();
}
