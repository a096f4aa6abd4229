/*
 * Edits one value and returns it to the caller. The type, text and title extras decide the mode:
 * "date" shows only a DatePicker filled from the text, and any other type shows only an EditText
 * holding the text with simple paragraph and break tags turned into line breaks. The "完成" menu
 * item returns the value in a "text" extra with result code 3.
 */
package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rd.base.BaseSherlockActivity;

public class OneInputActivity extends BaseSherlockActivity {

	/**
	 * Set in onCreate and read again by the menu handler to decide which widget supplies the
	 * result.
	 */
	Boolean mIsDate;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	try{
    		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    		setTitle("合同QA");
    		setContentView(R.layout.layout_input);
    		final DatePicker dp = (DatePicker) findViewById(R.id.dp);
    		final EditText et = (EditText) findViewById(R.id.et);
    		try{
    			// Hides the calendar part of the picker; an exception thrown by this call is
    			// ignored.
    			dp.setCalendarViewShown(false);
    		}catch(Exception e){}
    		
    		Intent it = getIntent(); 
    		Bundle bl = it.getExtras();
    		
    		String type = bl.getString("type");
    		String text = bl.getString("text");
    		// A "title" extra overrides the fixed title set above.
    		try{setTitle(bl.getString("title"));}catch(Exception e){}
    		mIsDate = "date".equalsIgnoreCase(type);
    		
    		dp.setVisibility(mIsDate? View.VISIBLE:View.GONE);
    		et.setVisibility(mIsDate? View.GONE:View.VISIBLE);

    		// For example, "<p>a<br/>b</p>" becomes "a", CRLF, "b", CRLF.
    		text = text.replaceAll("<p>", "").replaceAll("<br[\\s]*?/>|</p>", "\r\n");
    		et.setText(text);
    		if(mIsDate){
    			// The date text is split on "/" or "-" into year, month and day, and the month is
    			// lowered by one because DatePicker months start at zero.
    			String[] arr = text.split("\\/|-");
    			dp.updateDate(Integer.parseInt(arr[0]), Integer.parseInt(arr[1])-1, Integer.parseInt(arr[2]));
    		}
    	}catch(Exception e){}
	}
    
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem mi = menu.add("完成");
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				try{
					Intent it = new Intent();
					Bundle bl = new Bundle();
					String text;
					if(mIsDate){
			    		DatePicker dp = (DatePicker) findViewById(R.id.dp);
			    		// The month is raised by one again, so the returned text uses the same
			    		// slash-separated year/month/day form that onCreate parses.
			    		text = dp.getYear()+"/"+(dp.getMonth()+1)+"/"+dp.getDayOfMonth();
			    	}else{
			    		final EditText et = (EditText) findViewById(R.id.et);
						text = et.getText().toString();
			    	}
					
					bl.putString("text", text);
					it.putExtras(bl);
					setResult(3, it);
					finish();
				}catch(Exception e){}
				return false;
			}
		});
		return true;
	}
	public boolean onOptionsItemSelected (MenuItem item){
		// The home arrow closes the screen without setting a result.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
