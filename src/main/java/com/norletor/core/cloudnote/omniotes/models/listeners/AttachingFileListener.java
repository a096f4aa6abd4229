package com.norletor.core.cloudnote.omniotes.models.listeners;

import com.norletor.core.cloudnote.omniotes.models.Attachment;

/**
 * Told when an attachment loaded in the background is ready, or failed (then the attachment may
 * be null).
 */
public interface AttachingFileListener {
	void onAttachingFileFinished(Attachment attachment);

	void onAttachingFileErrorOccurred(Attachment attachment);
}
