/*
 * Converts ten-character tags of the form [expr_NNN] into emoji, either as image spans in edit
 * boxes and text views or as plain names. The three digits, from 1 up to the 40 entries of
 * emojiResIds, pick the drawable and the matching name at index NNN-1. setEmojiText and
 * insertEmoji draw through loadCachedBitmap, which keeps scaled bitmaps in a static map of soft
 * references keyed by resource id. showEmojiText instead scales a fresh Drawable for each tag. The
 * public static tag strings are shared by every tag method, so changing them changes parsing
 * everywhere.
 */
package com.rd.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.rd.base.AppContext;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class EmojiUtil {

    // 转义开头标签
    public static String exprOpenTag = "[expr_";

    // key前缀
    public static String exprKeyPrefix = "expr_";

    // 转义结尾标签
    public static String exprCloseTag = "]";

    private static String pathSeparator = "/";

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 9 dp at density 1.5 gives 13.5,
     * plus 0.5 makes 14.
     */
    public static int dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Pixel size for an emoji drawn at thumbSize (the sizes above are in half-density units):
     * a density of 3.0 turns 70 into 105.
     */
    public static int getEmojiSize(Context context, int thumbSize) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (thumbSize * scale / 2);
    }

    /** Same as getEmojiSize. */
    public static int getThumbSize(Context context, int thumbSize) {
        return getEmojiSize(context, thumbSize);
    }

    // 表情缩略图尺寸（70*70）
    public static int thumbSmall = 70;

    // 表情原始图尺寸（140*140）
    public static int thumbLarge = 140;

    // 表情预览图尺寸（80*80）
    public static int thumbMedium = 80;

    /**
     * Position i holds the drawable for tag number i+1, so [expr_001] maps to expr_1. Its length
     * is the upper bound that every tag check in this class tests against.
     */
    public static Integer[] emojiResIds = {R.drawable.expr_1, R.drawable.expr_2, R.drawable.expr_3, R.drawable.expr_4,
            R.drawable.expr_5, R.drawable.expr_6, R.drawable.expr_7, R.drawable.expr_8, R.drawable.expr_9, R.drawable.expr_10,
            R.drawable.expr_11, R.drawable.expr_12, R.drawable.expr_13, R.drawable.expr_14, R.drawable.expr_15, R.drawable.expr_16,
            R.drawable.expr_17, R.drawable.expr_18, R.drawable.expr_19, R.drawable.expr_20, R.drawable.expr_21, R.drawable.expr_22,
            R.drawable.expr_23, R.drawable.expr_24, R.drawable.expr_25, R.drawable.expr_26, R.drawable.expr_27, R.drawable.expr_28,
            R.drawable.expr_29, R.drawable.expr_30, R.drawable.expr_31, R.drawable.expr_32, R.drawable.expr_33, R.drawable.expr_34,
            R.drawable.expr_35, R.drawable.expr_36, R.drawable.expr_37, R.drawable.expr_38, R.drawable.expr_39, R.drawable.expr_40};

    /**
     * Runs parallel to emojiResIds: replaceEmojiTags reads it at the same index, so both arrays
     * must keep the same length and order.
     */
    public static String[] emojiNames = {"微笑", "开心", "偷笑", "汗颜",
            "抓狂", "疑问", "耍酷", "发怒", "晕啊", "飞吻", "无语", "装酷", "郁闷",
            "白眼", "尴尬", "哭泣", "害羞", "惊讶", "沉默", "委屈", "期待", "奸笑",
            "困", "喜欢", "祈祷", "哼", "吃惊", "喷嚏", "鼓掌", "鄙视", "惊", "抠鼻",
            "剪刀", "拳头", "布", "赞", "玫瑰", "电话", "西瓜", "咖啡"};

    // 表情资源缓存
    private static Map bitmapCache = new HashMap();

    /**
     * 根据资源路径加载图片。
     *
     * @param imageId 资源Id。
     * @param context 上下文对象。
     * @param dstSize 缩放后的尺寸。
     * @return
     */
    private static Bitmap loadCachedBitmap(int imageId, android.content.Context context, int dstSize) {
        Bitmap bitmap = null;
        // Keys are boxed resource ids. An entry whose bitmap the garbage collector has reclaimed
        // reads as null and is rebuilt below.
        java.lang.ref.SoftReference imageRef = (java.lang.ref.SoftReference) bitmapCache.get(imageId);
        if (imageRef != null) {
            bitmap = (Bitmap) imageRef.get();
            if (bitmap != null) {
                return bitmap;
            }
        }
        // The cache key is the resource id alone, so while the soft reference lives, later calls
        // get the size first requested for that id whatever dstSize they pass.
        bitmap = BitmapFactory.decodeResource(context.getResources(), imageId);
        bitmap = Bitmap.createScaledBitmap(bitmap, dstSize, dstSize, true);
        if (bitmap != null) {
            bitmapCache.put(imageId, new SoftReference(bitmap));
        }
        return bitmap;
    }

    /**
     * 图片原始图转为Bitmap。
     *
     * @param d
     * @return
     */
    private static Bitmap drawableToBitmap(Drawable d) {
        // 取 drawable 的长宽
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();

        // 取 drawable 的颜色格式
        Config config = d.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
                : Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints into its own bounds, so setting them to the full w by h fills the
        // whole new bitmap.
        d.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        d.draw(canvas);
        return bitmap;
    }

    /**
     * 缩放图片。
     *
     * @param drawable
     * @param dstWidth
     * @param dstHeight
     * @return
     */
    public static Drawable scaleDrawable(Drawable drawable, int dstWidth,
                                         int dstHeight) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap oldbmp = drawableToBitmap(drawable);
        Matrix matrix = new Matrix(); // 创建操作图片用的矩阵对象
        // Each axis gets its own ratio, so the aspect ratio follows the target: 140 wide to 80
        // gives 80/140, about 0.571.
        float scaleWidth = ((float) dstWidth / w); // 计算缩放比例
        float scaleHeight = ((float) dstHeight / h);
        matrix.postScale(scaleWidth, scaleHeight); // 设置缩放比例
        Bitmap newbmp = null;// 建立新的bitmap，其内容是对原bitmap的缩放后的图
        try {
            // If creating the scaled copy throws, the unscaled bitmap is wrapped instead, so the
            // caller can get the original size back.
            newbmp = Bitmap
                    .createBitmap(oldbmp, 0, 0, w, h, matrix, true);
        } catch (Exception e) {
            newbmp = oldbmp;
        }
        return new BitmapDrawable(null, newbmp);
    }

    /**
     * 替换对象中的表情标签为实际表情文字。
     *
     * @param appContext 应用上下文对象。
     * @param contentStr
     * @return
     */
    public static String replaceEmojiTags(AppContext appContext,
                                          String contentStr) {
        // Text that is null or holds no [expr_ tag is returned unchanged.
        String resultStr = contentStr;
        if (contentStr != null && contentStr.contains(exprOpenTag)) {
            // 正则分隔
            String[] valStrs = contentStr.replace("[", "|").split("\\|");
            Integer imageIndex;
            // Each '[' becomes a split point, so every piece after the first begins just after a
            // '['. For "hi[expr_003]x" the pieces are "hi" and "expr_003]x". Any '|' already in
            // the text also splits.
            for (int i = 0; i < valStrs.length; i++) {
                if (valStrs[i] != null && valStrs[i].startsWith(exprKeyPrefix)
                        && valStrs[i].length() >= 8) {
                    // This runs outside the try; pieces shorter than eight characters are skipped
                    // by the check above.
                    String imagePath = valStrs[i].substring(5, 8);// 取 expr_ 之后的三位编号
                    // 转为数字
                    try {
                        // Non-digit characters make parseInt throw, which sets the index to -1 and
                        // leaves the piece untouched.
                        imageIndex = Integer.parseInt(imagePath);
                    } catch (Exception ex) {

                        imageIndex = -1;
                    }
                    // 处理图片
                    if (imageIndex > 0 && imageIndex <= emojiResIds.length) {
                        // Replaces every occurrence of the eight characters expr_NNN with the name
                        // and keeps the brackets around it: "hi[expr_003]" becomes "hi[偷笑]". A
                        // repeated tag is therefore fully handled on its first piece.
                        resultStr = resultStr
                                .replace(
                                        valStrs[i]
                                                .subSequence(0, 8),
                                        emojiNames[imageIndex - 1]);
                    }
                }
            }
            return resultStr;
        }
        return resultStr;
    }

    /**
     * 删除表情标签。
     *
     * @param appContext
     * @param content
     */
    public static void deleteEmojiBeforeCursor(AppContext appContext,
                                               EditText content) {
        // Acts as a backspace at the selection end: it removes a whole ten-character tag that ends
        // there, otherwise one character.
        String imgBean = content.getText().toString();
        // getSelectionEnd is -1 without a selection and 0 at the start; both skip the deletion
        // below.
        int selEnd = content.getSelectionEnd();
        Editable tag = content.getEditableText();
        if (selEnd > 0) {
            if (imgBean.substring(selEnd - 1, selEnd).equals(exprCloseTag)) {
                if (selEnd >= 10) {
                    // Characters selEnd-10 to selEnd-4 must be the six-character opening; the
                    // three digits between are not checked. For "a[expr_012]" with the cursor at
                    // 11, chars 1 to 7 are "[expr_", so 1 to 11 is deleted.
                    if (imgBean.substring(selEnd - 10, selEnd - 4).equals(
                            exprOpenTag)) {
                        tag.delete(selEnd - 10, selEnd);
                        return;
                    }
                }
            }
            // Fallback for every other case, including a ']' that is not preceded by a full
            // opening.
            tag.delete(selEnd - 1, selEnd);
        }
    }

    /**
     * 设置实际表情文本（用于输入框或文本框）。
     *
     * @param appContext
     * @param content
     * @param text
     * @param thumbSize
     */
    public static void setEmojiText(AppContext appContext, EditText content,
                                    TextView text, String contentStr, int thumbSize) {
        // Without a tag the text is set plainly, with no spans.
        if (contentStr != null && contentStr.contains(exprOpenTag)) {
            SpannableString spannableString = new SpannableString(
                    contentStr);
            // 正则分隔
            String regStr = contentStr.replace("[", "|");
            String[] valStrs = regStr.split("\\|");
            Integer imageIndex;
            // tagStartIndex is where the current piece's '[' sits. Replacing '[' with '|' keeps
            // the length, so offsets in regStr hold in contentStr too.
            int tagStartIndex = 0;
            int tagEndIndex = 0;
            for (int i = 0; i < valStrs.length; i++) {
                tagStartIndex = tagEndIndex;
                if (valStrs[i] != null && valStrs[i].startsWith(exprKeyPrefix)
                        && valStrs[i].length() >= 9) {
                    // In "ab[expr_002]c" the second piece starts at 2, its '['. Skipping the six
                    // characters "[expr_" gives digits 8 to 11, "002", and the span below covers 2
                    // to 12. The length check needs "expr_NNN]" (9 characters) but does not test
                    // for the ']'.
                    String imagePath = regStr.substring(
                            tagStartIndex + 6, tagStartIndex + 9);// 截取标签 ，exprKeyPrefix.length=5,上标相差1
                    // 转为数字
                    try {
                        imageIndex = Integer.parseInt(imagePath);
                    } catch (Exception ex) {
                        imageIndex = -1;
                    }
                    // 处理图片
                    if (imageIndex > 0 && imageIndex <= emojiResIds.length) {
                        // The span covers all ten characters from '[' to ']', so the image stands
                        // in for the tag while the text keeps the tag characters.
                        spannableString.setSpan(new ImageSpan(loadCachedBitmap(emojiResIds[imageIndex - 1].intValue(),
                                        appContext, thumbSize), ImageSpan.ALIGN_BASELINE), tagStartIndex,
                                tagStartIndex + 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    // The next piece's '[' sits right after this piece: its length plus one for
                    // the separator, here 2 + 9 + 1.
                    tagEndIndex = tagStartIndex + valStrs[i].length() + 1;
                } else if (valStrs[i] != null) {
                    // The first piece has no '[' before it, so the position moves on by its length
                    // alone; a leading '[' leaves an empty first piece and 0.
                    if (i == 0) {
                        tagEndIndex = tagEndIndex + valStrs[i].length();
                    } else {
                        tagEndIndex = tagStartIndex + valStrs[i].length() + 1;
                    }
                }
            }
            if (content != null) {
                content.setText(spannableString);
                // Puts the cursor at the end of the text, since regStr is the same length.
                content.setSelection(regStr.length());
            } else {
                text.setText(spannableString);
            }
        } else {
            // content wins when both targets are given; text is used only when content is null.
            if (content != null) {
                content.setText(contentStr);
                content.setSelection(content.length());
            } else {
                text.setText(contentStr);
            }
        }
    }


    /**
     * 转义字串插入实际表情（用于输入框）。
     *
     * @param appContext
     * @param content
     * @param exprCode
     * @param thumbSize
     */
    public static void insertEmoji(AppContext appContext, EditText content,
                                   String exprCode, int thumbSize) {
        int start = content.getSelectionStart();// 获取光标所在位置
        Editable editable = content.getEditableText();
        // Only a ten-character "[expr_NNN]" whose digits fall in 1 to 40 is inserted as an image
        // at the cursor. Any other input is appended at the end as plain characters, with the
        // cursor moved to the end.
        if (exprCode != null && exprCode.startsWith(exprOpenTag)
                && exprCode.length() == 10) {
            SpannableString spannableString = new SpannableString(exprCode);
            if (exprCode.endsWith(exprCloseTag)) {
                // The digits sit right after the six-character opening, at 6 to 9.
                String imagePath = exprCode.substring(6, 9);// 截取标签
                // 转为数字
                Integer imageIndex;
                try {
                    imageIndex = Integer.parseInt(imagePath);
                } catch (Exception ex) {
                    imageIndex = -1;
                }
                // 处理图片
                if (imageIndex > 0 && imageIndex <= emojiResIds.length) {
                    spannableString.setSpan(new ImageSpan(loadCachedBitmap(emojiResIds[imageIndex - 1].intValue(),
                                    appContext, thumbSize), ImageSpan.ALIGN_BASELINE), 0, 10,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Inserts at the cursor, then places the cursor after the ten tag characters:
                    // a start of 4 puts it at 14.
                    editable.insert(start, spannableString);// 设置spannableString到插入框
                    content.setSelection(exprCode.length() + start);// 重置光标位置到插入表情后
                } else {
                    editable.append(exprCode);
                    // 重置光标
                    content.setSelection(editable.length());
                }
            } else {
                editable.append(exprCode);
                // 重置光标
                content.setSelection(editable.length());
            }
        } else {
            editable.append(exprCode);
            // 重置光标
            content.setSelection(editable.length());
        }
    }

    /**
     * 显示实际表情。
     *
     * @param appContext
     * @param textView
     * @param contentStr
     * @param isShrink
     */
    public static void showEmojiText(AppContext appContext, TextView textView,
                                     String contentStr, boolean isShrink) {
        if (contentStr != null && contentStr.contains(exprOpenTag)) {
            // Uses a fixed 80 halved and scaled by density: density 2.0 gives 80 * 2.0 / 2 = 80
            // pixels.
            final float scale = appContext.getResources().getDisplayMetrics().density;
            int thumbSize = (int) (80 * scale / 2);
            // Cuts after the first ']' found at index 101 or later, then adds "...". indexOf from
            // 101 returns either -1 or at least 101, so the test passes exactly when such a ']'
            // exists. Shorter text, or text with no ']' past 100, is kept whole.
            if (isShrink) {
                // 截取字符串
                int tagend = contentStr.indexOf(exprCloseTag, 101);
                if (tagend > 100) {
                    contentStr = contentStr.substring(0, tagend + 1) + "...";
                }
            }
            SpannableString spannableString = new SpannableString(
                    contentStr);
            Integer imageIndex;
            boolean hasMore = true;
            int tagStartIndex = 0;
            int tagEndIndex = 0;
            while (hasMore) {
                // Looks for the next opening at or after tagEndIndex; -1 ends the loop.
                tagStartIndex = contentStr.indexOf(exprOpenTag, tagEndIndex);
                if (tagStartIndex >= 0) {
                    // At least ten characters must remain from the tag start so that offset 9
                    // exists.
                    if (contentStr.length() - tagStartIndex > 9) {
                        // The tenth character must be the closing ']' before the digits are read.
                        if (contentStr.substring(tagStartIndex + 9,
                                tagStartIndex + 10).equals(exprCloseTag)) {
                            String imagePath = contentStr.substring(
                                    tagStartIndex + 6, tagStartIndex + 9);// 截取标签
                            // 转为数字
                            try {
                                imageIndex = Integer.parseInt(imagePath);
                            } catch (Exception ex) {
                                imageIndex = -1;
                            }
                            // 处理图片
                            if (imageIndex > 0
                                    && imageIndex <= emojiResIds.length) {
                                tagEndIndex = tagEndIndex + 9;
                                Resources resources = appContext.getResources();
                                Drawable drawable = resources.getDrawable(
                                        emojiResIds[imageIndex - 1].intValue());
                                drawable = scaleDrawable(drawable, thumbSize,
                                        thumbSize);
                                // ImageSpan sizes the image from these bounds, taken from the
                                // scaled drawable.
                                drawable.setBounds(0, 0,
                                        drawable.getIntrinsicWidth(),
                                        drawable.getIntrinsicHeight());
                                spannableString.setSpan(new ImageSpan(drawable,
                                        ImageSpan.ALIGN_BASELINE), tagStartIndex,
                                        tagStartIndex + 10,
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                } else {
                    hasMore = false;
                }
                // The search start moves by one each pass, plus nine after a valid tag. The loop
                // stops only once no opening remains at or after it.
                tagEndIndex++;
            }
            textView.setText(spannableString);
        } else {
            textView.setText(contentStr);
        }
    }

}
