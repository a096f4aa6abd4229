package com.norletor.core.cloudnote.checklist;

/**
 * Told when checklist items are added, removed, checked or edited.
 */
public interface OnCheckListChangedListener {
	void onCheckListChanged();
}
