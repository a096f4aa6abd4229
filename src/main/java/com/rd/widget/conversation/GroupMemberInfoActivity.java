package com.rd.widget.conversation;

/**
 * The page of the current user as a member of a group (his own head tapped in the history list);
 * takes the same extras as MemberInfoActivity.
 */
public class GroupMemberInfoActivity extends MemberInfoActivity {
}
