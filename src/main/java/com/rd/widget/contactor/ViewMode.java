package com.rd.widget.contactor;

/**
 * Constant names travel as the "viewmode" extra; renaming changes it.
 */
public enum ViewMode {
	NORMAL, SELECTOR,SELECTOR_NOGROUP,SELECTOR_SINGLE
}
