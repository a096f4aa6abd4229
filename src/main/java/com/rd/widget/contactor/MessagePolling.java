/*
 * Holder that pairs two raw lists, messageNewModels and messageStates, exposed through getters and
 * setters with no logic or checks of its own.
 */
package com.rd.widget.contactor;

import java.util.List;

public class MessagePolling {
	private List messageNewModels;
	private List messageStates;

	public List getMessageNewModels() {
		return messageNewModels;
	}

	public List getMessageStates() {
		return messageStates;
	}

	public void setMessageNewModels(List messageNewModels) {
		this.messageNewModels = messageNewModels;
	}

	public void setMessageStates(List messageStates) {
		this.messageStates = messageStates;
	}

}
