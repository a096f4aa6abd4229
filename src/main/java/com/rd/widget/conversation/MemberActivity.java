package com.rd.widget.conversation;

import com.rd.widget.contactor.QunInfoActivity;

/**
 * Members of a group, as a grid of heads; the group comes as INPUT_QUNID.
 */
public class MemberActivity extends QunInfoActivity {

	public static final String INPUT_QUNID = "qunid";
}
