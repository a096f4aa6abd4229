/*
 * Holds one pen-colour choice: its button, an ImageView showing the brightness effect, the colour
 * name as a string, and a tag that marks the pressed or released state.
 */
package com.norletor.ui.cloudnote.finger.util;

import android.widget.Button;
import android.widget.ImageView;

public class Colours 
{
	/**用来显示笔的亮度效果*/
	private ImageView buttonbg;
	/**画笔颜色*/
	private String name;
	/**画笔颜色按钮*/
	private Button button;
	/**按钮提起按下的标志*/
	private int tag;
	public ImageView getButtonbg() {
		return buttonbg;
	}
	public String getName() {
		return name;
	}
	public Button getButton() {
		return button;
	}
	public int getTag() {
		return tag;
	}
	public void setButtonbg(ImageView buttonbg) {
		this.buttonbg = buttonbg;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setButton(Button button) {
		this.button = button;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	
}
