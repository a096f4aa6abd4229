/*
 * Turns a scanned code string into navigation: reCodeAction reads its query parameters and opens
 * the contract, quotation, purchase-order or card screen picked by the t parameter, falling back
 * to the actions.OpenUrl action for other values. The card case goes through scanCardCode, which
 * records the card on a background executor and opens CardShowActivity at once without waiting for
 * that request.
 */
package com.rd.widget.visitingCard.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norletor.util.TaskExecutor;
import com.rd.actions.ActionRunner;
import com.rd.api.ApiVisitingCard;
import com.rd.base.AppContext;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.visitingCard.CardShowActivity;
import com.rd.yun2win.ContractEditorActivity;
import com.rd.yun2win.PurchaseOrderActivity;
import com.rd.yun2win.QuotationActivity;

import java.util.HashMap;
import java.util.Map;

public class CardCodeUtil {

	public static void reCodeAction(
			android.app.Activity activity, String cardschemaStr) {
		// 获得二维码的参数
				try {
					// Without a '?', indexOf gives -1, so the whole string is parsed; e.g.
					// "x?t=q&id=7" yields {t=q, id=7} and opens QuotationActivity with id 7.
					String parmsStr =   cardschemaStr.substring(cardschemaStr.indexOf("?")+1);
					String [] parms = parmsStr.split("&");
					Map codeMap = new HashMap();
					for (int j = 0, lengthj = parms.length; j < lengthj; j++) {
						String p = parms[j];
						// A pair without '=' makes pArr[1] throw, and the catch below turns that
						// into the invalid-code toast; a repeated key keeps its last value.
						String [] pArr = p.split("=");
						codeMap.put(pArr[0], pArr[1]);
					}
					
					if("c".equals(codeMap.get("t"))) {
						
						String tip = (String) codeMap.get("id");
						
						Intent intent = new Intent(activity, ContractEditorActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("contractId", tip);
						intent.putExtras(bundle);
						activity.startActivity(intent);
					} else if("q".equals(codeMap.get("t"))) {
						
						String tip = (String) codeMap.get("id");
						
						Intent intent = new Intent(activity, QuotationActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", tip);
						intent.putExtras(bundle);
						activity.startActivity(intent);
					} else if("t".equals(codeMap.get("t"))|| "p".equals(codeMap.get("t"))) {
						
						String tip = (String) codeMap.get("id");
						
						Intent intent = new Intent(activity, PurchaseOrderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", tip);
						intent.putExtras(bundle);
						activity.startActivity(intent);
					} else if("bc".equals(codeMap.get("t"))) {
						String id = (String) codeMap.get("id");
						String name = "";
						if(codeMap.containsKey("name")) {
							name = (String) codeMap.get("name");
						}
						scanCardCode(activity,id,name);
					}
					else {
						// Any other t value, or none at all, sends the raw code string with a
						// fixed label prefix to the OpenUrl action.
						ActionRunner.runActionByName("actions.OpenUrl", activity, "示例应用,"
								+ cardschemaStr);
					}
				} catch (Exception e) {
					
					MessageUtils.showToast(activity, "无效二维码");
				}
	}

	public static void scanCardCode(final Activity activity,final  String id,final String name) {
			TaskExecutor.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					try {
						// Runs concurrently with the screen opening below; a failure is only
						// logged and does not stop navigation.
						ApiVisitingCard.collectCard(AppContext.getAppContext(), id);
					} catch (Exception e) {
						LogUtil.logException(e);
					}
				}
			});
		
		Intent works = new Intent(activity, CardShowActivity.class);
		CardShowActivity.initIntent(works, id,name);
		activity.startActivity(works);
	}
}
