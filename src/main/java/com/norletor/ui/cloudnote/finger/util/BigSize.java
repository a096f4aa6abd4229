/*
 * Holds a pen-format button with an integer name and a tag that marks whether it is pressed or
 * released; it is a plain holder with no logic.
 */
package com.norletor.ui.cloudnote.finger.util;

import android.widget.Button;

public class BigSize 
{
	/**画笔格式的按钮*/
	private Button button;
	/**画笔格式的按钮的名称*/
	private int name;
	/**按钮提起按下的标志*/
	private int tag;
	public Button getButton() {
		return button;
	}
	public int getName() {
		return name;
	}
	public int getTag() {
		return tag;
	}
	public void setButton(Button button) {
		this.button = button;
	}
	public void setName(int name) {
		this.name = name;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	
}
