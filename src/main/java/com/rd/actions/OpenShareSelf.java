package com.rd.actions;

import android.app.Activity;
import android.content.Intent;

import com.norletor.util.ServerConfig;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.widget.visitingCard.MyVisitCardTwoCodeActivity;

/**
 * Shows the logged-in user's own QR code: the address of the user's public page
 * (siteUrl + "/User/Show?id=" + the login upper uid), for others to scan. No argument.
 */
public class OpenShareSelf implements Action {

	@Override
	public void execute(Activity activity, Object eventSource) {
		String codeUrl = ServerConfig.siteUrl + "/User/Show?id="
				+ AppContextAttachForStart.getInstance().getLoginUpperUid();
		Intent intent = new Intent(activity, MyVisitCardTwoCodeActivity.class);
		MyVisitCardTwoCodeActivity.setStartIntent(intent, codeUrl);
		activity.startActivity(intent);
	}
}
