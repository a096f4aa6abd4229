/*
 * Persists up to three recent search strings in the private SharedPreferences file "searchHistory"
 * under keys list_0, list_1 and list_2. getSearchHistory reads the slots in order, and
 * updateSearchHistory writes the first three entries of the given list and blanks the rest. An
 * empty string therefore marks an unused slot.
 */
package com.rd.widget.visitingCard.searchdialog;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class HistoryData {
	public static List getSearchHistory(Context act) {
		List hsitory = new ArrayList<String>();
		SharedPreferences settings = act.getSharedPreferences("searchHistory",
				Context.MODE_PRIVATE);
		String list1 = settings.getString("list_0", "");
		String list2 = settings.getString("list_1", "");
		String list3 = settings.getString("list_2", "");
		// Empty slots are skipped, so the returned list holds zero to three entries in slot order.
		if (list1.length() > 0) {
			hsitory.add(list1);
		}
		if (list2.length() > 0) {
			hsitory.add(list2);
		}
		if (list3.length() > 0) {
			hsitory.add(list3);
		}
		return hsitory;
	}
	
	public static void updateSearchHistory(Context act,List hsitory) {
		SharedPreferences settings = act.getSharedPreferences("searchHistory",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Example: a list of two writes list_0 and list_1 and blanks list_2; entries after the
		// third are never stored.
		if (hsitory.size() > 0) {
			editor.putString("list_0", (String)hsitory.get(0));
			if (hsitory.size() > 1) {
				editor.putString("list_1", (String)hsitory.get(1));
				if (hsitory.size() > 2) {
					editor.putString("list_2", (String)hsitory.get(2));
				} else {
					editor.putString("list_2", "");
				}
			} else {
				editor.putString("list_1", "");
				editor.putString("list_2", "");
			}
		} else {
			editor.putString("list_0", "");
			editor.putString("list_1", "");
			editor.putString("list_2", "");
		}
		// commit writes synchronously on the calling thread, so the values are on disk before this
		// returns.
		editor.commit();
	}
}
