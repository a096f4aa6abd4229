// Stand-in for BetterPickers (com.doomonafireball.betterpickers), written for this app.
// Listener told that the controller's selected date changed (obfuscated name d; a() = onDateChanged).
package com.doomonafireball.betterpickers.calendardatepicker;

public interface d {
    void a();
}
