/*
 * Button subclass with a Context-only constructor and a setBackgroundDrawable override that only
 * calls the superclass.
 */
package com.rd.widget.contactor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;

public class Mybutton extends Button {

	public Mybutton(Context context) {
		super(context);
	}

	@Override
	@Deprecated
	public void setBackgroundDrawable(Drawable d) {
		super.setBackgroundDrawable(d);
	}

}
