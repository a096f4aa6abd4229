/*
 * Edits one quotation, covering our company's details, the customer, dates, numbers, a note,
 * currency, tax rate and a list of product lines, and saves or sends it through ApiQuotation. On
 * create, init either takes a quotation and its lines from the launching intent's extras or builds
 * a new one from the logged-in user's info, then binds the views, fills them, picks the bottom
 * button and builds the product list with its spinners and totals. getData copies the form back
 * into mQuotation before every check, save and send. Network work runs on TaskExecutor threads and
 * reports through handler messages on the UI thread, which also dismiss the shared progress
 * dialog. Line edits go through other activities and return in onActivityResult, and closing hands
 * the quotation and lines back to the caller as the activity result.
 */
package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiQuotation;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.Quotation;
import com.rd.bean.QuotationProductLine;
import com.rd.bean.UserInfo;
import com.rd.common.ProgressDialogUtil;
import com.rd.common.DialogUtil;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;
import com.rd.common.DateUtil;
import com.rd.widget.MyListView;
import com.rd.widget.datetime.DateTimePickerDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** 
 * 报价单信息编辑
 * 
 *
 */

@SuppressLint("HandlerLeak")
public class QuotationEditActivity extends BaseSherlockActivity implements OnClickListener, OnItemClickListener {

	/**
	 * Message codes read by handler. MSG_OK follows adding lines, MSG_SAVE_OK follows a save
	 * attempt with msg.obj holding error text or null, and MSG_INFO carries text to toast.
	 */
	final private int MSG_OK 				= 0;
	final private int MSG_SEND_QUOTATION_OK = 1;//"报价单发送成功"
	final private int MSG_SEND_QUOTATION_FAIL = 2;//"报价单发送失败"
	final private int MSG_SAVE_OK 			= 3;
	final private int MSG_INFO  			= 4;
	
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; a SEARCH_COMPANY
	 * result is accepted only with resultCode 2.
	 */
	final private int SEARCH_COMPANY		= 102;
	final private int ADD_PRODUCTS          = 103;
	final private int EDIT_PRODUCT          = 104;

	
	/**
	 * Shared progress dialog: each background operation assigns it when it starts, and the handler
	 * case for that operation's message dismisses it.
	 */
	static ProgressDialog dialog			= null;
	
	AppContext           _context           = null;
	Activity             _activity 		    = null;
	
	/**
	 * The quotation being edited and its product lines; both go back to the caller in closeCurrent
	 * and both are sent to ApiQuotation on save and send.
	 */
	Quotation			 mQuotation			= null;
	List<QuotationProductLine>   mQuotPros  = null;

	private EditText edtOurComName			= null;
	private EditText edtOurComAddr			= null;
	private EditText edtOurComContact		= null;
	private EditText edtOurComTel			= null;
	private EditText edtOurComFax			= null;
	
	TextView txtQuotDate = null;//报价日期
	private EditText edtQuotSN				= null;
	private EditText edtCustNo			    = null;
	TextView txtQuotUntil  = null;//报价有效期
	
	private EditText edtComName			    = null;
	private EditText edtComAddr			    = null;
	private EditText edtContacts			= null;
	private EditText edtTel					= null;
	
	private EditText edtNote 				= null;
	
	private Spinner spnCurrencyType			= null;
	private Spinner spnTaxRate				= null;
	private ImageButton imbAddProduct       = null;
	private TextView txtTotal               = null;
	private TextView txtTaxTotal            = null;
	
	/**
	 * Pre-tax sum of line amounts. reCalcTotalMoney rebuilds it, an edited line adjusts it by
	 * difference, and setTotalMoney reads it, so it must be non-null before any display.
	 */
	private BigDecimal total                = null;
	
	/**
	 * Off-screen fields created in findView, never part of the layout. The date picker writes into
	 * them and their text watchers pass the value to the visible date text views and to
	 * mQuotation.
	 */
	private EditText edtQuotDate 			= null;
	private EditText edtQuotUntil 			= null;
	
	ProductsAdapter adapter                 = null;
	
	Button btnSend                          = null;
	
	/**
	 * Chooses what a successful save does: true shows a dialog that closes the screen, false shows
	 * only a toast.
	 */
	boolean isFinish                        = false;
	
	/**
	 * True for a new quotation or a copy that got a fresh id here; saveAndClose and
	 * initBottomButton branch on it.
	 */
	private boolean isCreate                = false;
	
	/**
	 * Index into mQuotPros of the line opened for editing, set from the list position minus the
	 * header row, used when EDIT_PRODUCT returns and then reset to -1.
	 */
	int editPos                             = -1;

	/**
	 * Checks every section and shows a toast for each incomplete one instead of stopping at the
	 * first. Any exception counts as invalid. Our company's phone and fax are required, and a new
	 * quotation starts with both empty. The form is read into mQuotation first, so what is checked is
	 * what the user typed.
	 */
	final boolean checkQuotation(){
		try{
			getData();
			boolean rv = true;
			if(CommonUtils.isBlank(mQuotation.getCName()) || CommonUtils.isBlank(mQuotation.getCAddr()) ||
					CommonUtils.isBlank(mQuotation.getCContact()) || CommonUtils.isBlank(mQuotation.getCFax()) ||
					CommonUtils.isBlank(mQuotation.getCTel())){
				MessageUtils.showToast(_context, "\u8bf7\u5b8c\u5584\u62a5\u4ef7\u65b9\u4fe1\u606f\uff01");
				rv = false;
			}
			if(CommonUtils.isBlank(mQuotation.getCPAddr()) || CommonUtils.isBlank(mQuotation.getCPContact()) ||
					CommonUtils.isBlank(mQuotation.getCPTel()) || CommonUtils.isBlank(mQuotation.getCPName())){
				MessageUtils.showToast(_context, "\u8bf7\u5b8c\u5584\u5ba2\u6237\u4fe1\u606f\uff01");
				rv = false;
			}
			if(CommonUtils.isBlank(mQuotation.getQuotationDate()) || CommonUtils.isBlank(mQuotation.getSN()) ||
					CommonUtils.isBlank(mQuotation.getCustomerNo()) || CommonUtils.isBlank(mQuotation.getValidUntil())){
				MessageUtils.showToast(_context, "\u8bf7\u5b8c\u5584\u62a5\u4ef7\u5355\u4fe1\u606f\uff01");
				rv = false;
			}
			// A null or empty line list also fails, so a quotation cannot be saved or sent without
			// products.
			if(mQuotPros == null || mQuotPros.isEmpty()){
				MessageUtils.showToast(_context, "\u62a5\u4ef7\u5355\u4e2d\u6ca1\u6709\u62a5\u4ef7\u4ea7\u54c1\uff0c\u8bf7\u6dfb\u52a0\u4ea7\u54c1\u540e\u518d\u53d1\u9001\uff01");
				rv = false;
			}
			return rv;
		}catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Returns RESULT_OK with an "isRefresh" flag plus the quotation and its lines, so the caller
	 * gets the edited data whether or not it was saved. If building the result throws, the
	 * exception is swallowed and the screen stays open.
	 */
	final void closeCurrent(boolean isReload){
		try{
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putBoolean("isRefresh", isReload);
			b.putSerializable("quotation", mQuotation);
			b.putSerializable("products",  (Serializable) mQuotPros);
			intent.putExtras(b);
			//给上一个activity传入参数
			setResult(RESULT_OK, intent);
			finish();
		}catch (Exception e) {}
	}
	
	/**
	 * Builds a new quotation with a random UUID id and our company's fields from the login info.
	 * Phone, fax and SN start empty, and both dates start at the current time. OpUserId is not set
	 * here. The empty list lets the adapter and totals work before any product is added.
	 */
	private void createQuotation(){
		isCreate             = true;
		UserInfo   userInfo  = AppContextAttachForStart.getInstance().getLoginInfo(_context);
		mQuotation           = new Quotation();
		
		mQuotation.setId(UUID.randomUUID().toString());
		
		mQuotation.setCompanyId(userInfo.getCompanyId());
		mQuotation.setCName(userInfo.getCompanyName());
		mQuotation.setCAddr(userInfo.getCompanyAddress());
		mQuotation.setCContact(userInfo.getContactName());
		mQuotation.setCTel("");
		mQuotation.setCFax("");
		mQuotation.setQuotationDate(DateUtil.formatTimestamp(System.currentTimeMillis()));//报价单日期
		mQuotation.setSN("");
		mQuotation.setValidUntil(DateUtil.formatTimestamp(System.currentTimeMillis()));//有限期至
		mQuotation.setCurrencyType("\u4eba\u6c11\u5e01");
		mQuotPros = new ArrayList<QuotationProductLine>();
	}
	
	private void findView(){
		edtOurComName			= (EditText) findViewById(R.id.edtOurComName);
		edtOurComAddr			= (EditText) findViewById(R.id.edtOurComAddr);
		edtOurComContact		= (EditText) findViewById(R.id.edtOurComContact);
		edtOurComTel			= (EditText) findViewById(R.id.edtOurComTel);
		edtOurComFax			= (EditText) findViewById(R.id.edtOurComFax);
		
		txtQuotDate             = (TextView) findViewById(R.id.txtQuotDate);
		edtQuotSN				= (EditText) findViewById(R.id.edtQuotSN);
		edtCustNo				= (EditText) findViewById(R.id.edtCustNo);
		txtQuotUntil            = (TextView) findViewById(R.id.txtQuotUntil);
		
		edtComName			    = (EditText) findViewById(R.id.edtComName);
		edtComAddr			    = (EditText) findViewById(R.id.edtComAddr);
		edtContacts			    = (EditText) findViewById(R.id.edtContacts);
		edtTel					= (EditText) findViewById(R.id.edtTel);
		
		
		edtNote					= (EditText) findViewById(R.id.edtNote);
		
		// Created in code rather than found by id, so they are never shown; they only relay picker
		// results.
		edtQuotDate 			= new EditText(_activity);
		edtQuotUntil 			= new EditText(_activity);
	}
	
	//报价单
	final void getData(){
		
		// Each view is copied only if it is bound, otherwise the field becomes null. Any exception
		// ends the copy at that field without notice, so later fields keep their previous values.
		try{
			mQuotation.setCName(edtOurComName == null ? null : 
				edtOurComName.getText().toString());

			mQuotation.setCAddr(edtOurComAddr == null ? null :
				edtOurComAddr.getText().toString());
			
			mQuotation.setCContact(edtOurComContact == null ? null :
				edtOurComContact.getText().toString());
			
			mQuotation.setCTel(edtOurComTel == null ? null :
				edtOurComTel.getText().toString());
			
			mQuotation.setCFax(edtOurComFax == null ? null :
				edtOurComFax.getText().toString());
			
			// The visible date text holds only the date part from toDateOnly, so a midnight time
			// is appended to make a full timestamp: text "D" is stored as "D 00:00:00".
			mQuotation.setQuotationDate(txtQuotDate == null ? null :
				txtQuotDate.getText().toString().trim() + " 00:00:00");
			
			mQuotation.setSN(edtQuotSN == null ? null :
				edtQuotSN.getText().toString());
			
			mQuotation.setCustomerNo(edtCustNo == null ? null :
				edtCustNo.getText().toString());
			
			mQuotation.setValidUntil(txtQuotUntil == null ? null :
				txtQuotUntil.getText().toString().trim() + " 00:00:00");
			
			mQuotation.setCPAddr(edtComAddr == null ? null :
				edtComAddr.getText().toString());
				
			mQuotation.setCPContact(edtContacts == null ? null :
				edtContacts.getText().toString());
			
			mQuotation.setCPTel(edtTel == null ? null :
				edtTel.getText().toString());
			
			mQuotation.setCPName(edtComName == null ? null :
				edtComName.getText().toString());
			
			// Unlike the other fields, a missing note view gives an empty string, and the note is
			// trimmed.
			mQuotation.setNote(edtNote == null ? "" : edtNote.getText().toString().trim());
			
			// Currency is stored by the item's name and the tax rate by its float value, for
			// example 0.13f for the fourth rate item.
			mQuotation.setCurrencyType(((SpinnerItem)spnCurrencyType.getSelectedItem()).get_name());
			mQuotation.setTaxRate(Float.valueOf(((SpinnerItem)spnTaxRate.getSelectedItem()).get_value()));
			
		}catch (Exception e) {
			
		}
	}
		
	/**
	 * Shows a chooser with edit and delete rows. Both rows share one OnGotoItemClick, which
	 * carries the product and the dialog so it can dismiss the chooser after acting.
	 */
	private void getProductOperateDiaolog(QuotationProductLine product){
		
		View view = getLayoutInflater().inflate(R.layout.dialog_products_menu, null);
		AlertDialog alert = new AlertDialog.Builder(this)
		.setTitle("\u8bf7\u9009\u62e9")
		.setView(view)
		.setNegativeButton("\u53d6\u6d88", null)
		.create();
		
		OnClickListener listener = new OnGotoItemClick(product, alert);
		
		//编辑产品
		TableRow trEditProduct = (TableRow) view.findViewById(R.id.trEditProduct);
		trEditProduct.setOnClickListener(listener);
		TableRow trDeleteProduct = (TableRow) view.findViewById(R.id.trDeleteProduct);
		trDeleteProduct.setOnClickListener(listener);
		
		alert.show();
	}

	
	//发送报价单（对话框）
	final Dialog getSendQuotationDialog(){
		// The mail field is prefilled from the quotation's ToMail. SendClick reads it only when
		// the positive button is pressed, so the user's edits count. The message names the
		// customer from CPName.
		View v = getLayoutInflater().inflate(R.layout.dialog_send_quotation, null);
		EditText edtSendToMail = (EditText) v.findViewById(R.id.edtSendToMail);
		edtSendToMail.setText(mQuotation.getToMail());
		Dialog creditLimitsDialog = new AlertDialog.Builder(this)
				.setTitle("\u53d1\u9001\u62a5\u4ef7\u5355")
				.setMessage("\u786e\u8ba4\u5c06\u62a5\u4ef7\u5355\u53d1\u9001\u7ed9\u3010" + mQuotation.getCPName() +"\u3011?")
				.setView(v)
				.setPositiveButton("\u53d1\u9001", new SendClick(edtSendToMail))
				.setNeutralButton("\u53d6\u6d88", null)
				.create();
		
		return creditLimitsDialog;
	}
	
	//初始化
	private void init(){
		// Order matters: mQuotation must exist before findView, setListener and showQuotation, and
		// showQuotation dereferences it. Any exception shows a dialog whose button finishes the
		// activity.
		try{
			setContentView(R.layout.activity_quotation_edit);
			
			final ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			
			_context         = (AppContext) getApplication();
			_activity		 = this;
			
			Bundle bundle =  getIntent().getExtras();
			
			if (null != bundle) {
				setTitle("\u7f16\u8f91\u62a5\u4ef7\u5355");
				mQuotation = (Quotation) bundle.getSerializable("quotation");
				mQuotPros  = (List<QuotationProductLine>) bundle.getSerializable("products");
				// Without a quotation, init returns after the toast and leaves the views unbound
				// and the screen open.
				if(mQuotation == null){
					MessageUtils.showToast(_context, "\u52a0\u8f7d\u62a5\u4ef7\u5355\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u3002");
					return;
				}
				// A quotation passed without an id is treated as a copy. It gets a fresh UUID and
				// isCreate, so saving stores it under the new id.
				if(mQuotation.getId() == null){
					setTitle("\u590d\u5236\u62a5\u4ef7\u5355");
					isCreate = true;
					mQuotation.setId(UUID.randomUUID().toString());
				}
			}else{
				setTitle("\u65b0\u5efa\u62a5\u4ef7\u5355");
				createQuotation();
			}
			
			findView();
			setListener();
			showQuotation();
			
			initBottomButton();
			initQuotationProducts();
		}catch (Exception e) {
			DialogUtil.showTwoButtonDialog(this, null, "\u521d\u59cb\u5316\u62a5\u4ef7\u5355\u51fa\u9519\uff1a"  +e.getMessage(), "\u5173\u95ed", null, true, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							finish();
						}
						
					}, null, null);
		}
	}
	
	/**
	 * Picks the bottom button from the quotation's state. It is hidden when there is no quotation
	 * or ToUserId is non-empty. It becomes Save when OpUserId is null, and Send when the quotation
	 * is new or the login uid matches OpUserId, ignoring case. In any other case the layout
	 * default stays.
	 */
	final void initBottomButton(){
		btnSend = (Button) findViewById(R.id.btnSend);
		if(mQuotation == null){
			btnSend.setVisibility(View.GONE);
		}else if(mQuotation.getToUserId() != null && !"".equalsIgnoreCase(mQuotation.getToUserId())){
			btnSend.setVisibility(View.GONE);
		}else if(mQuotation.getOpUserId() == null){
			btnSend.setVisibility(View.VISIBLE);
			btnSend.setText("\u4fdd\u5b58");
			btnSend.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(checkQuotation()){
						// A save started from this button ends with a toast only, not the closing
						// dialog.
						isFinish = false;
						saveQuotation();
					}
				}
			});
		}else if(isCreate || AppContextAttachForStart.getInstance().getLoginUid().equalsIgnoreCase(mQuotation.getOpUserId())){
			btnSend.setVisibility(View.VISIBLE);
			btnSend.setText("\u53d1\u9001\u62a5\u4ef7\u5355");
			btnSend.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(checkQuotation()){
						getSendQuotationDialog().show();
					}
				}
			});
		}
	}
	
	//初始化货品列表
	private void initQuotationProducts(){
		// The list header holds the currency and tax spinners. The footer holds the add button and
		// both totals, so all of them are found through those inflated views rather than the
		// activity.
		MyListView productsView = (MyListView) findViewById(R.id.lvProducts);
		
		View headerView = getLayoutInflater().inflate(R.layout.activity_quotation_edit_list_header, null);
		View footerView = getLayoutInflater().inflate(R.layout.activity_quotation_edit_list_footer, null);
		
		productsView.setDivider(getResources().getDrawable(R.drawable.li_divider_red));
		productsView.setDividerHeight(1);
		
		imbAddProduct = (ImageButton) footerView.findViewById(R.id.imbAddProduct);
		
		String[] currencyTypeItem = {"\u4eba\u6c11\u5e01", "\u7f8e\u5143", "\u5176\u4ed6"};

		// Tax rate choices as fractions. Each spinner item keeps its float so the saved rate can
		// be matched against it later.
		float[] taxRate = {0.00f, 0.03f, 0.06f, 0.13f, 0.17f};//0,3%,6%,13%,17%
		List<SpinnerItem> currencyList = new ArrayList<SpinnerItem>();
		List<SpinnerItem> taxRateList = new ArrayList<SpinnerItem>();
		for(int i = 0; i < currencyTypeItem.length; i++){
			// Item ids equal their list index, so setSelection(get_id()) below selects the
			// matching position.
			currencyList.add(new SpinnerItem(i, currencyTypeItem[i], 0f));
		}
		for (int i = 0; i < taxRate.length; i++){
			// Percent format turns a fraction into its display text, for example 0.03f into "3%".
			NumberFormat nf = NumberFormat.getPercentInstance(); 
			taxRateList.add(new SpinnerItem(i, nf.format(taxRate[i]), taxRate[i]));
		}
		
		spnCurrencyType = (Spinner) headerView.findViewById(R.id.spnCurrencyType);
		spnTaxRate=(Spinner) headerView.findViewById(R.id.spnTaxRate);
		ArrayAdapter<SpinnerItem> currencyAdapter=new ArrayAdapter<SpinnerItem>(_activity, R.layout.spinner_simple_item,currencyList);
		ArrayAdapter<SpinnerItem> taxRateAdapter=new ArrayAdapter<SpinnerItem>(_activity, R.layout.spinner_simple_item, taxRateList);
		currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		taxRateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCurrencyType.setAdapter(currencyAdapter);
		spnTaxRate.setAdapter(taxRateAdapter);
		// Picking a rate stores it in the quotation and redisplays the taxed total immediately.
		spnTaxRate.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					mQuotation.setTaxRate(Float.valueOf(((SpinnerItem)parent.getItemAtPosition(position)).get_value()));
					setTotalMoney();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
		});
		
		// Header and footer are added before setAdapter, which older Android versions require. The
		// header shifts every line's list position by one, which onItemClick undoes.
		productsView.addHeaderView(headerView);
		productsView.addFooterView(footerView);
		
		adapter = new ProductsAdapter(this);
		productsView.setAdapter(adapter);
		productsView.setOnItemClickListener(this);
		
		txtTotal          = (TextView) footerView.findViewById(R.id.txtTotal);
		txtTaxTotal       = (TextView) footerView.findViewById(R.id.txtTaxTotal);
		
		// Must run before setTotalMoney, which needs total to be set; selecting a tax rate below
		// can already call it through the spinner's listener.
		reCalcTotalMoney();
		
		// Currency is matched with contains, and the first item whose name appears in the stored
		// value wins.
		for(SpinnerItem sp : currencyList){
			if(mQuotation.getCurrencyType().contains(sp.get_name())){
				spnCurrencyType.setSelection(sp.get_id());
				break;
			}
		}
		for(SpinnerItem sp : taxRateList){
			// Rates are matched by exact float equality against the same constants. A stored rate
			// that equals none of them leaves the first item, 0%, selected.
			if(mQuotation.getTaxRate() == sp.get_value()){
				spnTaxRate.setSelection(sp.get_id());
				break;
			}
		}
		// Shows totals even when the spinner listener does not fire, as when the selection stays
		// at position 0.
		setTotalMoney();
		
		imbAddProduct.setOnClickListener(this);
		ScrollView pageScroll = (ScrollView) findViewById(R.id.activity_quotation_edit_pagescroll);
		pageScroll.scrollTo(0, 0);
	}
	
	
	/**
	 * Runs on a worker thread and gives each incoming line a new UUID id and this quotation's id.
	 * A line that fails the cast ends the loop; lines before it are still added.
	 */
	private void loadQuotationProducts(final ArrayList param){
		Runnable r = new Runnable(){
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = MSG_OK;
				final List<QuotationProductLine> added = new ArrayList<QuotationProductLine>();
				try {
					for(Object o : param){
						QuotationProductLine p = (QuotationProductLine)o;
						p.setId(UUID.randomUUID().toString());
						p.setQuotaionId(mQuotation.getId());
						added.add(p);
					}
				} catch (Exception e) {
					msg.obj = e.getMessage();
				}
				// The list is changed only on the UI thread, where the adapter reads it. The post
				// is queued before the MSG_OK message on the same handler, so the lines are in
				// place when MSG_OK refreshes the list and totals.
				handler.post(new Runnable(){
					@Override
					public void run() {
						if(mQuotPros != null){
							mQuotPros.addAll(added);
						}
					}
				});
				handler.sendMessage(msg);
			}
		};
		TaskExecutor.getInstance().executeNormal(r);
		dialog = ProgressDialogUtil.show(this, "\u6b63\u5728\u6dfb\u52a0\u4ea7\u54c1...");
	}
	
	/**
	 * Rebuilds total from scratch by summing each line's amount, for example 30 and 45.5 give
	 * 75.5. A null or empty list gives zero.
	 */
	final void reCalcTotalMoney(){
		total = BigDecimal.ZERO;
		if(mQuotPros == null || mQuotPros.isEmpty()){
			return;
		}
		for(QuotationProductLine p : mQuotPros){
			total = total.add(p.amount);
		}
	}
	
	//关闭页面
	private void saveAndClose(){
		// A new quotation whose OpUserId is set closes at once with a refresh and no prompt.
		if(isCreate && mQuotation.getOpUserId() != null){//create
			closeCurrent(true);
		}else{//edit
			// Offers the three-way prompt only while the quotation has a null or empty ToUserId. Its
			// handlers save then close, do nothing, or close without saving.
			if(mQuotation.getToUserId() == null || "".equalsIgnoreCase(mQuotation.getToUserId())){
				DialogUtil.showThreeButtonDialog(this, "\u63d0\u793a", "\u662f\u5426\u4fdd\u5b58\u540e\u8fd4\u56de\uff1f", "\u4fdd\u5b58", "\u53d6\u6d88", "\u4e0d\u4fdd\u5b58", false,new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// true makes MSG_SAVE_OK show a dialog whose confirm closes the screen.
						isFinish = true;
						saveQuotation();
					}
				}, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
					}
				}, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						closeCurrent(false);
					}
				}, null);
			} else {
				// A quotation with a non-empty ToUserId closes without a prompt and without
				// saving.
				closeCurrent(false);
			}
		}
	}
	
	//保存货品报价单
	final void saveQuotation(){
		
		// getData runs on the UI thread before the worker starts, because the worker reads only
		// mQuotation and mQuotPros, never the views. If saving the header throws, the product save
		// is skipped and msg.obj carries the error text.
		getData();	
		
		Runnable r = new Runnable(){
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = MSG_SAVE_OK;
				try {
					ApiQuotation.saveQuotaionInfo(_context, mQuotation);
					ApiQuotation.saveQuotationProducts(_context, mQuotation.getId(), mQuotPros);
				} catch (Exception e) {
					msg.obj = e.getMessage();
				}
				handler.sendMessage(msg);
			}
		};
		TaskExecutor.getInstance().executeInBackground(r);
		dialog = ProgressDialogUtil.show(_activity, "\u6b63\u5728\u4fdd\u5b58\uff0c\u8bf7\u7a0d\u5019...");
	}
	
	//发送报价单
	final void sendQuotation(String toUserMail){
		// Called on a worker thread from SendClick, so every outcome goes through the handler. An
		// empty or null address only reports MSG_INFO. Otherwise the header and lines are saved
		// first, so the send uses the data that checkQuotation copied from the form.
		Message msg = new Message();
		msg.what = MSG_INFO;
		try{
			if(toUserMail == null || "".equals(toUserMail)){
				msg.obj = "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u90ae\u7bb1\uff01";
				handler.sendMessage(msg);
				return;
			}
			ApiQuotation.saveQuotaionInfo(_context, mQuotation);
			ApiQuotation.saveQuotationProducts(_context, mQuotation.getId(), mQuotPros);
			
			boolean isOK = ApiQuotation.sendQuotation(_context, mQuotation.getId(), toUserMail);
			
			if(isOK){
				handler.sendEmptyMessage(MSG_SEND_QUOTATION_OK);
			}else{
				msg.obj = "\u53d1\u9001\u5931\u8d25\uff01";
				handler.sendMessage(msg);
			}
		}catch (Exception e) {
			msg.obj = "\u53d1\u9001\u62a5\u4ef7\u5355\u51fa\u73b0\u5f02\u5e38\uff01\u8be6\u60c5\uff1a" + e.toString();
			handler.sendMessage(msg);
		}
	}
	
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Message text is empty when msg.obj is null, which is the success case for a save.
			String message = (msg.obj == null ? "" : msg.obj.toString());
			switch (msg.what) {
			case MSG_OK:
				// Refreshes the list, then rebuilds and shows the totals after lines were added.
				adapter.notifyDataSetChanged();
				reCalcTotalMoney();
				setTotalMoney();
				dialog.dismiss();
				break;
				
			case MSG_SAVE_OK:
				// A dialog appears when closing was requested or the save failed. Empty text shows
				// the success wording, and other text shows the error.
				if(isFinish || msg.obj != null){
					final Object savedObj = msg.obj;
					DialogUtil.showTwoButtonDialog(QuotationEditActivity.this, "\u63d0\u793a", message.equals("") ? "\u4fdd\u5b58CSV\u683c\u5f0f\u62a5\u4ef7\u5355\u6210\u529f\u3002" : message, "\u786e\u5b9a", null, false, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							// A saved quotation closes with a refresh; a failed save offers the prompt again.
							if(savedObj == null){
								closeCurrent(true);
							}else{
								saveAndClose();
							}
						}
					}, null, null);
				}else{
					MessageUtils.showToast(QuotationEditActivity.this, "\u4fdd\u5b58\u6210\u529f\u3002");
				}
				// The progress dialog is dismissed after the result dialog is shown.
				dialog.dismiss();
				break;
				
				
			case MSG_SEND_QUOTATION_OK:
				DialogUtil.showTwoButtonDialog(QuotationEditActivity.this, "\u53d1\u9001\u62a5\u4ef7\u5355", "\u4fdd\u5b58CSV\u683c\u5f0f\u62a5\u4ef7\u5355\u6210\u529f\uff0c\u8be5\u62a5\u4ef7\u5355\u5c06\u4f1a\u53d1\u9001\u5230\u5bf9\u65b9\u90ae\u7bb1\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536\u3002", "\u786e\u5b9a", null, false, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						closeCurrent(true);
					}
				}, null, null);
				dialog.dismiss();
				break;
			case MSG_SEND_QUOTATION_FAIL:
			// Both cases show msg.obj's text as a toast, such as a send failure or a missing
			// address.
			case MSG_INFO:
				dialog.dismiss();
				MessageUtils.showToast(QuotationEditActivity.this, message);
				break;
			}
		}
	};

	//设置监听
	private void setListener(){
		// Taps on the date text views reach onClick, which opens the picker on the matching hidden
		// field.
		txtQuotDate.setOnClickListener(this);
		
		txtQuotUntil.setOnClickListener(this);
		
		ImageButton btnOpenCompanySearch = (ImageButton) findViewById(R.id.imbtnSearchCompany);
		btnOpenCompanySearch.setOnClickListener(this);
		
		edtQuotDate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// formatDateString normalizes the picked text before it is stored, and the raw
				// picked text is shown in the visible view.
				mQuotation.setQuotationDate(DateUtil.formatDateString(CommonUtils
						.clearNull(edtQuotDate.getText().toString())));
				txtQuotDate.setText(edtQuotDate.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		edtQuotUntil.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mQuotation.setValidUntil(DateUtil.formatDateString(CommonUtils
						.clearNull(edtQuotUntil.getText().toString())));
				txtQuotUntil.setText(edtQuotUntil.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	//计算报价单公式
	final void setTotalMoney(){
		// The taxed total is total × (1 + rate), each value rounded half up to two places and
		// grouped by formatThousands. Example: total 100 at rate 0.13 shows 100.00 and 113.00.
		BigDecimal gross = total.multiply((new BigDecimal(1 + mQuotation.getTaxRate())));
		txtTotal.setText(CommonUtils.formatThousands(total.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
		txtTaxTotal.setText(CommonUtils.formatThousands(gross.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
	}
	//显示报价单
	private void showQuotation(){
		// Normalizes the three dates in place before display; the date text views then show only
		// the date part via toDateOnly.
		mQuotation.setQuotationDate(DateUtil.formatDateString(mQuotation.getQuotationDate()));
		mQuotation.setValidUntil(DateUtil.formatDateString(mQuotation.getValidUntil()));
		mQuotation.setOpDate(DateUtil.formatDateString(mQuotation.getOpDate()));
		
		edtOurComName.     setText(mQuotation.getCName());
		edtOurComAddr.     setText(mQuotation.getCAddr());
		edtOurComContact.  setText(mQuotation.getCContact());
		edtOurComTel.	   setText(mQuotation.getCTel());
		edtOurComFax.      setText(mQuotation.getCFax());
		txtQuotDate.       setText(DateUtil.toDateOnly(mQuotation.getQuotationDate()));
		edtQuotSN.         setText(mQuotation.getSN());
		edtCustNo.         setText(mQuotation.getCustomerNo());
		txtQuotUntil.      setText(DateUtil.toDateOnly(mQuotation.getValidUntil()));
		edtComName.        setText(mQuotation.getCPName());
		edtComAddr.        setText(mQuotation.getCPAddr());
		edtContacts.       setText(mQuotation.getCPContact());
		edtTel.            setText(mQuotation.getCPTel());
		edtNote.      	   setText(mQuotation.getNote());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			switch (requestCode) {
			case ADD_PRODUCTS:
				if (resultCode == RESULT_OK) {
					ArrayList<QuotationProductLine> pros = new ArrayList<QuotationProductLine>();
					pros = (ArrayList<QuotationProductLine>) data.getSerializableExtra("products");
					// A null or empty selection is ignored, so no progress dialog or worker
					// starts.
					if(pros != null && !pros.isEmpty()){
						loadQuotationProducts(pros);
					}
				}
				break;
			case EDIT_PRODUCT:
				if(resultCode == RESULT_OK){
					QuotationProductLine quotationPorduct = (QuotationProductLine) data.getSerializableExtra("quotationProduct");
					if(quotationPorduct != null){
						// Updates the line in place and adjusts total by the difference instead of
						// summing again. Example: total 100, old amount 30, new amount 45 gives
						// 115. The editor's recomputed line total is the new amount.
						mQuotPros.get(editPos).productCode = quotationPorduct.productCode;
						mQuotPros.get(editPos).productName = quotationPorduct.productName;
						mQuotPros.get(editPos).price = quotationPorduct.price;
						mQuotPros.get(editPos).unitPrice = quotationPorduct.unitPrice;
						mQuotPros.get(editPos).discount = quotationPorduct.discount;
						mQuotPros.get(editPos).quantity = quotationPorduct.quantity;
						total = total.subtract(mQuotPros.get(editPos).amount).add(quotationPorduct.total);
						mQuotPros.get(editPos).amount = quotationPorduct.total;
						mQuotPros.get(editPos).remark = quotationPorduct.remark;
						setTotalMoney();
						adapter.notifyDataSetChanged();						
						editPos = -1;
					}	
				}
				break;
			}
			// 选择客户公司后返回
			if (resultCode == 2) {
				switch (requestCode) {
				case SEARCH_COMPANY:
					Bundle bundle = data.getExtras();
					
					edtComAddr.setText(bundle.getString("Address"));
					edtComName.setText(bundle.getString("Name"));
					edtContacts.setText(bundle.getString("Contact"));
					edtTel.setText(bundle.getString("ContactPhone"));
					mQuotation.setCustomerId(bundle.getString("CompanyId"));
					mQuotation.setCPName(bundle.getString("Name"));
					
					break;
				}
			}
		} catch (Exception ex) {
			
		}
	}
	
	@Override
	public void onClick(View v) {
		try{
			switch (v.getId()){
			case R.id.txtQuotDate:
				// The picker writes its result into the hidden field, whose watcher updates the
				// visible text and the quotation.
				DateTimePickerDialog dateTimePicK = new DateTimePickerDialog(_activity);
				dateTimePicK.dateTimePicKDialog(edtQuotDate, 1);
				break;
				
			case R.id.txtQuotUntil:
				DateTimePickerDialog dateTimePickK = new DateTimePickerDialog(_activity);
				dateTimePickK.dateTimePicKDialog(edtQuotUntil, 1);
				break;
			case R.id.imbtnSearchCompany:
				Intent intent = new Intent(this,CounterPartySearchActivity.class);
				Bundle b = new Bundle();
				// The request code is also passed as an extra, in addition to
				// startActivityForResult.
				b.putInt("requestCode", SEARCH_COMPANY);
				intent.putExtras(b);
				startActivityForResult(intent,SEARCH_COMPANY);
				break;
			case R.id.imbAddProduct:
				Intent intentAddProduct = new Intent(_activity, ProductsSelectActivity.class);
				startActivityForResult(intentAddProduct, ADD_PRODUCTS);
				break;
			}
		} catch (Exception e){
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//编辑货品明细
		QuotationProductLine product = (QuotationProductLine) parent.getItemAtPosition(position);
		// Position minus one removes the header row. The header gives -1 and is ignored, and the
		// footer yields a null item, so neither opens the chooser.
		editPos = position - 1;
		if(editPos >= 0 && product != null){
			getProductOperateDiaolog(product);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing back runs the save prompt instead of closing. Returning true consumes every
		// key-up event.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			saveAndClose();
		}
		return true;
	}
	
	@Override  
    public boolean onOptionsItemSelected(MenuItem item) {    
        switch (item.getItemId()){ 
	        case android.R.id.home:
	        	// The action bar's up button goes through the same save prompt as back.
	        	saveAndClose();
	        break;
        }
        return true;
    }
	
	/**
	 * Reads mQuotPros live, so any change to the list must be followed by notifyDataSetChanged.
	 */
	class ProductsAdapter extends BaseAdapter{
		LayoutInflater inflater = null ;
		Context context = null;
		
		
		public ProductsAdapter(Context context) {
			inflater = 	LayoutInflater.from(context);
			this.context = context;
		}
		@Override
		public int getCount() {
			return mQuotPros == null ? 0 : mQuotPros.size();
		}

		@Override
		public Object getItem(int position) {
			return mQuotPros == null ? null : mQuotPros.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				// Recycled rows are reused, and only new rows inflate the layout.
				convertView = inflater.inflate(R.layout.quotation_product_item, null);
			}
			
			QuotationProductLine product = (QuotationProductLine) getItem(position);
			
			((TextView)   convertView.findViewById(R.id.txtNo))        .setText(product.productCode);
			((TextView)   convertView.findViewById(R.id.txtName))      .setText(product.productName);
			((TextView)   convertView.findViewById(R.id.txtPrice1))    .setText(CommonUtils.formatThousands(product.price.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			((TextView)   convertView.findViewById(R.id.txtCount))     .setText(CommonUtils.formatThousands(product.amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			((TextView)   convertView.findViewById(R.id.txtRemark))    .setText(product.remark);
			
			return convertView;
		}
	}
	/**
	 * Acts on the product chosen in the chooser. Edit opens the line editor under EDIT_PRODUCT,
	 * and editPos from onItemClick tells the result which line to update. Delete removes the
	 * product by object and rebuilds the totals from scratch.
	 */
	final class OnGotoItemClick implements OnClickListener{
		
		QuotationProductLine  product;
		AlertDialog dialog;
		
		OnGotoItemClick(QuotationProductLine product, AlertDialog dialog){
			this.product = product;
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.trEditProduct: 
				Intent intent = new Intent(_activity, QuotationProductEditActivity.class);
				
				intent.putExtra("quotationId", product.getQuotaionId());
				intent.putExtra("quotationProductId", product.getId());
				// The whole quotation goes along with the line's ids; the editor reads the line
				// itself from "quotationProduct".
				intent.putExtra("Quotation", mQuotation);
				intent.putExtra("quotationProduct", product);
				startActivityForResult(intent, EDIT_PRODUCT);
				
				this.dialog.dismiss();
				 break;
				 
			case R.id.trDeleteProduct:
				mQuotPros.remove(product);
				adapter.notifyDataSetChanged();
				reCalcTotalMoney();
				setTotalMoney();
				this.dialog.dismiss();
				break;
			}
		}
	}
	/**
	 * Holds the send dialog's mail field so the address is read when the send button is pressed.
	 */
	final class SendClick implements DialogInterface.OnClickListener{
		
		EditText edtSendToMail = null;
		
		SendClick(EditText edtSendToMail){
			this.edtSendToMail = edtSendToMail;
		}
		
		@Override
		public void onClick(DialogInterface v, int which) {
			// Sending saves and mails through the network, so it runs in the background like a save;
			// the handler dismisses the progress dialog.
			final String mail = edtSendToMail.getText().toString();
			TaskExecutor.getInstance().executeInBackground(new Runnable() {
				@Override
				public void run() {
					sendQuotation(mail);
				}
			});
			dialog = ProgressDialogUtil.show(_activity, "\u6b63\u5728\u53d1\u9001\u4e2d...");
		}
		
	}
}
