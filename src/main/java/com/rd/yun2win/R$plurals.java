/*
 * Holds int identifiers for plural string resources, each used with Resources.getQuantityString to
 * choose wording for a count. The eight fields cover 0x7f0e0000 to 0x7f0e0007 once each.
 */
package com.rd.yun2win;

public final class R$plurals {
    public static final int daily = 0x7f0e0006;
    public static final int endByCount = 0x7f0e0005;
    public static final int recurrence_end_count = 0x7f0e0004;
    public static final int recurrence_interval_daily = 0x7f0e0000;
    public static final int recurrence_interval_monthly = 0x7f0e0002;
    public static final int recurrence_interval_weekly = 0x7f0e0001;
    public static final int recurrence_interval_yearly = 0x7f0e0003;
    public static final int weekly = 0x7f0e0007;
}
