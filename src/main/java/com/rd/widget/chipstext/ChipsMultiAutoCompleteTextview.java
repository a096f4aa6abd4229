package com.rd.widget.chipstext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

/**
 * A comma-separated list of names (e.g. "张三,李四,") where each name is shown as a rounded chip.
 * The text itself stays the plain list; setChips() redraws the chips after it changed.
 */
public class ChipsMultiAutoCompleteTextview extends MultiAutoCompleteTextView {

	private static final int CHIP_COLOR = 0xffdde8f0;
	private static final int TEXT_COLOR = 0xff353535;

	public ChipsMultiAutoCompleteTextview(Context context) {
		super(context);
		init();
	}

	public ChipsMultiAutoCompleteTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChipsMultiAutoCompleteTextview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setTokenizer(new CommaTokenizer());
	}

	/** Shows every comma-terminated name of the text as a chip. */
	public void setChips() {
		String text = getText().toString();
		if (!text.contains(",")) {
			return;
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		int start = 0;
		for (String name : text.split(",")) {
			int end = start + name.length();
			if (name.trim().length() > 0) {
				BitmapDrawable chip = new BitmapDrawable(getResources(), drawChip(name.trim()));
				chip.setBounds(0, 0, chip.getIntrinsicWidth(), chip.getIntrinsicHeight());
				ssb.setSpan(new ImageSpan(chip), start, Math.min(end + 1, text.length()),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			start = end + 1;
			if (start > text.length()) {
				break;
			}
		}
		setText(ssb);
		setSelection(getText().length());
	}

	private Bitmap drawChip(String name) {
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(getTextSize());
		textPaint.setColor(TEXT_COLOR);
		float density = getResources().getDisplayMetrics().density;
		int padH = (int) (8 * density);
		int padV = (int) (4 * density);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
		int width = (int) Math.ceil(textPaint.measureText(name)) + 2 * padH;
		int height = textHeight + 2 * padV;
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
		bg.setColor(CHIP_COLOR);
		canvas.drawRoundRect(new RectF(0, 0, width, height), height / 2f, height / 2f, bg);
		canvas.drawText(name, padH, padV - fm.ascent, textPaint);
		return bitmap;
	}
}
