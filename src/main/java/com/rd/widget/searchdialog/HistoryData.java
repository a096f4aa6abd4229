/*
 * Keeps up to three search strings in the private "searchHistory" preferences under list_0, list_1
 * and list_2. An empty string marks an unused slot, so reading skips it and writing blanks the
 * slots a shorter list doesn't fill.
 */
package com.rd.widget.searchdialog;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class HistoryData
{
	public static List getSearchHistory(Context context)
	{
		List historyList =  new ArrayList();
		SharedPreferences  share = context.getSharedPreferences("searchHistory", Context.MODE_PRIVATE);	
		String   list_0 =  share.getString("list_0","");
		String   list_1 =  share.getString("list_1","");
		String   list_2 =  share.getString("list_2","");	
		// Keeps slot order and skips empty slots: list_0="a", list_1="", list_2="c" gives ["a",
		// "c"].
		if(list_0.length() > 0)
		{
			historyList.add(list_0);
		}
		if(list_1.length() > 0)
		{
			historyList.add(list_1);
		}
		if(list_2.length() > 0)
		{
			historyList.add(list_2);
		}
		return historyList;
	}
	
	/**
	 * Stores only the first three items. An empty list clears list_0, list_1 and list_2.
	 */
	public static void updateSearchHistory(Context context,List list)
	{
	    SharedPreferences  share = context.getSharedPreferences("searchHistory",Context.MODE_PRIVATE);
	    SharedPreferences.Editor   editor = share.edit();
	    // Items are cast to String, so any other type throws ClassCastException. ["x"] writes
	    // list_0="x" and blanks list_1 and list_2, so older entries don't come back.
	    if(list.size() > 0)
		{
			editor.putString("list_0",(String)list.get(0));
	    	if(list.size() > 1)
			{
	    		editor.putString("list_1",(String)list.get(1));
		    	if(list.size() > 2)
				{
		    		editor.putString("list_2",(String)list.get(2));				
				}
	    		else
				{
					editor.putString("list_2","");
				}
			}
	    	else
			{
				editor.putString("list_1","");
				
				editor.putString("list_2","");			
			}
		}
	    else
		{
			editor.putString("list_0","");
			
			editor.putString("list_1","");
			
			editor.putString("list_2","");
		}		
	    // commit() writes to disk before returning.
	    editor.commit();
	}

}
