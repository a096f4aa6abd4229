/*
 * Paged list of contracts built on PageListWidget, with a local contract archive record written as
 * each row is built. getItemData turns each CustomerRecord into a row map and also saves it
 * through Archive.createContract, using the inherited status field to set the stored status.
 * Tapping a row opens ContractEditorActivity for that contract, and the list reloads whenever the
 * activity is restarted.
 */
package com.rd.yun2win;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rd.bean.Archive;
import com.rd.bean.CustomerRecord;
import com.rd.common.LogUtil;
import com.rd.common.RequestCodes;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class ContractListActivity extends PageListWidget {
	
	/**
	 * Maps the list status to a stored status: "讨论中合同" becomes "磋商中", "已签署合同" becomes "已完成", and
	 * any other value, including null, becomes "未完成".
	 */
	private void saveTodb(String id,String casename,String caseno,String counterparty){
		try {
			String clouddocstatus="未完成";
			if("讨论中合同".equals(status)){
				clouddocstatus="磋商中";
			}else if("已签署合同".equals(status)){
				clouddocstatus="已完成";
			}
			// SQL errors are only logged, so a failed save never stops the row from being shown.
			Archive.createContract(_context, id, casename, caseno, counterparty, clouddocstatus);
		} catch (SQLException e) {
			LogUtil.logException(e);
		}
	}
	
	@Override
	protected HashMap getItemData(Object item) {
		CustomerRecord caseItem= ( CustomerRecord)item;
		HashMap map = new HashMap();
		map.put("id", caseItem.getId());
		map.put("casename",caseItem.getCaseName());
		// The "caseno" key is filled from getDate(), both here and in the saved record.
		map.put("caseno",caseItem.getDate());
		map.put("counterparty", caseItem.getCounterparty());
		// This runs for every row the base class builds, so each load writes to the archive again.
		saveTodb(caseItem.getId(),caseItem.getCaseName(),caseItem.getDate(),caseItem.getCounterparty());
		return map;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int code = RequestCodes.requestCode111;
	}

	@Override
	protected void onItemClicked(View view, Map item) {
		Intent i = new Intent(
				view.getContext(),
				ContractEditorActivity.class);
		Bundle b = new Bundle();
		b.putString("contractId", (String) item.get("id"));		
		i.putExtras(b);	
		// The contract id travels in the "contractId" extra; no result handling for this request
		// code is done here.
		startActivityForResult(i, RequestCodes.requestCode111);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		try{
			// Reload failures are swallowed, so the list may stay stale after returning.
			this.reloadData();
		}
		catch(Exception e){
			
		}
	}
}
