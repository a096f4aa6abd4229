package com.norletor.core.cloudnote.checklist;

/**
 * Listener the checklist manager notifies of changes (see {@link OnCheckListChangedListener}).
 */
public interface CheckListListener extends OnCheckListChangedListener {
}
