package com.rd.widget.contactor;

import java.util.List;

/**
 * Reply of the phone-book sync: the phone contacts with their registration state, and the
 * contacts that are already friends.
 */
public class PhoneContactsNewModel {

	private List<PhoneContactsData> phoneContactsDatas;

	private List<Contactor> contactors;

	public List<Contactor> getContactors() {
		return contactors;
	}

	public List<PhoneContactsData> getPhoneContactsDatas() {
		return phoneContactsDatas;
	}

	public void setContactors(List<Contactor> contactors) {
		this.contactors = contactors;
	}

	public void setPhoneContactsDatas(List<PhoneContactsData> phoneContactsDatas) {
		this.phoneContactsDatas = phoneContactsDatas;
	}
}
