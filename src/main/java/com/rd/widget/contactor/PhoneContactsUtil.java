/*
 * Reads the device contacts through the ContentResolver and turns each phone number into a list
 * entry, normalizing numbers with getPhoneNumber. Both list methods walk every contact row and run
 * a second query for that contact's numbers, building one entry per number.
 * getLocalPhoneContactsUtil keeps only numbers that pass validation, as PhoneContactsData.
 * getPhoneContactsUtil keeps all of them as Contactor and records validity in the source field.
 * Results go into instance lists that are never cleared, so repeated calls on one instance add to
 * the same list.
 */
package com.rd.widget.contactor;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneContactsUtil {

	
	/**
	 * Filled only by getLocalPhoneContactsUtil and returned as is, so the caller holds this same
	 * list object and later calls keep appending to it.
	 */
	private List phoneContacts = new ArrayList();
	private PhoneContactsData personInfo;
	
	/**
	 * Filled only by getPhoneContactsUtil and returned as is, with the same appending behaviour as
	 * phoneContacts.
	 */
	private List contactors = new ArrayList();
	private Contactor contactor;
	
	/**
	 * 格式化手机号码
	 */
	public static String getPhoneNumber(String pnumber) throws Exception{
		//手机号码合法性验证
		String regExp = "^((\\+?86)?(\\s|-)*)[1](\\s|-)*([3](\\s|-)*[0-9]{1}|[5](\\s|-)*[0-9]{1}|[8](\\s|-)*[0-9]{1})(\\s|-)*[0-9]{1}(\\s|-)*[0-9]{1}(\\s|-)*[0-9]{1}(\\s|-)*[0-9]{1}(\\s|-)*[0-9]{1}(\\s|-)*[0-9]{1}(\\s|-)*[0-9]{1}(\\s|-)*[0-9]{1}$";
		// The pattern accepts an optional 86 or +86 prefix, then 1, then 3, 5 or 8, then nine more
		// digits, with any spaces or hyphens allowed between digits; "+86 138-1234-5678" passes,
		// while "12812345678" fails on its second digit and throws.
		Pattern p=Pattern.compile(regExp);   
		Matcher m=p.matcher(pnumber);   
		if(!m.matches()){
			throw new Exception("invalidcellphoneno");
		}
		// This pass strips only the leading prefix: the pattern is anchored with ^, so find() can
		// match only at the start and later digits are untouched.
		regExp="^((\\+?86)?(\\s|-)*)";
		p=Pattern.compile(regExp);   
		m=p.matcher(pnumber);
		StringBuffer sb=new StringBuffer();
		while(m.find()){
			m.appendReplacement(sb, "");
		}
		m.appendTail(sb);
		pnumber=sb.toString();
		//去除空白和-符号
		regExp="\\s|-";
		p=Pattern.compile(regExp);
		// For "+86 138-1234-5678" the prefix step leaves "138-1234-5678" and this step yields
		// "13812345678".
		pnumber=p.matcher(pnumber).replaceAll("");
		return pnumber;
	}
	
	// 得到本地手机通讯录联系人信息
	public List getLocalPhoneContactsUtil(Context context) {
		String phoneNumber = "";
		String contactName = "";
		ContentResolver resolver = context.getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Contacts.CONTENT_URI, null, null,
				null, null);

		while (phoneCursor.moveToNext()) {
			// 得到联系人名称

			contactName = phoneCursor.getString(phoneCursor
					.getColumnIndex(PhoneLookup.DISPLAY_NAME));

			// 得到联系人Id
			String contactId = phoneCursor.getString(phoneCursor
					.getColumnIndex(Contacts._ID));
			// 得到联系人电话号码的cursor;
			Cursor phones = resolver.query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + " = " + contactId, null, null);
			// Numbers are fetched per contact by filtering on its id, so a contact with three
			// numbers yields three entries sharing one name.
			while (phones.moveToNext()) {
				phoneNumber = phones.getString(phones
						.getColumnIndex(Phone.NUMBER));
				personInfo = new PhoneContactsData();
				personInfo.setPname(contactName);
				try{
					//允许多种手机号码格式，格式化所有手机号码格式
					String phonenumber=PhoneContactsUtil.getPhoneNumber(phoneNumber);
					personInfo.setPnumber(phonenumber);
					
					personInfo.setState(0); // 号码有效
				}catch (Exception ex) {
					personInfo.setPnumber(phoneNumber);
					personInfo.setState(-1); // 号码无效
				}
				
				// Entries whose number failed validation were marked -1 and are dropped here, so
				// the returned list holds only normalized numbers.
				if(personInfo.getState()!=-1){
					phoneContacts.add(personInfo);
				}
			}
			// Each per-contact cursor is closed before the outer cursor moves on.
			phones.close();
		}
		phoneCursor.close();

		return phoneContacts;
	}
	
	// 得到手机通讯录联系人信息
	
			public List getPhoneContactsUtil(Context context) {
				String phoneNumber = "";
				String contactName = "";
				ContentResolver resolver = context.getContentResolver();
				// 获取手机联系人
				Cursor phoneCursor = resolver.query(Contacts.CONTENT_URI, null, null,
						null, null);

				while (phoneCursor.moveToNext()) {
					// 得到联系人名称

					contactName = phoneCursor.getString(phoneCursor
							.getColumnIndex(PhoneLookup.DISPLAY_NAME));

					// 得到联系人Id
					String contactId = phoneCursor.getString(phoneCursor
							.getColumnIndex(Contacts._ID));
					// 得到联系人电话号码的cursor;
					Cursor phones = resolver.query(Phone.CONTENT_URI, null,
							Phone.CONTACT_ID + " = " + contactId, null, null);
					while (phones.moveToNext()) {
						phoneNumber = phones.getString(phones
								.getColumnIndex(Phone.NUMBER));
						contactor=new Contactor();
						contactor.setName(contactName);
						
						//格式化号码
						try {
							String phonenumber=PhoneContactsUtil.getPhoneNumber(phoneNumber);
							contactor.setUid(phonenumber);
							contactor.setPhone(phonenumber);
							// The "contactor" source marks a number that passed validation and was
							// normalized.
							contactor.setSource("contactor");
						} catch (Exception e) {
							// Invalid numbers are kept in raw form, with the source set to the
							// same text the validator throws, so callers can tell them apart.
							contactor.setUid(phoneNumber);
							contactor.setPhone(phoneNumber);
							contactor.setSource("invalidcellphoneno");
						}
						
						// Unlike getLocalPhoneContactsUtil, every number is added, valid or not.
						contactors.add(contactor);
						
					}
					phones.close();
				}
				phoneCursor.close();

				return contactors;
			}
}
