// Stand-in for BetterPickers (com.doomonafireball.betterpickers), written for this app.
// Date-set listener (obfuscated name e). month is 0-based, as Calendar.MONTH.
package com.doomonafireball.betterpickers.calendardatepicker;

public interface e {
    void a(int year, int monthOfYear, int dayOfMonth);
}
