/*
 * Turns lists of user ids into display rows. getReadInfo and getUnReadInfo look each uid up as a
 * group member through QunMember.queryFirstByUid and wrap each hit in a ReadInfo flagged 1 for
 * read or 0 for unread. Both methods read the id lists from the MessageReadInfoList passed in, not
 * from this instance, so that object's setters must have filled its lists first.
 */
package com.rd.widget.conversation;

import com.rd.base.AppContext;
import com.rd.common.LogUtil;
import com.rd.widget.contactor.QunMember;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageReadInfoList {

	/**
	 * Elements are expected to be String uids; the cast in each lookup loop sits outside the try,
	 * so any other element type throws out of the method.
	 */
	List readPersons;
	List unReadPersons;
	List infos;

	public List getReadInfo(AppContext context, MessageReadInfoList l) {
		List reads = new ArrayList();
		for (Iterator iterator = l.getReadPersons().iterator(); iterator
				.hasNext();) {
			String uid = (String) iterator.next();
			ReadInfo r = new ReadInfo();
			// A failed lookup is logged and that uid is skipped, so the result can be shorter than
			// the input list.
			try {
				QunMember q = QunMember.queryFirstByUid(context, uid);
				if (q != null && !q.equals("")) {
					r.setUid(uid);
					r.setName(q.getName());
					r.setRead(1);
					reads.add(r);
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
		return reads;
	}

	public List getReadPersons() {
		return readPersons;
	}

	public List getUnReadInfo(AppContext context, MessageReadInfoList l) {
		List unReads = new ArrayList();
		for (Iterator iterator = l.getUnReadPersons().iterator(); iterator
				.hasNext();) {
			String uid = (String) iterator.next();
			ReadInfo r = new ReadInfo();
			try {
				QunMember q = QunMember.queryFirstByUid(context, uid);
				if (q != null) {
					r.setUid(uid);
					r.setName(q.getName());
					r.setRead(0);
					unReads.add(r);
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
		return unReads;
	}

	public List getUnReadPersons() {
		return unReadPersons;
	}

	public void setReadPersons(List readPersons) {
		this.readPersons = readPersons;
	}

	public void setUnReadPersons(List unReadPersons) {
		this.unReadPersons = unReadPersons;
	}

	class ReadInfo {
		String name;
		int read;
		String uid;

		public ReadInfo() {
		}

		public String getName() {
			return name;
		}

		public int getRead() {
			return read;
		}

		public String getUid() {
			return uid;
		}

		public void setName(String s) {
			name = s;
		}

		public void setRead(int i) {
			read = i;
		}

		/**
		 * Stored upper-cased, so "ab12" is kept as "AB12".
		 */
		public void setUid(String s) {
			uid = s.toUpperCase();
		}
	}
}
