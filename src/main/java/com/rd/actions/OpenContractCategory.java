package com.rd.actions;

import android.app.Activity;
import android.content.Intent;

import com.norletor.ui.contract.ContractCategoryActivity;

/**
 * Opens the contract template categories (合同). No argument.
 */
public class OpenContractCategory implements Action {

	@Override
	public void execute(Activity activity, Object eventSource) {
		activity.startActivity(new Intent(activity, ContractCategoryActivity.class));
	}
}
