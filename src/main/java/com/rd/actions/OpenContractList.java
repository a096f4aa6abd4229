package com.rd.actions;

import android.app.Activity;
import android.content.Intent;

import com.rd.yun2win.ContractListActivity;

/**
 * Opens the list of the user's contracts in one status. The argument is the status as the server
 * names it (e.g. "讨论中合同"); without one the list shows its default status.
 */
public class OpenContractList implements Action {

	@Override
	public void execute(Activity activity, Object eventSource) {
		Intent intent = new Intent(activity, ContractListActivity.class);
		if (eventSource != null && eventSource.toString().trim().length() > 0) {
			intent.putExtra("status", eventSource.toString().trim());
		}
		activity.startActivity(intent);
	}
}
