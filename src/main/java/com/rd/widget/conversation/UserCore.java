package com.rd.widget.conversation;

import android.os.Message;

import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.attach.AppContextAttach;
import com.rd.widget.contactor.Contactor;

import java.sql.SQLException;

/**
 * Friend operations of the current user. Runs network calls, so call it off the main thread.
 */
public class UserCore {

	/**
	 * Adds uid to the current user's contacts (contactor_addfromsearch) and stores the contact
	 * locally with the given state. Returns false, without asking the server, when uid already is
	 * a contact. On success msg.obj holds the stored Contactor.
	 */
	public static boolean newAddFriend(String uid, UserState state, Message msg)
			throws AppException, SQLException {
		AppContext appContext = AppContext.getAppContext();
		if (Contactor.isMyContactor(appContext, uid)) {
			return false;
		}
		Contactor contactor = ApiClient.contactorAddFromSearch(appContext, uid);
		if (contactor == null) {
			return false;
		}
		contactor.setStatus(state.name());
		Contactor.add(appContext, contactor);
		AppContextAttach.getInstance().loadContactorViewContactors();
		if (msg != null) {
			msg.obj = contactor;
		}
		return true;
	}
}
