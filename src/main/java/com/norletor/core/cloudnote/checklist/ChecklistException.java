package com.norletor.core.cloudnote.checklist;

/**
 * A view could not be switched between plain text and checklist.
 */
public class ChecklistException extends Exception {

	public ChecklistException(String message) {
		super(message);
	}
}
