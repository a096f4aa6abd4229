package com.rd.widget.qundoc;

/**
 * The state of one chapter as seen by the periodic status check: state 2 for a chapter that has
 * been deleted, 0 otherwise, its version and its lock.
 */
public class QunDocChapter_Status {
	private final int state;
	private final int version;
	private final Boolean locked;
	private final String lockedby;
	private final String lockedByName;
	private final String lockingdevice;
	private final String lockingplace;

	public QunDocChapter_Status(QunDocChapter chapter) {
		this.state = "DELETED".equalsIgnoreCase(chapter.getStatus()) ? 2 : 0;
		this.version = chapter.getVersion();
		this.locked = chapter.getLocked();
		this.lockedby = chapter.getLockedBy();
		this.lockedByName = chapter.getLockedByName();
		this.lockingdevice = chapter.getLockingdevice();
		this.lockingplace = chapter.getLockingplace();
	}

	public int getState() {
		return state;
	}

	public int getVersion() {
		return version;
	}

	public Boolean getLocked() {
		return locked;
	}

	public String getLockedby() {
		return lockedby;
	}

	public String getLockedByName() {
		return lockedByName;
	}

	public String getLockingdevice() {
		return lockingdevice;
	}

	public String getLockingplace() {
		return lockingplace;
	}
}
