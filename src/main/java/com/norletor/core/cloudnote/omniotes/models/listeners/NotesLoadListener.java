package com.norletor.core.cloudnote.omniotes.models.listeners;

import java.util.ArrayList;

/**
 * Receives the notes read from the local notes database.
 */
public interface NotesLoadListener {
	void onNotesLoaded(ArrayList notes);
}
