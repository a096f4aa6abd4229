/*
 * Holds the prefix and suffix text of pinup tags, display sizes, drawable ids and captions, and
 * turns a coded tag into its caption in brackets.
 */
package com.rd.common;

public class PinupConstants {

    public static String pinupPrefix = "[pinup_";
    public static String pinupShortPrefix = "pinup_";
    public static String pinupSuffix = "]";
    private static String openBracket = "[";
    private static String closeBracket = "]";
    public static int sizeSmall = 70;
    /**
     * Computed once when the class loads, giving 140; changing sizeSmall later leaves this value
     * as it was.
     */
    public static int sizeLarge = 2 * sizeSmall;
    public static int sizeMedium = 80;

    /**
     * Reads the three characters at indexes 7 to 9, right after the seven-character "[pinup_"
     * prefix, as a caption number starting at 1. Example: "[pinup_003]" gives 3 and returns "[" +
     * commentTexts[2] + "]". A short or null text, non-digits, or a number outside 1 to 24 is
     * caught, and the input comes back unchanged.
     */
    public static String decodeComment(String sText) {
        String commentText = sText;
        try {
            String sno = commentText.substring(7, 10);
            int n = Integer.parseInt(sno);
            commentText = openBracket + commentTexts[n - 1] + closeBracket;

        } catch (Exception e) {

        }
        return commentText;
    }

    public static Integer[] emojiResIds = new Integer[] { R.drawable.pin_0001, R.drawable.pin_0012,
            R.drawable.pin_0018, R.drawable.pin_0019, R.drawable.pin_0020, R.drawable.pin_0021,
            R.drawable.pin_0022, R.drawable.pin_0023, R.drawable.pin_0024, R.drawable.pin_0002,
            R.drawable.pin_0003, R.drawable.pin_0004, R.drawable.pin_0005, R.drawable.pin_0006,
            R.drawable.pin_0007, R.drawable.pin_0008, R.drawable.pin_0009, R.drawable.pin_0010,
            R.drawable.pin_0011, R.drawable.pin_0013, R.drawable.pin_0014, R.drawable.pin_0015,
            R.drawable.pin_0016, R.drawable.pin_0017
    };
    /**
     * Both arrays hold 24 entries, and decodeComment indexes this one.
     */
    public static String[] commentTexts = {
            "好主意", "没意见", "真的吗", "不", "太逗了", "加油", "灰常好", "谢谢", "赚钱才是王道", "领导英明", "伙伴们辛苦了", "服了", "好的",
            "不予置评", "双手赞成", "不怕...只怕...", "新年好", "新年大吉", "财运大旺", "放烟花", "新年快乐", "年年有余", "恭喜发财", "放鞭炮"
    };

}
