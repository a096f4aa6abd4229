package com.rd.widget.contactor;

import android.os.AsyncTask;

import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.LogUtil;
import com.rd.dbhelper.DaoManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 同步通讯录联系人
 * 
 */
public class AsyncGetPhoneContacts extends
		AsyncTask<Integer, Void, PhoneContactsNewModel> {

	private AppContext appContext;
	private List PhoneSourceList;

	public AsyncGetPhoneContacts(AppContext appContext) {
		super();
		this.appContext = appContext;
	}

	/**
	 * Returns an empty list when reading local contacts fails.
	 */
	private List getComparePhoneContacts() {
		List data = new ArrayList();
		try {

			data = new PhoneContactsUtil()
					.getLocalPhoneContactsUtil(appContext);

		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return data;
	}

	@Override
	protected PhoneContactsNewModel doInBackground(Integer... params) {
		PhoneContactsNewModel data = null;

		try {

			String phone = "";
			
			// Uploads only while the sync flag for the login uid is 0. Storing the reply sets it
			// to 1, so later runs skip the upload.
			if (SharedPreferUtil
				.getSynchro_PhoneContactsKey(appContext,
						AppContextAttachForStart
								.getInstance().getLoginUpperUid()) == 0) {
			
				// 把手机通讯录上传给服务器，并同时把本地缓存
				PhoneSourceList = getComparePhoneContacts();
	
				// With no local contacts nothing is uploaded and the result stays null.
				if (PhoneSourceList != null && PhoneSourceList.size() > 0) {
					// 把通讯录缓存到本地
					PhoneContactsData.add(appContext,
							PhoneSourceList);
	
					Iterator iter = PhoneSourceList.iterator();
					while (iter.hasNext()) {
						PhoneContactsData Data = (PhoneContactsData) iter
								.next();
	
						// Each contact becomes "name:number;", so two contacts give "A:1;B:2;".
						phone = phone + Data.getPname() + ":" + Data.getPnumber()
								+ ";";
					}
					data = ApiClient.syncPhoneContacts(appContext, phone);
					
				}
	
			}
		} catch (Exception e) {
		}
		return data;
	}

	protected void onPostExecute(PhoneContactsNewModel result) {
		// Guest logins never store the reply or set the sync flag.
		if (result != null && !"guest".equals(AppContextAttachForStart.getInstance().getLoginInfo(appContext).getRole())) {
			boolean _condition = true;
			while(_condition) {
				try {
					DaoManager daoManager = DaoManager.getInstance(appContext);
					if (daoManager.dao_qun!=null) {
						if (result != null) {
							try {
								PhoneContactsData.add(appContext, result.getPhoneContactsDatas());
								if (result.getContactors()!=null && result.getContactors().size()>0) {
									Contactor.add(appContext, result.getContactors());
								}
								
								//手机通讯录同步到本地服务中去。
								SharedPreferUtil.setSynchro_PhoneContactsKey(appContext, AppContextAttachForStart.getInstance().getLoginUpperUid(), 1);
								
								AppContextAttach.getInstance().loadContactorViewContactors();
							}catch(SQLException e){
								LogUtil.logException(e);
							}
						}
						// Reached only once the qun DAO exists; until then the loop retries every
						// 50 ms.
						_condition = false;
					}
					try {Thread.sleep(50);} catch (InterruptedException e) {LogUtil.logException(e);}
				}catch(Exception e) {
					LogUtil.logException(e);
					// Any other exception, including one from the DAO lookup, ends the wait
					// without setting the flag.
					return;
				}
				
			}
			
		}

	}

}
