/*
 * Plain holder for one page of UserSummary entries and the reply's Max value;
 * UserSummary.parseUserPage fills it.
 */
package com.norletor.core.api;

import java.util.ArrayList;
import java.util.List;

public class UserSummaryPage {
	public int max;
	public List items = new ArrayList();
}
