/*
 * Static slots where WhiteboardActivity leaves its typed text and sent snapshot bitmap.
 */
package com.norletor.ui.whiteboard;

import android.graphics.Bitmap;
import android.text.Editable;

public class BoardDate {
	/**
	 * 白板输入框中的文字
	 */
	public static Editable boaredita;
	/**
	 * 白板生成的图片
	 */
	public static Bitmap bitmap;
}
