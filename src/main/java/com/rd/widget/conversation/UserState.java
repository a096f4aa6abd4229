package com.rd.widget.conversation;

/**
 * Relation of a contact to the current user, as stored in Contactor.status: NORMAL is a friend
 * with an account, NOACCOUNT a contact who has not registered, WAITING an invitation not yet
 * accepted.
 */
public enum UserState {
	NORMAL, NOACCOUNT, WAITING
}
