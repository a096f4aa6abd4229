package com.norletor.core.cloudnote.crouton;

import com.norletor.core.cloudnote.notice.Notice;

/**
 * Look of a crouton (an in-window notice bar) in the note editor.
 */
public class CroutonStyle extends Notice {

	public CroutonStyle(int backgroundColor, int durationMillis) {
		super(backgroundColor, durationMillis);
	}
}
