package com.norletor.core.cloudnote.omniotes.models;

import com.norletor.core.cloudnote.crouton.CroutonStyle;

/**
 * The crouton styles of the note editor.
 */
public class CroutonStyles {
	public static final CroutonStyle ALERT = new CroutonStyle(0xffcc0000, 3000);
	public static final CroutonStyle WARN = new CroutonStyle(0xffff8800, 3000);
	public static final CroutonStyle CONFIRM = new CroutonStyle(0xff669900, 2000);
	public static final CroutonStyle INFO = new CroutonStyle(0xff0099cc, 2000);
}
