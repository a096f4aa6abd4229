package com.rd.widget.conversation;

import android.os.Bundle;

import com.norletor.ui.sns.MyPageActivity;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;

/**
 * The current user's own page, opened from the menu of the all-users group ("用户专区"), which
 * passes no extras.
 */
public class UserInfoActivity extends MyPageActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (!getIntent().hasExtra("uid")) {
			AppContextAttachForStart start = AppContextAttachForStart.getInstance();
			getIntent().putExtra("uid", start.getLoginUid());
			if (start.getLoginInfo(AppContext.getAppContext()) != null) {
				getIntent().putExtra("userName", start.getLoginInfo(AppContext.getAppContext()).getName());
			}
		}
		super.onCreate(savedInstanceState);
	}
}
