/*
 * Holds money, level, days and text fields and turns the days count into a Chinese duration
 * phrase. getDayString first handles the values -1 and 0, then picks a unit through days/15
 * (half-months). It spells numbers with toChineseNumeral, whose fallback 半 supplies each "half".
 */
package com.rd.bean;

import com.norletor.util.iface.IProguardReflect;

public class MemberUp implements IProguardReflect {
	public String id;
	public double money;
	public int level;
	public int days;
	private String remark;
	public String title;
	public String name;

	// 0 and any value outside 1..29 yields "半" (half)
	private String toChineseNumeral(int num) {
		switch (num) {
		case 1:
			return "一";
		case 2:
			return "二";
		case 3:
			return "三";
		case 4:
			return "四";
		case 5:
			return "五";
		case 6:
			return "六";
		case 7:
			return "七";
		case 8:
			return "八";
		case 9:
			return "九";
		case 10:
			return "十";
		case 11:
			return "十一";
		case 12:
			return "十二";
		case 13:
			return "十三";
		case 14:
			return "十四";
		case 15:
			return "十五";
		case 16:
			return "十六";
		case 17:
			return "十七";
		case 18:
			return "十八";
		case 19:
			return "十九";
		case 20:
			return "二十";
		case 21:
			return "二十一";
		case 22:
			return "二十二";
		case 23:
			return "二十三";
		case 24:
			return "二十四";
		case 25:
			return "二十五";
		case 26:
			return "二十六";
		case 27:
			return "二十七";
		case 28:
			return "二十八";
		case 29:
			return "二十九";
		}
		return "半";
	}

	public String getDayString() {
		if (days == -1)
			return "无期限";
		else if (days == 0)
			return "已到期";

		String strDay = "";
		int iBanyue = days / 15;

		// From 360 days up the result is whole years, then any leftover full months, with six
		// months written as a half: 540 gives 一年半, 400 gives 一年一个月 and 365 gives 一年 alone.
		if (iBanyue >= 24) {
			strDay += toChineseNumeral(days / 360) + "年";

			int iBanyue2 = (days % 360) / 30;
			if (iBanyue2 > 0) {
				if (iBanyue2 == 6)
					strDay += toChineseNumeral(0);
				else {
					strDay += toChineseNumeral(iBanyue2) + "个月";
				}
			}
		} else if (iBanyue == 12) {
			// Any value from 180 to 194 gives 半年, since each divided by 15 is 12.
			strDay += toChineseNumeral(0) + "年";
		} else if (days == 15) {
			strDay += toChineseNumeral(0) + "个月";
		} else if (iBanyue < 2) {
			// Under 30 days (except 15) the count is spelled directly, so 7 gives 七天.
			strDay += toChineseNumeral(days) + "天";
		} else {
			// An even half-month count gives whole months (90 gives 三个月); an odd count adds a
			// half, so 45 is 3 half-months and gives 一个半月.
			if (iBanyue % 2 == 0)
				strDay += toChineseNumeral(iBanyue / 2) + "个月";
			else
				strDay += toChineseNumeral(iBanyue / 2) + "个" + toChineseNumeral(0) + "月";
		}
		return strDay;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
