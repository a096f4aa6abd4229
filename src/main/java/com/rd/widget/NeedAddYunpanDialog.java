/*
 * Shows an alert dialog that summarizes the current member's storage, read from the MemberInfo
 * singleton: the member name, capacity, used space, remaining space and a usage progress bar. The
 * positive button closes the dialog and opens HuiyuanActivity, while the negative button only
 * closes it. Any exception while building the dialog is caught and ignored, so nothing is shown in
 * that case.
 */
package com.rd.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rd.bean.MemberInfo;
import com.rd.common.CommonUtils;
import com.rd.yun2win.HuiyuanActivity;
import com.rd.yun2win.R;

public class NeedAddYunpanDialog {

	public void show(final Activity activity) {
		try {
			LayoutInflater inflater1 = LayoutInflater.from(activity);
			View vResetWords = inflater1.inflate(R.layout.dialog_need_add_yunpan, null);
			TextView nameText = (TextView)vResetWords.findViewById(R.id.name_text);
			TextView tester = (TextView) vResetWords.findViewById(R.id.tester);
			TextView text1 = (TextView) vResetWords.findViewById(R.id.text1);
			TextView text2 = (TextView)vResetWords.findViewById(R.id.text2);
			ProgressBar pb = (ProgressBar)vResetWords .findViewById(R.id.progressBar1);
			MemberInfo memberInfo = MemberInfo.getInstance();

			memberInfo.isUpgrade();
			int max = memberInfo.getMax();
			int now = memberInfo.getNow();

			nameText.setText(memberInfo.getMemberName());
			tester.setText(CommonUtils.formatFileSize(max));
			text1.setText(CommonUtils.formatFileSize(now));
			// Remaining space is capacity minus used; for example, max 1000 and now 300 give 700,
			// which is formatted like the other sizes.
			text2.setText(CommonUtils.formatFileSize(max - now));
			pb.setProgress(memberInfo.getPercent());

			AlertDialog.Builder adb = new AlertDialog.Builder(activity);
			adb.setView(vResetWords);
			adb.setPositiveButton("\u5347\u7ea7\u4f1a\u5458\u83b7\u5f97\u66f4\u5927\u5bb9\u91cf", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Starts the activity from the same Activity that hosts the dialog.
					activity.startActivity(new Intent(activity, HuiyuanActivity.class));
				}
			});
			adb.setNegativeButton("\u5173\u95ed", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			adb.create().show();
		}catch (Exception e){

		}
	}
}
