/*
 * Runs a form for opening a new case: it fills two spinners from lists sent by the server, looks
 * up fee-code and contact-person details, and submits the form. Each server call runs as a
 * TaskExecutor runnable that posts a Message to one of four Handlers. An arg1 of 0x1 means obj
 * holds a JsonNode, and -0x1 means obj holds the exception message as a String. Each call opens a
 * ProgressDialog in the shared dialog field, and the matching handler dismisses it. The case-type
 * and case-area lists are kept in static fields, so later instances of this screen reuse them
 * instead of fetching them again.
 */
package com.rd.yun2win;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBPENewCaseInfoActivity extends BaseSherlockActivity{
	AppContext _context; 
	/**
	 * Static, so these lists outlive the activity instance. Each entry is a HashMap with "id" and
	 * "name" keys, and entry 0 is a placeholder whose id is an empty string.
	 */
	static ArrayList  sourceCaseType;
	static ArrayList  sourceCaseArea;
	static ArrayList  sourceBG;
	static ArrayList  sourceLegalEntity;
	SimpleAdapter adtCaseType;
	SimpleAdapter adtCaseArea;
	SimpleAdapter adtBG;
	SimpleAdapter  adtLegalEntity;
	ProgressDialog dialog;
	Handler basicInfoHandler;
	Handler feecodeHandler;
	Handler contactPersonHandler;
	Handler saveHandler;
	/**
	 * save() fills these from the widgets just before submitting, and the background runnable in
	 * save() reads them from here when it builds the request.
	 */
	String casename = "";
	String feecode = "";
	String bgName = "";
	String bu = "";
	String bd = "";
	String refermoney = "";
	String buname = "";
	String butelephone = "";
	String buemail = "";
	String casetypeid = "";
	String bgid = "";
	String caseareaid = "";
	String legalentityid = "";
	String legalentity = "";
	/**
	 * Only a success reply from a lookup handler sets this to true, and save() will not submit
	 * while it is false. The contact-person handler can only clear it on a failed lookup.
	 */
	Boolean validFeecode = false;
	/**
	 * Holds the fee code text sent in the last lookup that returned without an exception. save()
	 * compares the current text with it, so editing the code after a lookup forces another lookup.
	 */
	String checkedFeecode = "";
	String id;
	String position;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		_context = (AppContext) getApplication();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true) ; 
		setContentView(R.layout.yun2win_f_lbp_newcase);
		setTitle("开案");
		// Either rebinds the cached lists at once or starts a background fetch whose result
		// arrives through basicInfoHandler.
		loadBasicInfos();
		ImageButton ibFeecode = (ImageButton)findViewById(R.id.bt_feecode_search);
		
		ibFeecode.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					searchFeeCode();
				}
		});
		ImageButton ibContactPerson = (ImageButton)findViewById(R.id.bt_contactperson_search);
		
		ibContactPerson.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					searchUserName();
				}
		});

		// On success, builds both spinners from the "casetype" and "casearea" arrays of the reply.
		// On failure, it only shows the error text and leaves the spinners unbound.
		basicInfoHandler = new Handler()
				    {
						@Override
				    	public void handleMessage(Message msg) {
				    		if(msg.arg1 ==0x1)
				    		{ 
				    			JsonNode json = (JsonNode)msg.obj;
					    		List casetype = json.get("casetype").asList(); 
					    		initCaseType(casetype);
					    		List casearea = json.get("casearea").asList(); 
					    		initCaseArea(casearea);
					    		dialog.dismiss();
				    		}
				    		else
				    		{ 
				    			dialog.dismiss();   
				    			MessageUtils.showToast(_context, (String)msg.obj );
				    		}
				    	}
				    };
		    	// Copies the bg, bu and bd values of a found fee code into their fields. On
		    	// failure it blanks them and marks the code invalid, so save() refuses to submit
		    	// until a lookup succeeds.
		    	feecodeHandler = new Handler()
			    {
					@Override
			    	public void handleMessage(Message msg) {
			    		EditText bgEdit = (EditText)findViewById(R.id.et_bg);
			    		EditText buEdit = (EditText)findViewById(R.id.et_bu);
			    		EditText bdEdit = (EditText)findViewById(R.id.et_bd);
			    		if(msg.arg1 ==0x1)
			    		{	
			    			JsonNode json = (JsonNode)msg.obj;
			    			bgEdit.setText(json.get("bg").asText());
				    		buEdit.setText(json.get("bu").asText()); 
				    		bdEdit.setText(json.get("bd").asText()); 
				    		validFeecode = true;				    		
			    		}
			    		else
			    		{	
			    			
			    			bgEdit.setText("");
				    		buEdit.setText(""); 
				    		bdEdit.setText(""); 
				    		validFeecode = false; 
			    			MessageUtils.showToast(_context, (String)msg.obj );
			    		}
			    		dialog.dismiss();
			    	}
			    };
		// Fills the contact name, telephone and email fields from the reply, or blanks them when
		// the lookup fails.
		contactPersonHandler = new Handler()
			    {
					@Override
			    	public void handleMessage(Message msg) {
			    		
			    		EditText bunameEdit = (EditText)findViewById(R.id.et_buname);
			    		EditText butelephoneEdit = (EditText)findViewById(R.id.et_butelephone);
			    		EditText buemailEdit = (EditText)findViewById(R.id.et_buemail);
			    		if(msg.arg1 ==0x1)
			    		{	
			    			JsonNode json = (JsonNode)msg.obj;
				    		bunameEdit.setText(json.get("buname").asText());
				    		butelephoneEdit.setText(json.get("butelephone").asText()); 
				    		buemailEdit.setText(json.get("buemail").asText()); 
			    		}
			    		else
			    		{
			    			bunameEdit.setText("");
			    			butelephoneEdit.setText(""); 
			    			buemailEdit.setText(""); 
				    		validFeecode = false; 
			    			MessageUtils.showToast(_context, (String)msg.obj );
			    		}
			    		dialog.dismiss();
			    	}
			    };
		// Dismisses the progress dialog before branching, so it closes on both success and
		// failure.
		saveHandler = new Handler()
			    {
					@Override
			    	public void handleMessage(Message msg) {
						dialog.dismiss();
			    		if(msg.arg1 ==0x1)
			    		{	
			    			JsonNode json = (JsonNode)msg.obj;
			    			// Shows the case number from the "caseno" field of the reply. The
			    			// screen closes only when the user confirms this dialog.
			    			new AlertDialog.Builder(LBPENewCaseInfoActivity.this).setMessage("开卷成功\n卷号："+json.get("caseno").asText())
			                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			                    @Override
			                    public void onClick(DialogInterface dlog, int which) {
			                    	// The caller receives RESULT_CANCELED here, the same result
			                    	// that back and home give.
			                    	LBPENewCaseInfoActivity.this.setResult(RESULT_CANCELED, getIntent());
			 						finish();
			                    }
			                }).show(); 
			    		}
			    		else
			    		{ 
			    			MessageUtils.showToast(_context, (String)msg.obj );
			    		}
			    		
			    	}
			    };
	}
	 
	
	@Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) { 
        // onOptionsItemSelected recognises this item by its title string, so the title and that
        // check must stay the same.
        menu.add("save").setIcon(R.drawable.ic_action_new_comment3).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);  
        return true; 
    }
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{ 
		// The back key closes the screen and returns false. All other keys go to the base class.
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK  ) 
		{
			this.setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		else
		{
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) { 
		
		switch (item.getItemId())
		{ 
		        case android.R.id.home: 
		        	this.setResult(RESULT_CANCELED, getIntent());
					finish();
		        	break;
	    } 
	     
        // The home item has already finished the activity above. The save action is picked by
        // comparing against the title given in onCreateOptionsMenu.
        if (item.getTitle() == "save") { 
        	save();
        } 
        return true;
    }
	
	
	
	private void loadBasicInfos(){ 
		
		// Only sourceCaseType is checked. The reasoning is that basicInfoHandler fills both static
		// lists in the same message, so a non-empty type list implies the area list was loaded
		// too.
		if(sourceCaseType != null  && sourceCaseType.size()>0  )
		{
			initCaseType();
			initCaseArea();
		}
		else
		{
			dialog = ProgressDialog.show(this, "", "正在载入开卷数据...", true);
			TaskExecutor.getInstance().execute(new Runnable() {
						public void run() {  
							try { 
								
								JsonNode basicinfos=  ApiClient.getLBPEBasicInfos(_context);
								 
								Message msg= Message.obtain();
								msg.arg1 = 0x1;
								msg.obj = basicinfos;
								basicInfoHandler.sendMessage(msg);
							}
							catch (Exception e) 
							{
								Message msg= Message.obtain();
								msg.arg1 = -0x1;
								msg.obj = e.getMessage();
								basicInfoHandler.sendMessage(msg);
							}
						} 
						});
		}
		
   	  }
/**
 * Binds the "id" key to tvvalue and "name" to tvname, then selects index 0, the placeholder. This
 * means a new form starts with no real type chosen.
 */
private void initCaseType()
{
	Spinner spinnerCaseType = (Spinner) findViewById(R.id.spinner_casetype); 
	///绑定  适配器 
	adtCaseType = new SimpleAdapter( _context,sourceCaseType,
			R.layout.yun2win_f_spinneritem,
			new String[]{"id","name"}, new int[]{
			R.id.tvvalue,
			R.id.tvname});
	spinnerCaseType.setAdapter(adtCaseType);  
	spinnerCaseType.setSelection(0);
}
/**
 * Rebuilds the static list as the placeholder plus one map per node. For example, two types from
 * the server give three entries, where index 0 has id "" and indexes 1 and 2 hold the server ids.
 */
final void initCaseType(List casetype)
{	
	sourceCaseType =new ArrayList();
	HashMap temp = new HashMap();
	temp.put("id", "");
	temp.put("name","选择案件类型");
	sourceCaseType.add(temp);
	for(JsonNode type:(List<JsonNode>) casetype)
	{
		HashMap  temp1 =new HashMap(); 
		temp1.put("id", type.get("id").asText());
		temp1.put("name",type.get("name").asText());
		sourceCaseType.add(temp1);
	} 
	initCaseType();
}						
private void initCaseArea()
{
	Spinner spinnerCaseArea = (Spinner) findViewById(R.id.spinner_casearea);
	adtCaseArea = new SimpleAdapter(
			_context,sourceCaseArea,R.layout.yun2win_f_spinneritem,    
			new String[]{"id","name"}, new int[]{R.id.tvvalue,R.id.tvname});
	spinnerCaseArea.setAdapter(adtCaseArea);  
	spinnerCaseArea.setSelection(0);
} 
/**
 * Works like initCaseType(List): a placeholder with an empty id comes first, then one id/name map
 * per node of the "casearea" array, and then the spinner is rebound.
 */
final void initCaseArea(List casearea)
{	
	sourceCaseArea =new ArrayList();
	HashMap tempArea = new HashMap(); 
	tempArea.put("id", "");
	tempArea.put("name","选择开卷地区");
	sourceCaseArea.add(tempArea);
	for(JsonNode type:(List<JsonNode>) casearea)
	{
		HashMap temp1 =new HashMap(); 
		temp1.put("id", type.get("id").asText());
		temp1.put("name",type.get("name").asText());
		sourceCaseArea.add(temp1);
	} 
	initCaseArea();
}				
				
				    
/**
 * The fee code text is read inside the runnable, so it is the value at execution time, not the
 * value at the time of the click.
 */
final void searchFeeCode()
{
	dialog = ProgressDialog.show(this, "", "正在查询费用代码...", true);
	TaskExecutor.getInstance().execute(new Runnable() {
				public void run() {  
					try {
						EditText feecode = (EditText)findViewById(R.id.et_feecode);
						String code = feecode.getText().toString();
						JsonNode basicinfos=  ApiClient.getLBPEFeeCodeInfos(_context,code); 
						Message msg= Message.obtain();
						msg.arg1 = 0x1;
						msg.obj = basicinfos;
						// Set only after the API call returns without throwing. It is set before
						// the success message is posted, so the handler's validFeecode and this
						// value describe the same code.
						checkedFeecode = code;
						feecodeHandler.sendMessage(msg);
					}
					catch (Exception e) 
					{
						Message msg= Message.obtain();
						msg.arg1 = -0x1;
						msg.obj = e.getMessage();
						feecodeHandler.sendMessage(msg);
					}
				} 
				});
	
}  
/**
 * Looks up the name typed in the contact-person field. The reply's fields go into the separate
 * name, telephone and email fields through contactPersonHandler.
 */
final void searchUserName()
{
	dialog = ProgressDialog.show(this, "", "正在查询联络人信息...", true);
	TaskExecutor.getInstance().execute(new Runnable() {
				public void run() {  
					try {
						EditText buNameEditText = (EditText)findViewById(R.id.et_contactperson);
						JsonNode basicinfos=  ApiClient.getLBPEContactPerson(_context,buNameEditText.getText().toString()); 
						Message msg= Message.obtain();
						msg.arg1 = 0x1;
						msg.obj = basicinfos;
						contactPersonHandler.sendMessage(msg);
					}
					catch (Exception e) 
					{
						Message msg= Message.obtain();
						msg.arg1 = -0x1;
						msg.obj = e.getMessage();
						contactPersonHandler.sendMessage(msg);
					}
				} 
				});
	
}

private void save(){ 
	EditText casenameEditText = (EditText)findViewById(R.id.et_casename);
	EditText feecodeEditText = (EditText)findViewById(R.id.et_feecode);
	EditText bgEditText = (EditText)findViewById(R.id.et_bg);
	EditText buEditText = (EditText)findViewById(R.id.et_bu);
	EditText bdEditText = (EditText)findViewById(R.id.et_bd);
	EditText refermoneyEditText = (EditText)findViewById(R.id.et_refermoney);
	EditText bunameEditText = (EditText)findViewById(R.id.et_buname);
	EditText butelephoneEditText = (EditText)findViewById(R.id.et_butelephone);
	EditText buemailEditText = (EditText)findViewById(R.id.et_buemail);
	Spinner  spinnerCaseType = (Spinner) findViewById(R.id.spinner_casetype);
	Spinner  spinnerCaseArea = (Spinner) findViewById(R.id.spinner_casearea);
	casename = casenameEditText.getText().toString();
	feecode = feecodeEditText.getText().toString();
	bgName = bgEditText.getText().toString();
	bu = buEditText.getText().toString();
	bd = bdEditText.getText().toString();
	refermoney = refermoneyEditText.getText().toString();
	buname = bunameEditText.getText().toString();
	butelephone = butelephoneEditText.getText().toString();
	buemail = buemailEditText.getText().toString();
	// Spinner items are the HashMaps from the static lists. Leaving the placeholder selected
	// yields an empty id, which the checks below reject.
	casetypeid = spinnerCaseType.getSelectedItem() == null ? "" : ((Map)spinnerCaseType.getSelectedItem()).get("id").toString();
	bgid = "";
	caseareaid = spinnerCaseArea.getSelectedItem() == null ? "" : ((Map)spinnerCaseArea.getSelectedItem()).get("id").toString();
	// The legal entity is fixed rather than chosen on this form, and bgid is always sent empty.
	legalentityid = "23DAF169-E03A-4927-A6B6-703797A3AC3C";
	legalentity = "無";
	// The checks run in a fixed order and only the first failure is reported, with no request
	// sent. For example, if code "A1" was looked up and then edited to "A2", feecode differs from
	// checkedFeecode and submission stops at the fee-code message.
	if(casename.equals(""))
	{
		MessageUtils.showMessageDialog(this, "请填写案件名称");
	}
	else if(!validFeecode || !feecode.equals(checkedFeecode))
	{
		MessageUtils.showMessageDialog(this, "请填写有效的费用代码\n并点击按钮查询");
	}
	else if(refermoney.equals(""))
	{
		MessageUtils.showMessageDialog(this, "请填写预算金额");
	}
	else if(buname.equals(""))
	{
		MessageUtils.showMessageDialog(this, "请填写联络人");
	}
	else if(butelephone.equals(""))
	{
		MessageUtils.showMessageDialog(this, "请填写联络人电话");
	}
	else if(buemail.equals(""))
	{
		MessageUtils.showMessageDialog(this, "请填写联络人邮箱");
	}
	else if(casetypeid.equals(""))
	{
		MessageUtils.showMessageDialog(this, "请选择案件类型");
	}
	else if(caseareaid.equals(""))
	{
		MessageUtils.showMessageDialog(this, "请选择开卷地区");
	}
	else
	{
		
		dialog = ProgressDialog.show(this, "", "正在开卷...", true);
		TaskExecutor.getInstance().execute(new Runnable() {
					public void run() {  
						try { 
							// Sends the field values captured above. A thrown exception becomes a
							// -0x1 message whose text saveHandler shows.
							JsonNode caseInfo = ApiClient.newLBPECase(_context, casename, feecode, refermoney, buname, butelephone, buemail, legalentityid, legalentity, casetypeid, bgName, bu, bd, bgid, caseareaid);
							Message msg= Message.obtain();
							msg.arg1 = 0x1;
							msg.obj = caseInfo;
							saveHandler.sendMessage(msg);
						}
						catch (Exception e) 
						{
							Message msg= Message.obtain();
							msg.arg1 = -0x1;
							msg.obj = e.getMessage();
							saveHandler.sendMessage(msg);
						}
					} 
					});
		 
	}
	
	
	
}

}
