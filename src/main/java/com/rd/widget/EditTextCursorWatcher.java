/*
 * Turns a collapsed cursor in this EditText into a selection spanning the run of '_' characters
 * around it, so placing the cursor among underscores selects them all; ranged selections are not
 * changed here.
 */
package com.rd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.rd.common.LogUtil;

public class EditTextCursorWatcher extends EditText
{

	public EditTextCursorWatcher(Context context)
	{
		super(context);
		if (isInEditMode()) {
			return;
		}


	}
	public EditTextCursorWatcher(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}

	}
	public EditTextCursorWatcher(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		if (isInEditMode()) {
			return;
		}
	}

	boolean forFlag = false;

	@Override
	protected void onSelectionChanged(int selStart, int selEnd)
	{
		String Text = this.getText().toString();

		// A collapsed cursor is moved out of a run of '_' placeholder characters
		if (selStart == selEnd)
		{
			if (Text != null)
			{
				// Walks left while the preceding character is '_'; for example, with text "ab__cd"
				// and the cursor at 3, it stops at 2.
				int pTem = selStart;
				try
				{
					while (pTem >0)
					{

						if (selStart < 1)
						{
							return;
						}
						if (Text.charAt(pTem - 1) == '_')
						{
							pTem--;
						}
						else
						{
							selStart = pTem;
							break;
						}
					}
					selStart = pTem;

					// Walks right over '_' from the cursor; for "ab__cd" it stops at 4, which
					// gives the selection 2 to 4. A run that reaches the end of the text leaves
					// selEnd at the text length.
					for (pTem = selEnd; pTem < Text.length(); pTem++)
					{
						if (Text.charAt(pTem) != '_')
						{
							selEnd = pTem;
							break;
						}
					}
					selEnd = pTem;
				}
				catch (Exception e)
				{
					LogUtil.logException(e);
				}
			}
			super.onSelectionChanged(selStart, selEnd);
			setSelection(selStart, selEnd);
		}

	}
}
