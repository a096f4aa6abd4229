/*
 * Runs a step-by-step question-and-answer session that fills in a contract from a template. It
 * loads the contract record, fetches a two-level tree of QA nodes, and shows one node at a time,
 * building the screen from the node's bind type or QA type. Pressing next submits the answer,
 * reloads the whole tree from the server and then advances. Position is held in mThisQaIndex and
 * mThisQaChildIndex into mTreeTemplateQas, and mThisQa points at the node on screen. Table and
 * clause-content nodes render in a WebView whose script exchanges data through the inner bridge
 * classes and the shared fields mWebValues and mWebViewApiResultText. Child screens report back
 * through onActivityResult request codes 2, 3, 4, 5 and 201.
 */
package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.norletor.util.JsonNode;
import com.rd.api.ApiContract;
import com.rd.api.ApiPersonalCenter;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.Contract;
import com.rd.bean.ContractQaExtras;
import com.rd.bean.FieldValue;
import com.rd.bean.TreeTemplateQa;
import com.rd.bean.StringTriple;
import com.rd.common.ObjectInstanceUtils;
import com.rd.common.ProgressDialogUtil;
import com.rd.common.LogUtil;
import com.rd.common.DialogUtil;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;
import com.rd.common.ReflectionInvoker;
import com.rd.common.DateUtil;
import com.rd.common.ImageUtil;
import com.rd.widget.lawyer.LawyerInfoActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import hirondelle.date4j.DateTime;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

/**
 * 合同QA操作
 *
 */
public class ContractQaActivity extends BaseSherlockActivity {
	/**
	 * 模板ID
	 */
	String mTemplateId;
	/**
	 * 合同ID
	 */
	String mContractId;
	/**
	 * 章节ID
	 */
	String mClauseId = "";
	/**
	 * 获取QA的api返回的模板信息
	 */
	JsonNode mTemplateInfo;
	/**
	 * 【树型结构】包含的所有QA
	 */
	List mTreeTemplateQas;
	/**
	 * 显示QA在list中的索引位置
	 */
	int mThisQaIndex = 0;
	/**
	 * 显示QA中在list中的子QA索引位置
	 */
	int mThisQaChildIndex = -1;
	/**
	 * 【树型结构】全部的QA个数（包含子QA）
	 */
	int mTotalQaCount;
	/**
	 * 是否从合同制作页面过来的
	 */
	Boolean mIsFromContractEditor = false;
	/**
	 * 合同具体信息
	 */
	Contract mContract;
	/**
	 * 显示QA
	 */
	TreeTemplateQa mThisQa;
	/**
	 * 显示的QA的ID（qas中调用）
	 */
	String mQaId;
	/**
	 * 显示的QA的类型（qas中调用）
	 */
	String mQaType;
	/**
	 * 显示的QA提示文本（qas中调用）
	 */
	String mQaText;
	
	/**
	 * 是否只显示一个QA
	 */
	Boolean mOnlyThisQa;

	/**
	 * 显示提示公共TextView
	 */
	TextView mTooltipText;
	/**
	 * 显示通用的LinearLayout
	 */
	LinearLayout mLayout;
	
	/**
	 * 当前活动
	 */
	Activity mActivity;
	/**
	 * 全局变量
	 */
	AppContext mAppcontext;

	/**
	 * 加载对话框
	 */
	ProgressDialog mLoadingDialog;

	Handler mHandler;

	/**
	 * 处理基本的WebView，txt值得的更新
	 */
	Handler mWebViewDateHandler;

	/**
	 * 处理Table WebView，td点击后值得的更新
	 */
	String mWebViewApiResultText;

	/**
	 * 基本项目的主布局
	 */
	LinearLayout layoutQa;

	/**
	 * 标识是否进行动画处理
	 */
	int switching = 0;
	
	/**
	 * 待保存的条款内容QA
	 */
	TreeTemplateQa mClauseContentQa;

	/**
	 * WebView of the table or clause-content QA now on screen. showTableQa and showClauseContentQa
	 * replace it each time they run. The javascript: calls in onActivityResult,
	 * submitValue2WebView and saveClauseContentQa all go to whichever page it holds at that
	 * moment.
	 */
	WebView mWebView;
	
	/**
	 * Text passed between the activity and the page. It is seeded from the QA's ThisAnswer when a
	 * web QA is shown and overwritten by the page through toSetWebValue, toSubmitContent or
	 * saveClauseContentQa. saveTableQa and doSaveClauseContentQa read it; for clause content it
	 * holds ids and values joined by "&idsAndValuesSeperator;".
	 */
	String mWebValues;
	
	/**
	 * Created in onCreate. Any message sent to it runs doSaveClauseContentQa and its contents are
	 * ignored, which lets the page's submit callback start the save from the bridge.
	 */
	Handler mWebViewClauseContentSubmitHandler;
	
	Bitmap bmpHead;
	
	/**
	 * 检查是否有断点，有则让用户选择继续或从头开始
	 */
	final void doBreakpointQa(){
		// The breakpoint map stores the QaId and QaType where the user stopped.
		// initTreeListAndDoQa calls this only when BreakPoint is non-empty.
		String breakId = mContract.BreakPoint.get("QaId").toString();
		String breakType = mContract.BreakPoint.get("QaType").toString();
		
		TreeTemplateQa qaChild = null;
		int qaParentNum = -1;
		int qaChildNum = -1;
		// Scans each top-level node and then its children for a node whose id and type both match,
		// ignoring case. qaParentNum ends as the matching node's top-level position, and
		// qaChildNum ends as its child position, or -1 when the match is a top-level node.
		for(TreeTemplateQa qa:(List<TreeTemplateQa>)mTreeTemplateQas){
			// The break comes at the top of the next pass, before qaParentNum is incremented, so
			// the parent index stays on the node that matched. For example, a match at child 2 of
			// parent 3 leaves parentNum 3 and childNum 2.
			if(qaChild!=null){
				break;
			}
			qaParentNum++;
			if(breakId.equalsIgnoreCase(qa.Id) && breakType.equalsIgnoreCase(qa.Type)){
				qaChild = qa;
				qaChildNum = -1;
			}else if(qa.Children!=null && qa.Children.size()>0){
				// Reset for every parent, so a failed child scan does not carry its last count
				// into the next parent.
				qaChildNum = -1;
				for(TreeTemplateQa subQa:qa.Children){
					qaChildNum++;
					if(breakId.equalsIgnoreCase(subQa.Id) && breakType.equalsIgnoreCase(subQa.Type)){
						qaChild = subQa;
						break;
					}	
				}
				
			}else{
				qaChildNum = -1;
			}
		}		
		
		// With no match, for example a breakpoint node that is no longer in the tree, the session
		// simply starts from the beginning.
		if(qaChild!=null){
			final int parentNum = qaParentNum;
			final int childNum = qaChildNum;
			final TreeTemplateQa breakQa = qaChild;
			DialogUtil.showTwoButtonDialog(mActivity, "选择QA的方式", "您有未完成的QA\r\n请选择你希望的方式：", "继续未完成的QA", "从头开始", false,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//跳转到指定的QA内容
							mThisQa = breakQa;
							// Both indices are set before loading because the load callback calls
							// updateTreeCurrentQa, which writes the fetched data into the node
							// these indices point to.
							mThisQaIndex = parentNum;
							mThisQaChildIndex = childNum;
							// forward is true, so if the breakpoint node is marked Skip the walk
							// continues to the next node rather than going back.
							loadAndShowQa(breakQa.Id, breakQa.Type, breakQa.BindType == null ? "" : breakQa.BindType, true);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// mThisQa is still null at this point, so getNextQa starts from the
							// first top-level node.
							showNextQa();
						}
					}, null);
		}else{
			showNextQa();
		}
	}
	
	/**
	 * 中途退出
	 */
	final void doQuit() {
		// Result code 1 is set only when the activity was opened from the contract editor; in
		// every other case it finishes without setting a result.
		if(mIsFromContractEditor){
			setResult(1);
		}
		finish();
	}

	/**
	 * 保存条款内容至后台
	 */
	final void doSaveClauseContentQa(){
		try {
			// Reads the node stored by saveClauseContentQa and the page values that the bridge
			// wrote just before this save was triggered.
			TreeTemplateQa thisQa = mClauseContentQa;
			String webValues = mWebValues;
			String ids = "";
			String values = "";
			try{
				// For example, "a,b&idsAndValuesSeperator;1,2" gives ids "a,b" and values "1,2".
				// Without the separator, ids keeps the whole string and the out-of-range read
				// leaves values empty. A null value leaves both empty.
				String[] splits = webValues.split("&idsAndValuesSeperator;");
				ids = splits[0];
				values = splits[1];
			}catch(Exception e){
				
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("templateId", mTemplateId);
			params.put("ContractId", mContractId);
			params.put("QaId", thisQa.Id);
			params.put("QaType", thisQa.Type);
			// Sends the node's stored Answer, while the page content goes in ids and values.
			params.put("Answer", thisQa.Answer);
			params.put("ids", ids);
			params.put("values", values);
			params.put("ClauseId", thisQa.ClauseId);
			submitQa(params);
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
	}

	
	/**
	 * 加载并显示律师头像
	 * @param iv
	 * @param userId
	 * @param userName
	 */
	@SuppressLint("HandlerLeak")
	private void loadLawyerHeadImage(final ImageView iv,final String userId, final String userName){
		// Tapping the avatar opens the lawyer profile under request 201; when it returns with a
		// positive result, onActivityResult reloads the current QA.
		iv.setClickable(true);
		iv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mAppcontext, LawyerInfoActivity.class);
				intent.putExtra("id", userId);
				startActivityForResult(intent,201);				
			}});
		final ImageView iv2 = iv;
		// Created on the UI thread so the worker below can hand it the bitmap. A null bitmap falls
		// back to the default head scaled to 32x32 with its corners rounded at radius 16.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if ((Bitmap)msg.obj!=null){
					iv2.setImageBitmap((Bitmap) msg.obj);
				}else{
					 Bitmap bmp = ImageUtil.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_head1), 32, 32);
					 Bitmap bmp2 = ImageUtil.roundCorners(bmp, 16);
					 iv2.setImageBitmap(bmp2);
				}
			}
		};
		// The image fetch runs on TaskExecutor so the network call stays off the UI thread.
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = ApiPersonalCenter.getHeadUseCache(mAppcontext, userId, "small");
					if(bitmap!=null){
						bitmap = ImageUtil.scaleBitmap(bitmap, 32, 32);	
					}
				} catch (Exception e) {
					// Failures whose message mentions "timed out" or "unknown" are not logged, and
					// any other failure is. In both cases bitmap stays null, so the default head
					// is shown.
					String httpTxt = e.getMessage() == null ? "" : e.getMessage();
					if(httpTxt!=null){
						httpTxt = httpTxt.toLowerCase();
					}
					if(!httpTxt.contains("timed out") && 
					   !httpTxt.contains("unknown")){
						LogUtil.logException(e);
					}
				}
				// The what value 101 is only a tag; the handler reads only obj.
				handler.sendMessage(handler.obtainMessage(101, bitmap));
			}
		});
	}	
	
	/**
	 * 保存非模板数据
	 */
	private void saveClauseContentQa(TreeTemplateQa thisQa){
		try {
			// The node is kept so that the bridge, and doSaveClauseContentQa after it, know which
			// QA the submit belongs to.
			mClauseContentQa = thisQa;
			// Only asks the page to submit. The real save happens later, when the page calls back
			// toSubmitContent or saveClauseContentQa, so saveThisQa returns before anything is
			// sent.
			mWebView.loadUrl("javascript:submitcontent();");
		} catch (Exception e) {
			
		}
	}	
	
	/**
	 * 保存绑定交易对手至后台
	 */
	private void saveCounterPartyBind(TreeTemplateQa thisQa){
		try{
			// Operate is JSON whose Bindings list becomes StringTriple items. As
			// showCounterPartyBind uses them, first is the field tag, second the label and third
			// the initial value.
			String ops = thisQa.Operate;
			JsonNode temp = new JsonNode(ops);
			List<StringTriple> bindings = ObjectInstanceUtils.parseListAs(temp.get("Bindings").getList(),StringTriple.class);
			View entityButton;
			Map<String, Object> params = new HashMap<String, Object>();
			StringBuilder ids = new StringBuilder();
			StringBuilder values = new StringBuilder();
			// View id 1 is the counterparty button that showCounterPartyBind renumbers. Its tag
			// holds the chosen counterparty id, set from Entity or by onActivityResult for request
			// 2.
			entityButton = ContractQaActivity.this.findViewById(1);
			if(entityButton!=null){
				// Every id and every value is followed by the separator, so the two strings stay
				// parallel. For example, a counterparty 42 and one name binding give ids
				// "CounterPartyId&idandvalueseperator;name&idandvalueseperator;".
				ids.append("CounterPartyId").append("&idandvalueseperator;");
				values.append(entityButton.getTag().toString()).append("&idandvalueseperator;");
			}
			for(StringTriple bind : bindings){
				// Each binding is expected to have an EditText tagged with its first field inside
				// mLayout, the view built by showCounterPartyBind.
				EditText etDetail = (EditText) mLayout.findViewWithTag(bind.first);
				ids.append(bind.first).append("&idandvalueseperator;");				
				values.append(etDetail.getText()).append("&idandvalueseperator;");
			}
			params.put("templateId", mTemplateId);
			params.put("contractId", mContractId);
			params.put("ids", ids);
			params.put("values", values);
			params.put("bindType", "CounterParty");
			// On success submitQaBind reloads the tree and moves to the next node; on failure it
			// shows a dialog and stays on this node.
			submitQaBind(params);
		}catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}		
	}
	
	/**
	 * 保存其他绑定至后台
	 * @param thisQa
	 */
	private void saveOtherBind(TreeTemplateQa thisQa){
		try{
			String ops = thisQa.Operate;
			JsonNode temp = new JsonNode(ops);
			// Same Bindings parsing as the counterparty save, but with no id-1 button involved,
			// because showOtherBind hides that button.
			List<StringTriple> bindings = ObjectInstanceUtils.parseListAs(temp.get("Bindings").getList(),StringTriple.class);
			Map<String, Object> params = new HashMap<String, Object>();
			StringBuilder ids = new StringBuilder();
			StringBuilder values = new StringBuilder();
			for(StringTriple bind : bindings){
				EditText etDetail = (EditText) mLayout.findViewWithTag(bind.first);
				ids.append(bind.first).append("&idandvalueseperator;");				
				values.append(etDetail.getText()).append("&idandvalueseperator;");
			}
			params.put("TemplateId", mTemplateId);
			params.put("ContractId", mContractId);
			params.put("ids", ids);
			params.put("values", values);
			params.put("bindType", "Other");
			submitQaBind(params);
		}catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}		
	}
	
	/**
	 * 保存绑定合同主体至后台
	 */
	private void savePartyBind(TreeTemplateQa thisQa){
		try{
			// The spinner tagged "legalentity" exists only when the bindings include a "name"
			// entry, because showPartyBind creates it inside that branch.
			Spinner entitySpinner = (Spinner)mLayout.findViewWithTag("legalentity");
			String ops = thisQa.Operate;
			JsonNode temp = new JsonNode(ops);
			List<StringTriple> bindings = ObjectInstanceUtils.parseListAs(temp.get("Bindings").getList(),StringTriple.class);
			String owner = "";
			Map<String, Object> params = new HashMap<String, Object>();
			StringBuilder ids = new StringBuilder();
			StringBuilder values = new StringBuilder();
			EditText etDetail;
			if(entitySpinner!=null){
				// The spinner's last item is the "other" entry with an empty Value, appended by
				// showPartyBind. Choosing it means a new entity whose name is typed into the field
				// tagged "legalentityname".
				FieldValue data = (FieldValue)entitySpinner.getSelectedItem();
				owner = data.Value;
				String tempData = data.Name;
				if("".equalsIgnoreCase(owner)){ //加新的合同主体
					EditText etEntityName = (EditText) mLayout.findViewWithTag("legalentityname");
					tempData = etEntityName.getText().toString();
					if("".equalsIgnoreCase(tempData)){
						// When validation fails, the loading dialog is closed and the method
						// returns without submitting, so the user stays on this node to correct
						// the input.
						if (mLoadingDialog!=null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
						String hintMessage = getResources().getString(R.string.my_records_add_alert);
						MessageUtils.showToast(mActivity.getApplicationContext(), hintMessage);
						etEntityName.requestFocus();
						return;
					}
				} else {
					// An existing entity whose name is shorter than three characters, or is an
					// "unknown" placeholder, is rejected before submitting.
					if(tempData.length()<3 || tempData.equalsIgnoreCase("未知") || tempData.equalsIgnoreCase("unknow")){
						if (mLoadingDialog!=null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
						MessageUtils.showToast(mActivity.getApplicationContext(), "请填写完整的公司名称");
						return;
					}
				}
				// Three ids go with the entity: its id (empty for a new entity) and the same name
				// sent twice, under LegalEntityName and Name.
				ids.append("LegalEntityId").append("&idandvalueseperator;");				
				ids.append("LegalEntityName").append("&idandvalueseperator;");
				ids.append("Name").append("&idandvalueseperator;");
				values.append(owner).append("&idandvalueseperator;");
				values.append(tempData).append("&idandvalueseperator;");
				values.append(tempData).append("&idandvalueseperator;");
			}
			for(StringTriple bind : bindings){
				etDetail = (EditText) mLayout.findViewWithTag(bind.first);
				// Unlike the counterparty and other saves, bindings with no matching field are
				// skipped instead of failing.
				if(etDetail!=null){
					ids.append(bind.first).append("&idandvalueseperator;");				
					values.append(etDetail.getText()).append("&idandvalueseperator;");
				}
			}
			params.put("templateId", mTemplateId);
			params.put("contractId", mContractId);
			params.put("ids", ids);
			params.put("values", values);
			params.put("bindType", "Party");
			submitQaBind(params);
		}catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
	}
	
	/**
	 * 保存【选择或判断】数据和说明数据至后台
	 */
	private void saveSelectQa(TreeTemplateQa thisQa){
		try {
			RadioButton rb = null;
			int radioNum = -1;
			// showSelectQa numbers the radios 100, 101 and so on. The scan stops at the first
			// missing id, so it relies on those ids being consecutive, and it keeps the first
			// checked radio.
			for(int i=100;i<1000;i++){
				View temp = findViewById(i);
				if(temp==null){
					break;
				}
				if (temp instanceof RadioButton){
					if(((RadioButton) temp).isChecked()){
						rb = (RadioButton) temp;
						break;
					}
				}					
			}
			String answerValue = "";
			if(rb!=null){
				// Turns the view id back into the 0-based option index that is written into each
				// <u> tag.
				radioNum = rb.getId()-100;
				answerValue = rb.getTag().toString();
				LinearLayout rl = (LinearLayout) rb.getParent();
						
				// Each run of two or more underscores in the option value is replaced, in order,
				// by a <u> element holding the text of the row's EditText with id inputIdx. For
				// example, value "pay __ days" on option 2 with field 0 holding "30" becomes "pay
				// <u inputidx=\"0\" optidx=\"2\">30</u> days".
				Pattern pUnderLine = Pattern.compile("_{2,}");
				Matcher mUnderLine;

				mUnderLine = pUnderLine.matcher(answerValue);
				StringBuffer sbAnswer = new StringBuffer();
				int inputIdx = 0;
				while (mUnderLine.find()) {
					String tempTxt = "";
					try{
						// Field ids restart at 0 in every option row, so the lookup is limited to
						// this row. If a field is missing, the loop stops and appendTail keeps the
						// remaining underscores unchanged.
						EditText etParent = (EditText)rl.findViewById(inputIdx);							
						tempTxt = "<u inputidx=\"" + inputIdx + "\" optidx=\"" + radioNum + "\">" + etParent.getText().toString() + "</u>";
						// quoteReplacement keeps any $ or \ typed by the user as literal text
						// instead of group references.
						mUnderLine.appendReplacement(sbAnswer, Matcher.quoteReplacement(tempTxt));
						inputIdx++;
					}catch(Exception e){
						break;
					}
				}
				mUnderLine.appendTail(sbAnswer);
				answerValue = sbAnswer.toString();
			}
			
			// With no radio checked, the answer sent is an empty string.
			thisQa.ThisAnswer = answerValue;
			
			// The answer is written into the tree before submitting because getNextQa checks
			// whether ThisAnswer is "true" to decide whether to enter the children.
			updateTreeCurrentQa(thisQa);		
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("templateId", mTemplateId);
			params.put("ContractId", mContractId);
			params.put("QaId", thisQa.Id);
			params.put("QaType", thisQa.Type);
			params.put("Answer", answerValue);
			params.put("ids", "");
			params.put("values", "");
			params.put("ClauseId", thisQa.ClauseId);
			submitQa(params);
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
	}
	
	/**
	 * 保存表格中的内容至后台
	 */
	private void saveTableQa(TreeTemplateQa thisQa){
		try {
			// The latest table value the page reported through toSetWebValue.
			String txtValue = mWebValues;
			thisQa.ThisAnswer = txtValue;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("templateId", mTemplateId);
			params.put("ContractId", mContractId);
			params.put("QaId", thisQa.Id);
			params.put("QaType", thisQa.Type);
			params.put("Answer", thisQa.ThisAnswer);
			params.put("ids", "");
			params.put("values", "");
			params.put("ClauseId", thisQa.ClauseId);
			submitQa(params);
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
	}
	
	/**
	 * 保存文本框的内容至后台
	 */
	private void saveTextQa(TreeTemplateQa thisQa){
		try {
			// The field inflated by showTextQa from contract_qa_text_box_div.
			EditText et = (EditText)ContractQaActivity.this.findViewById(R.id.edittext_qa_text);
			String txtValue = et.getText().toString();
			thisQa.ThisAnswer = txtValue;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("templateId", mTemplateId);
			params.put("ContractId", mContractId);
			params.put("QaId", thisQa.Id);
			params.put("QaType", thisQa.Type);
			params.put("Answer", thisQa.ThisAnswer);
			params.put("ids", "");
			params.put("values", "");
			params.put("ClauseId", thisQa.ClauseId);
			submitQa(params);
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
	}
	
	/**
	 * 保存此问答题目信息，并显示下一题目
	 */
	final void saveThisQaAndShowNext() {
		try {
			// The dialog stays open until showThisQa dismisses it for the next node or a failure
			// handler closes it. saveThisQa's return value is not checked here.
			mLoadingDialog = ProgressDialogUtil.show(this, "正在提交，请稍后", false);
			saveThisQa();
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
	}
	
	/**
	 * 退出并保存QA断点
	 */
	final void saveThisQaIdAndQuit(){
		Class<?> apiClass = ApiContract.class;
		final String qaId = mThisQa.Id;
		final String qaType = mThisQa.Type;
		// Stores the current node as the contract's breakpoint, the same QaId and QaType pair that
		// doBreakpointQa later looks for.
		ReflectionInvoker.invokeWithLoadingCallbacks(this, apiClass, "saveQaBreakpoint",
				new Object[] { mAppcontext, mContractId, qaId, qaType }, true, false,
				null,
				new ReflectionInvoker.RefletionCallbackHandler() {
					@Override
					public void handler(Message msg) {
						// On success, Operate is cleared and ThisAnswer is copied into Answer
						// before the node is written back into the tree and the activity quits.
						mThisQa.Operate  = "";
						mThisQa.Answer = mThisQa.ThisAnswer;
						updateTreeCurrentQa(mThisQa);
						doQuit();
						mLoadingDialog = null;
					}
				}, new ReflectionInvoker.RefletionCallbackHandler() {
					@Override	
					public void handler(Message msg) {
						MessageUtils.showToast(mActivity.getApplicationContext(), "载入数据失败：" + msg.obj);
						// On failure the user is told, and the activity still quits.
						doQuit();
					}
				});
	}	

	/**
	 * 提交QA内容到后台
	 * @param params
	 */
	private void submitQa(Map<String, Object> params){
		try {
			Class<?> apiClass = ApiContract.class;
			ReflectionInvoker.invokeWithLoadingCallbacks(this, apiClass, "submitQa",
					new Object[] { mAppcontext, params }, false, false, 
					null, new ReflectionInvoker.RefletionCallbackHandler() {
						@Override
						public void handler(Message msg) {
							// After a successful submit the whole tree is fetched again, so Skip
							// flags and children reflect the new answer. Because mThisQa is
							// already set, the reload moves to the next node instead of offering
							// to resume.
							initTreeListAndDoQa("next");//还原节点内容
						}
					}, new ReflectionInvoker.RefletionCallbackHandler() {
						@Override
						public void handler(Message msg) {
							// On failure the dialog closes and an error box is shown; the indices
							// and the screen stay on the current node.
							if (mLoadingDialog!=null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
							DialogUtil.showTwoButtonDialog(mActivity, "", "提交数据失败:" + msg.obj, "确定", null, true, null, null, null);
						}
					});
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
	}
	
	/**
	 * 保存绑定的方法处理
	 * @param temp
	 */
	private void submitQaBind(Map<String, Object> temp) {
		try {
			Class<?> apiClass = ApiContract.class;
			ReflectionInvoker.invokeWithLoadingCallbacks(this, apiClass, "submitQaBind",
					new Object[] { mAppcontext, temp }, false, false, 
					null, new ReflectionInvoker.RefletionCallbackHandler() {
						@Override
						public void handler(Message msg) {
							// Same reload-and-advance path as submitQa.
							initTreeListAndDoQa("next");
						}
					}, new ReflectionInvoker.RefletionCallbackHandler() {
						@Override
						public void handler(Message msg) {
							if (mLoadingDialog!=null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
							DialogUtil.showTwoButtonDialog(mActivity, "", "提交数据失败,请稍后再试:" + msg.obj, "确定", null, true, null, null, null);
						}
					});
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
	}

	/**
	 * switching is 1 after next and -1 after back in the normal layout; 0 means no animation.
	 * Forward uses the zoom-in animation and backward the zoom-out animation, and the value is
	 * reset to 0 so each press animates once.
	 */
	private void switchingAnimation(){
		try {
			Animation animation_out = AnimationUtils.loadAnimation(mActivity, R.anim.layout_zoom_out);
			Animation animation_in = AnimationUtils.loadAnimation(mActivity, R.anim.layout_zoom_in);
			LayoutAnimationController controller = new LayoutAnimationController(animation_in);
			if (switching != 0) {
				if (switching == -1)
					controller.setAnimation(animation_out);
				controller.setDelay(0);
				controller.setOrder(0);
				controller.setInterpolator(new AccelerateDecelerateInterpolator());

				// Looked up again each time because setContentView replaced the layout when the
				// node was shown.
				layoutQa = (LinearLayout) findViewById(com.rd.yun2win.R.id.contract_qa_linearLayout);
				if (layoutQa != null) {
					layoutQa.setLayoutAnimation(controller);
					layoutQa.startLayoutAnimation();
				}
				switching = 0;
			}
		} catch (Exception ex) {
			LogUtil.logException(ex);
		}
	}	

	private void toQuit(){
		// In single-QA mode, back closes the screen at once with no prompt.
		if(this.mOnlyThisQa){
			finish();
		}else{
			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(
				"退出确认").setMessage("合同还没有完成，您确定要退出吗？").create();
			alertDialog.setCancelable(true);
			
			// true when the contract already has a non-empty breakpoint.
			Boolean hasBreakPoint = (this.mContract==null || this.mContract.BreakPoint==null || this.mContract.BreakPoint.size()<=0) ? false : true;
			// "Save position and quit" is offered only past the first top-level node, and only
			// when the activity was not opened from the editor or the contract already has a
			// breakpoint.
			if((!mIsFromContractEditor || hasBreakPoint) && mThisQaIndex>0){
			// BUTTON1, BUTTON3 and BUTTON2 are the legacy ids for the positive, neutral and
			// negative buttons.
			alertDialog.setButton(DialogInterface.BUTTON1, "保存位置并退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {		
					saveThisQaIdAndQuit();//保存QA断点
				}
			});
			}
			alertDialog.setButton(DialogInterface.BUTTON3, "直接退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doQuit();
				}
			});
					
			// Cancel only closes the dialog and keeps the session where it was.
			alertDialog.setButton(DialogInterface.BUTTON2, "取消退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
									
				}
			});		
			alertDialog.show();
		}
	}	
	
	public TreeTemplateQa getNextQa(){
		TreeTemplateQa nextQa = null;
		try {
			
			// After the node numbered 1, and only if no contract record was loaded, a toast says
			// the contract was added to the drafts list.
			if(!mOnlyThisQa && mThisQa != null && mThisQa.Idx == 1){
				try{
					if(mContract == null){
						String message = "合同已添加到【档案->制作中合同】";
						MessageUtils.showToast(mActivity.getApplicationContext(), message);						
					}
				}catch(Exception e){
					
				}
			}
			
			// Single-QA mode has no next node; null makes showNextQa return the result and finish.
			if(this.mOnlyThisQa){
				return null;
			}
			// Before any node has been shown, the walk starts at the first top-level node, or
			// returns null when the tree is empty.
			if(mThisQa==null){
				 nextQa = (mTreeTemplateQas!=null && mTreeTemplateQas.size()>0) ? (TreeTemplateQa) mTreeTemplateQas.get(0) : null;
			}else{ 
				// Inside a child list, moves to the next child while one remains. For example, at
				// child 1 of 3 the index goes to 2; at the last child it falls through to the next
				// parent.
				if(mThisQaChildIndex>-1 && (mThisQaChildIndex+1) < ((TreeTemplateQa) mTreeTemplateQas.get(mThisQaIndex)).Children.size()){
					mThisQaChildIndex++;
					nextQa = ((TreeTemplateQa) mTreeTemplateQas.get(mThisQaIndex)).Children.get(mThisQaChildIndex);
				}else if(((TreeTemplateQa) mTreeTemplateQas.get(mThisQaIndex)).Children != null && ((TreeTemplateQa) mTreeTemplateQas.get(mThisQaIndex)).Children.size() > 0 && mThisQaChildIndex == -1 && "true".equalsIgnoreCase(mThisQa.ThisAnswer)){
					mThisQaChildIndex = 0;
					nextQa = ((TreeTemplateQa) mTreeTemplateQas.get(mThisQaIndex)).Children.get(mThisQaChildIndex);
				}
				else if((mThisQaIndex+1) < mTreeTemplateQas.size()){
					mThisQaIndex++;
					nextQa = (TreeTemplateQa) mTreeTemplateQas.get(mThisQaIndex);
					mThisQaChildIndex = -1;
				}
			}
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
		return nextQa;		
	}
	
	public TreeTemplateQa getPrevQa(){
		TreeTemplateQa prevQa = null;
		try {
			// Single-QA mode has no previous node, so showPrevQa shows its "no previous" toast.
			if(this.mOnlyThisQa){
				return null;
			}
			if(mThisQa==null){
				prevQa = (mTreeTemplateQas!=null && mTreeTemplateQas.size()>0) ? (TreeTemplateQa) mTreeTemplateQas.get(0) : null;
			}else{ 
				// Steps back within the children first, from child 0 back to the parent itself,
				// and then to the previous parent. The previous parent's children are not
				// re-entered on the way back, and null comes back at the first node.
				if(mThisQaChildIndex>0){
					mThisQaChildIndex--;
					prevQa = ((TreeTemplateQa) mTreeTemplateQas.get(mThisQaIndex)).Children.get(mThisQaChildIndex);
				}else if(mThisQaChildIndex==0){
					mThisQaChildIndex = -1;
					prevQa = (TreeTemplateQa) mTreeTemplateQas.get(mThisQaIndex);
				}else if((mThisQaIndex)>0){
					mThisQaIndex--;
					prevQa = (TreeTemplateQa) mTreeTemplateQas.get(mThisQaIndex);
				}
			}
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
		return prevQa;
	}	
	

	public void initBindQaShown(TreeTemplateQa thisQa){
		try {
			// Replaces the whole content view, so every view from the previous node is discarded.
			setContentView(R.layout.contract_qa_div);
			mTooltipText = (TextView) findViewById(R.id.contract_qa_tooltip);
			if(thisQa!=null && mTooltipText!=null){
				// Pads the number to the width of the total. For example, Idx 7 with 120 nodes
				// shows "007/120".
				String qaNumber = CommonUtils.padLeft(String.valueOf(thisQa.Idx),String.valueOf(this.mTotalQaCount).length(),
						"0");
				mTooltipText.setText(qaNumber+"/"+this.mTotalQaCount);
			}
			if(this.mOnlyThisQa){
				mTooltipText.setVisibility(View.GONE);
			}
			Button backButton = (Button) findViewById(R.id.contract_qa_button_back);
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back here leaves switching unchanged, so bind screens switch without the
					// animation.
					showPrevQa();								
				}
			});
			if(this.mOnlyThisQa){
				backButton.setVisibility(View.GONE);
			}
			Button nextButton = (Button) findViewById(R.id.contract_qa_button_next);
			if(this.mOnlyThisQa){
				nextButton.setText("保存");
			}
			nextButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					saveThisQaAndShowNext();
				}});	
			// Bind screens hide the normal question-and-answer area; the bind views are added into
			// questionList_linearLayout_2 instead.
			findViewById(R.id.linearlayout_qa_qanda).setVisibility(View.GONE);					
				
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
	
	}
	
	/**
	 * 显示普通Qa
	 * @param thisQa
	 * @param showExtra 是否显示【补充说明】
	 */
	public void initNormalQaShown(TreeTemplateQa thisQa,Boolean showExtra){
		try {
			setContentView(R.layout.contract_qa_div);
			// A blank question hides the whole question row.
			if(CommonUtils.isBlank(thisQa.Question)){
				findViewById(R.id.linearlayout_qa_question).setVisibility(View.GONE);
			}else{
				TextView questionText = (TextView) findViewById(R.id.contract_qa_question);
				questionText.setText(thisQa.Question);
			}

			mTooltipText = (TextView) findViewById(R.id.contract_qa_tooltip);
			if(thisQa!=null && mTooltipText!=null){
				String qaNumber = CommonUtils.padLeft(String.valueOf(thisQa.Idx),String.valueOf(this.mTotalQaCount).length(),
						"0");
				mTooltipText.setText(qaNumber+"/"+this.mTotalQaCount);
			}
			if(this.mOnlyThisQa){
				mTooltipText.setVisibility(View.GONE);
			}
			Button backButton = (Button) findViewById(R.id.contract_qa_button_back);
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switching = -1;
					showPrevQa();								
				}
			});
			if(this.mOnlyThisQa){
				backButton.setVisibility(View.GONE);
			}
			Button nextButton = (Button) findViewById(R.id.contract_qa_button_next);
			if(this.mOnlyThisQa){
				nextButton.setText("保存");
			}
			nextButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					switching = 1;
					saveThisQaAndShowNext();
				}});		
			// showThisQa later sets this section's visibility again from ItemText and ClauseText,
			// so the final state comes from there.
			View tv2 = findViewById(R.id.questionList_linearLayout_4);
			if(showExtra){
				tv2.setVisibility(View.VISIBLE);
			}else{
				tv2.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
	}	

	/**
	 * 初始化【数型列表】并执行相关QA业务方法
	 * @param direction
	 */
	public void initTreeListAndDoQa(final String direction){
		try {
			 /**
			  * 加载树形QA列表
			  */
			Class<?> apiClass = ApiContract.class;
			// Fetches the tree for this template and contract and sets only a success handler
			// here.
			ReflectionInvoker.invokeWithLoadingOptions(this, apiClass, "getTreeTemplateQaList",
					new Object[] { mAppcontext, mTemplateId, mContractId }, 
					false, false, null,
					new ReflectionInvoker.RefletionCallbackHandler() {
						@Override
						public void handler(Message msg) {
							List ar = (List) msg.obj;
							// Counts every parent plus its children. For example, three parents
							// with 2, 0 and 1 children give 6, the denominator shown in the
							// counter.
							int total = 0;
							if (ar != null) {
								mTreeTemplateQas = ObjectInstanceUtils.parseListAs(ar, TreeTemplateQa.class);	
								try{
									if(mTreeTemplateQas!=null){
										for(TreeTemplateQa qaTree:(List<TreeTemplateQa>)mTreeTemplateQas){
											total++;
											if(qaTree.Children!=null && qaTree.Children.size()>0){
												total += qaTree.Children.size();
											}
										}
									}
								}catch(Exception e){
									
								}
								mTotalQaCount = total;
								// Only the first load offers to resume; the reload after each answer goes on.
								if(!mOnlyThisQa && mThisQa==null && mContract!=null && mContract.BreakPoint!=null && mContract.BreakPoint.size()>0){
									doBreakpointQa();
								}else{
									showNextQa();
								}
							} else{
								// A null list closes the dialog and shows a load-failed toast, and
								// the screen stays as it was.
								if (mLoadingDialog!=null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
								MessageUtils.showToast(mAppcontext, getResources().getString(R.string.title_load_failed));
								mLoadingDialog = null;
							}							
						}
					});
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
	}
	
	/**
	 * 依据QA的类型进行加载
	 * @param qaId
	 * @param qaType
	 * @param bindType
	 * @param forward 是否是往後查询的
	 */
	public void loadAndShowQa(String qaId,final String qaType,String bindType,final Boolean forward){
		try {
			// Reuses a dialog that is already showing, for example the one opened by
			// saveThisQaAndShowNext.
			if (mLoadingDialog==null || !mLoadingDialog.isShowing()) {
				mLoadingDialog = ProgressDialogUtil.show(this, "正在载入，请稍后", false);
			}
			final String loadEachQaText = qaId;
			String templateId = mTemplateId;
			String contractId = mContractId;
			String clauseId = this.mClauseId;
			String qaidText = loadEachQaText;
			String qaTypeText = qaType;
			String bindText = bindType;
			// A missing clauseId extra becomes an empty string before the request.
			if(clauseId==null){
				clauseId = "";
			}
			Class<?> apiClass = ApiContract.class;
			ReflectionInvoker.invokeWithLoadingCallbacks(this, apiClass, "getContractQa",
					new Object[] { mAppcontext, templateId, contractId, clauseId, qaidText, qaTypeText, bindText }, 
					false, false, 
					null, new ReflectionInvoker.RefletionCallbackHandler() {
						@Override
						public void handler(Message msg) {
							// An empty answer (no qa) is shown as an empty qa.
							TreeTemplateQa thisQa = msg.obj == null ? new TreeTemplateQa() : (TreeTemplateQa) msg.obj;
							// The requested id is forced onto the result because the empty
							// placeholder has none.
							thisQa.Id = loadEachQaText;
							// treeAlso is true, so the fetched content is copied into the tree
							// node at the current indices and mThisQa becomes that tree node.
							showThisQa(thisQa,true,forward);
						}
					}, new ReflectionInvoker.RefletionCallbackHandler() {
						@Override
						public void handler(Message msg) {
							// On failure the dialog closes and a toast is shown; the indices have
							// already moved.
							if (mLoadingDialog!=null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
							MessageUtils.showToast(mActivity.getApplicationContext(), getResources().getString(R.string.save_error));
						}
					});	
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only positive result codes are handled. Activity.RESULT_OK is -1 and cancel is 0, so
		// both are ignored, and super is called only inside this branch.
		if(resultCode>0){
			try{
				// Request 2 comes from the counterparty search. Each returned extra whose key
				// matches an EditText tag in mLayout fills that field, then Id and Name go onto
				// the id-1 button.
				if(2 == requestCode){
					Bundle bundle = data.getExtras();
					Iterator<String> iterator = bundle.keySet().iterator();
					while(iterator.hasNext()){
						String tag = iterator.next();
						View et = mLayout.findViewWithTag(tag);
						if(et!=null && et instanceof EditText){
							((EditText)et).setText(bundle.getString(tag));
						}
					}
					
					//设置按钮值
					try{
						Button entityButton = (Button)ContractQaActivity.this.findViewById(1);
						entityButton.setTag(bundle.get("Id"));
						entityButton.setText(bundle.get("Name").toString());
					}catch(Exception e){
						
					}
				} else if(3 == requestCode){	//从table中过来
					// Request 3 comes from the cell editor. Carriage returns are dropped and
					// newlines become <br/>, so "a\r\nb" becomes "a<br/>b"; the page's
					// updateTableTd then pulls the text through the bridge.
					if(mWebView==null){
						return;
					}
					Bundle bundle = data.getExtras();
					mWebViewApiResultText = bundle.getString("text").replaceAll("\r", "").replaceAll("\n", "<br/>");
					mWebView.loadUrl("javascript:updateTableTd();");//更新table的td文本
				} else if(4 == requestCode){
					// Request 4 returns a single text value, such as a picked date, into the text
					// QA field when that field exists.
					Bundle bundle = data.getExtras();
					String dateValue = bundle.getString("text");
					View etDate = findViewById(R.id.edittext_qa_text);
					if(etDate!=null && etDate instanceof EditText){
						((EditText) etDate).setText(dateValue);
					}
				} else if(5 == requestCode){	//从add row中过来
					if(mWebView==null){
						return;
					}
					Bundle bundle = data.getExtras();
					// Request 5 comes from the row editor. The same newline conversion is applied,
					// then the page's updateTableRows pulls the row text.
					mWebViewApiResultText = bundle.getString("rowStr").replaceAll("\r", "").replaceAll("\n", "<br/>");
					mWebView.loadUrl("javascript:updateTableRows();");//更新table的行
				} else if(201 == requestCode){ 
					//隐藏输入法对话框
					try {
						// The soft keyboard is hidden before the reload; any failure, such as no
						// focused view, is ignored.
						InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
						mActivity.getCurrentFocus().setFocusable(false);
						mActivity.getCurrentFocus().setFocusableInTouchMode(true);
					} catch (Exception ex) {						
					}		
					// mQaId and mQaType come either from onCreate or from the week and day
					// pickers, so the reload targets the QA that opened the child screen.
					String qaId = mQaId==null ? "" : mQaId;
					String qaType = mQaType==null ? "" : mQaType;
					String bindType = "Party";
					loadAndShowQa(qaId, qaType, bindType,false);//刷新QA数据
				}
				super.onActivityResult(requestCode, resultCode, data);
			}catch(Exception e){
				MessageUtils.showToast(getApplicationContext(), e.getMessage());
			}
		}
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			setTitle("合同QA");
			this.mAppcontext = (AppContext) getApplication();
			this.mActivity = this;
			// Pushes mWebViewApiResultText into the page through updateValueFromApp; toGetDate
			// posts to it after a date is picked.
			this.mWebViewDateHandler = ReflectionInvoker.createCallbackHandler(new ReflectionInvoker.RefletionCallbackHandler(){
				@Override
				public void handler(Message msg) {
					submitValue2WebView(mWebView, mWebViewApiResultText);
				}});
			// Runs doSaveClauseContentQa whenever the bridge posts a message to it.
			this.mWebViewClauseContentSubmitHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					doSaveClauseContentQa();
				}
			};			
			
			// mQaId is null on a fresh create, so the intent extras are read only then.
			if(mQaId==null){
			Bundle extras = this.getIntent().getExtras();
			this.mTemplateId = extras.getString("templateId");
			this.mContractId = extras.getString("contractId");
			this.mClauseId = extras.getString("clauseId");
			this.mQaId = extras.getString("qaId");
			this.mQaType = extras.getString("qaType");
			this.mOnlyThisQa = extras.getBoolean("onlyThisQa",false);	
			this.mIsFromContractEditor = extras.getBoolean("isFromContractEditor",false); //判断是否从合同制作中过来的
			// The presence of a qaId extra forces single-QA mode, whatever onlyThisQa says.
			if(this.mQaId!=null){
				this.mOnlyThisQa = true;
			}
			if(this.mContractId==null){
				// A new contract gets a random UUID as its id.
				this.mContractId = UUID.randomUUID().toString();
			}			
			}
			if (!this.mOnlyThisQa) {
				this.mLoadingDialog = ProgressDialogUtil.show(this, "正在载入，请稍后", false);
				/**
				 * 加载初始化合同基本项目内容
				 */
				Class<?> apiClass = ApiContract.class;
				// The session loads the contract record first and only then the QA tree, so
				// mContract is set before the breakpoint check.
				ReflectionInvoker.invokeWithLoadingCallbacks(this, apiClass, "getContractInfo",
						new Object[] { mAppcontext, this.mContractId }, 
						false, false, null, new ReflectionInvoker.RefletionCallbackHandler() {
							@Override
							public void handler(Message msg) {
								// A null result means the contract does not exist yet, so a blank
								// record is built locally further down.
								if (msg.obj != null) {
									mContract = (Contract) msg.obj;
									mContract.Id = mContractId;
									mContract.TemplateId = mTemplateId;
									// Each of these lines replaces null with an empty string and
									// keeps any other value as it is.
									mContract.CreateTime = (mContract.CreateTime==null || "".equalsIgnoreCase(mContract.CreateTime)) ? "" : mContract.CreateTime;
									mContract.ContractType = (mContract.ContractType==null || "".equalsIgnoreCase(mContract.ContractType)) ? "" : mContract.ContractType;
									mContract.LastModifiedTime = (mContract.LastModifiedTime==null || "".equalsIgnoreCase(mContract.LastModifiedTime)) ? "" : mContract.LastModifiedTime;
									mContract.Name = (mContract.Name==null || "".equalsIgnoreCase(mContract.Name)) ? "" : mContract.Name;
									mContract.RelateLawyerName = (mContract.RelateLawyerName==null || "".equalsIgnoreCase(mContract.RelateLawyerName)) ? "" : mContract.RelateLawyerName;
									mContract.Confidential = (mContract.Confidential==null || "".equalsIgnoreCase(mContract.Confidential)) ? "" : mContract.Confidential;
									mContract.TemplateName = (mContract.TemplateName==null || "".equalsIgnoreCase(mContract.TemplateName)) ? "" : mContract.TemplateName;
									mContract.RelatedAcc = (mContract.RelatedAcc==null || "".equalsIgnoreCase(mContract.RelatedAcc)) ? "" : mContract.RelatedAcc;
									mContract.OwnerId = (mContract.OwnerId==null || "".equalsIgnoreCase(mContract.OwnerId)) ? "" : mContract.OwnerId;
									mContract.OwnerName = (mContract.OwnerName==null || "".equalsIgnoreCase(mContract.OwnerName)) ? "" : mContract.OwnerName;
									mContract.Status = (mContract.Status==null || "".equalsIgnoreCase(mContract.Status)) ? "" : mContract.Status;
									mContract.Amount = (mContract.Amount==null || "".equalsIgnoreCase(mContract.Amount)) ? "" : mContract.Amount;
									mContract.CounterParty = (mContract.CounterParty==null || "".equalsIgnoreCase(mContract.CounterParty)) ? "" : mContract.CounterParty;
									mContract.Comment = (mContract.Comment==null || "".equalsIgnoreCase(mContract.Comment)) ? "" : mContract.Comment;
									mContract.AllOwners = (mContract.AllOwners==null || "".equalsIgnoreCase(mContract.AllOwners)) ? "" : mContract.AllOwners;	 
									mContract.IsSpecial = (mContract.IsSpecial==null || "".equalsIgnoreCase(mContract.IsSpecial)) ? "" : mContract.IsSpecial;	 							
									// The title shows the state in brackets followed by the
									// contract name.
									setTitle("[" + mContract.State + "]" + mContract.Name);
									// Contracts of type "nonform" cannot be edited through QA. The
									// dialog finishes the activity, and the return skips loading
									// the tree.
									if ("nonform".equalsIgnoreCase(mContract.ContractType)) {// 非模版式合同问答时不允许修改
										if (mLoadingDialog!=null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
										new AlertDialog.Builder(mActivity).setMessage("该合同有条款被修改，修改QA之前，请先将合同[删除变更]！").setCancelable(false)
												.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														finish();
													}
												}).show();
										return;
									}
								} else {
									//初始化该合同
									String myUserName = (mAppcontext==null || AppContextAttachForStart.getInstance().getLoginInfo(mAppcontext)==null) ? "" : AppContextAttachForStart.getInstance().getLoginInfo(mAppcontext).getUserName();
									mContract = new Contract();
									mContract.Id = mContractId;
									mContract.TemplateId = mTemplateId;
									mContract.CreateTime = "";
									mContract.ContractType = "";
									mContract.LastModifiedTime = "";
									mContract.Name = "";
									mContract.RelateLawyerName = "";
									mContract.Confidential = "";
									mContract.TemplateName = "";	
									mContract.RelatedAcc = "";		
									mContract.OwnerId = "";
									mContract.OwnerName = myUserName;
									mContract.Status = "";
									mContract.Amount = "";
									mContract.CounterParty = "";
									mContract.Comment = "";
									mContract.AllOwners = "";	
									mContract.IsSpecial = "";									
								}
								//加载树形QA列表
								initTreeListAndDoQa("next");
							}
						}, new ReflectionInvoker.RefletionCallbackHandler() {
							@Override
							public void handler(Message msg) {
								if (mLoadingDialog!=null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
								MessageUtils.showToast(mActivity.getApplicationContext(), "载入数据失败：" + msg.obj);
							}
						});	
			} else {
				try{//加载单一QA
				Bundle extras = this.getIntent().getExtras();
				String thisQaid = mQaId;
				// The qaId extra has the form "id|type" and is split at the first bar, so
				// "Q7|Select" gives id "Q7" and type "Select". Without a bar, the read of the
				// second part throws and the error dialog quits.
				String[] qaIdAndType = thisQaid.split("\\|",2);
				mQaId = qaIdAndType[0];
				mQaType = qaIdAndType[1];
				mQaText = extras.getString("qaText");
				// A qaText made only of underscores, or empty, becomes an empty string; any other
				// text is kept. showThisQa uses it as the default answer.
				mQaText = mQaText.replaceAll("^_*$", "");
				loadAndShowQa(mQaId, mQaType, "",true);
				}catch(Exception e){
					new AlertDialog.Builder(mActivity).setMessage("载入数据出错！").setCancelable(false).setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									doQuit();
								}
							}).show();
				}
			}
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean quit = false;
		switch (keyCode) {
			// Back is always consumed here, and toQuit decides whether to prompt.
			case KeyEvent.KEYCODE_BACK:
				toQuit();
				quit = true;
				break;
	
			default:
				quit = super.onKeyDown(keyCode, event);
		}
	
		return quit;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			int itemid = item.getItemId();
			// The home button goes through the same quit prompt as back; every item is reported as
			// handled.
			if (itemid == android.R.id.home){
				toQuit();
			} 			
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
		return true;
	}	
	
	/**
	 * 保存提交当前树形合同模板节点内容（非最终保存）
	 * @return 是否保存成功
	 */
	public Boolean saveThisQa(){
		Boolean saved = false;
		final TreeTemplateQa thisQa;
		try {
			if(this.mThisQa==null){
				return false;
			}
			thisQa = this.mThisQa;
			if(thisQa!=null){
				this.mThisQa = thisQa;	
				try{
					// Bind type is checked before QA type, in the same order as showThisQa, so the
					// save reads the same views that were built.
					if("Party".equalsIgnoreCase(thisQa.BindType)){
						savePartyBind(thisQa);
					}else if("CounterParty".equalsIgnoreCase(thisQa.BindType)){
						saveCounterPartyBind(thisQa);
					}else if("Other".equalsIgnoreCase(thisQa.BindType)){
						saveOtherBind(thisQa);
					}else if("Text".equalsIgnoreCase(thisQa.Type)){
						saveTextQa(thisQa);
					}else if("Select".equalsIgnoreCase(thisQa.Type) ||
							"Clause".equalsIgnoreCase(thisQa.Type)){
						saveSelectQa(thisQa);
					}else if("Table".equalsIgnoreCase(thisQa.Type)){
						saveTableQa(thisQa);
					}else if("ClauseContent".equalsIgnoreCase(thisQa.Type)){
						saveClauseContentQa(thisQa);
					}
					// true means a save was started, not that the server accepted it; every branch
					// submits asynchronously or through the page.
					saved = true;
				}catch (Exception e) {
					MessageUtils.showMessageDialog(this, e.getMessage());
				}
			}				
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
		return saved;
	}		
	
	public void showClauseContentQa(TreeTemplateQa thisQa){
		try {
			LinearLayout ll = (LinearLayout) ContractQaActivity.this
				      .findViewById(R.id.questionList_linearLayout_3);	
			// A new WebView is added under questionList_linearLayout_3 and replaces mWebView.
			WebView webView = new WebView(this);
			ll.addView(webView);
			mWebView = webView;
			mWebValues = thisQa.ThisAnswer;
			// Kept so that the page can read this node through getClauseContentQa.
			mClauseContentQa = thisQa;
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setBuiltInZoomControls(false);
			settings.setSupportZoom(false);
			float dpi = 16;
			try{
				// The font size is read from the sp_16 dimension text with "sp" removed, so
				// "16.0sp" gives 16. It stays 16 if that fails.
				dpi = Float.parseFloat(getResources().getText(R.dimen.sp_16).toString().replace("sp", ""));
			}catch(Exception e){			
				
			}
			settings.setDefaultFontSize((int)dpi);
			// The clause-content bridge is exposed to the page under the name ContractQaApi.
			webView.addJavascriptInterface(new ContractQaApiJSI(), "ContractQaApi");
			webView.setWebChromeClient(new WebChromeClient());
			
			// The random query value makes each load's address different from the last.
			webView.loadUrl("https://qa-server.example/client/action/api/contractqa/QA?templateId=" + mTemplateId
					+ "&contractId=" + mContractId + "&qaId=" + thisQa.Id + "&qaType=" + thisQa.Type + "&random="
					+ Math.random());			
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}	
	}
	
	/**
	 * 显示交易对手绑定
	 * @param thisQa
	 */
	public void showCounterPartyBind(TreeTemplateQa thisQa){
		try {
			Button entityButton;
			String ops = thisQa.Operate;
			JsonNode temp = new JsonNode(ops);
			List<StringTriple> bindings = ObjectInstanceUtils.parseListAs(temp.get("Bindings").getList(),StringTriple.class);
			// The inflated view becomes mLayout, which the save methods search by tag.
			View mainView = getLayoutInflater().inflate(R.layout.contract_qa_counter_party_bind_div, null);		
			mLayout = (LinearLayout) mainView;
			TableLayout tl = (TableLayout) mainView.findViewById(R.id.contracqa_counter_tableLayout);			
			TableRow tr = (TableRow) getLayoutInflater().inflate(R.layout.contract_qa_entity_tablerow4, null); //不进行隐藏
			TextView tv;
			
			// This loop handles only the first "name" binding. It fills the counterparty button
			// and one labelled row, then stops.
			for(StringTriple bind : bindings){
				if(!"name".equalsIgnoreCase(bind.first)){
					continue;
				}

				// A missing or unreadable Entity falls back to the select hint with an empty
				// Value.
				FieldValue data = null;
				try{
					data = ObjectInstanceUtils.parseJsonAs(temp.get("Entity").getObject(),FieldValue.class);
				}catch(Exception e){
						
				}
				if(data==null){
					data = new FieldValue();
					data.Name = getResources().getString(R.string.select_hint);
					data.Value = "";
				}
				
				entityButton = (Button) mainView.findViewById(R.id.contractQa_button_counter_party);
				entityButton.setText(data.Name);
				entityButton.setTag(data.Value);
				// Renumbered to 1 so that saveCounterPartyBind and onActivityResult can find it.
				entityButton.setId(1);
				entityButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mAppcontext, CounterPartySearchActivity.class);
						intent.putExtra("idField", "Id");
						intent.putExtra("nameField", "Name");
						// Request 2 returns the chosen counterparty's fields, which
						// onActivityResult copies into matching fields and onto this button.
						startActivityForResult(intent,2);				
					}
				});
				
				tv = (TextView) tr.findViewById(R.id.label);
				tv.setText(bind.second);
				EditText et = (EditText) tr.findViewById(R.id.textvalue);
				et.setText(bind.third);
				et.setTag(bind.first);
				et.setBackgroundResource(R.drawable.my_records_details_missing_border_bg);	
				tl.addView(tr);
				break;
			}
			// Every binding other than "name" gets its own row, preceded by a 10-pixel spacer.
			for(StringTriple bind : bindings){
				TableRow entityTableRow = (TableRow) getLayoutInflater().inflate(R.layout.contract_qa_entity_tablerow4, null);
				if(!"name".equalsIgnoreCase(bind.first)){
					tv = (TextView) entityTableRow.findViewById(R.id.label);
					tv.setText(bind.second);
					EditText et = (EditText) entityTableRow.findViewById(R.id.textvalue);
					et.setText(bind.third);
					et.setTag(bind.first);
					
					View tempView = new View(this);
					tempView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10));
					tl.addView(tempView);
					tl.addView(entityTableRow);
				}
			}							

			((LinearLayout) findViewById(R.id.questionList_linearLayout_2)).addView(mainView);
			
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
	}	
	
	/**
	 * 显示下一个问答题目
	 */
	public void showNextQa(){
		try {
			final TreeTemplateQa nextQa;
			nextQa = getNextQa();
			// At the end of the walk, single-QA mode returns result 1 and closes; otherwise it
			// opens the contract editor for this contract and closes.
			if(nextQa==null){
				if(this.mOnlyThisQa){
					Intent intent = new Intent();
					//给QA提交业务方法返回正确消息
					setResult(1, intent);		
					finish();
				}else{
					Intent intent = new Intent(mAppcontext, ContractEditorActivity.class);
					intent.putExtra("contractId", mContractId);
					intent.putExtra("templateId", mTemplateId);
					startActivity(intent);
					finish();
				}
				
				if (mLoadingDialog!=null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
			}else if("".equals(nextQa.Question)){
				loadAndShowQa(nextQa.Id, nextQa.Type, nextQa.BindType,true);
			}else{
				showThisQa(nextQa,true);
			}
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
	}	
	
	/**
	 * 显示其他绑定
	 * @param thisQa
	 */
	public void showOtherBind(TreeTemplateQa thisQa){
		try {
			String ops = thisQa.Operate;
			JsonNode temp = new JsonNode(ops);
			List<StringTriple> bindings = ObjectInstanceUtils.parseListAs(temp.get("Bindings").getList(),StringTriple.class);
			// Reuses the counterparty layout with a new title and the counterparty button hidden.
			View mainView = getLayoutInflater().inflate(R.layout.contract_qa_counter_party_bind_div, null);		
			mLayout = (LinearLayout) mainView;
			TextView title = (TextView) mLayout.findViewById(R.id.contractQA_counter_title_textView1);
			title.setText("其他资料确认");
			mLayout.findViewById(R.id.contractQa_button_counter_party).setVisibility(View.GONE);
			TableLayout tl = (TableLayout) mainView.findViewById(R.id.contracqa_counter_tableLayout);			
	
			TextView tv;
			for(StringTriple bind : bindings){
				TableRow entityTableRow = (TableRow) getLayoutInflater().inflate(R.layout.contract_qa_entity_tablerow4, null);
				tv = (TextView) entityTableRow.findViewById(R.id.label);
				tv.setText(bind.second);
				EditText et = (EditText) entityTableRow.findViewById(R.id.textvalue);
				et.setText(bind.third);
				et.setTag(bind.first);
				
				View tempView = new View(this);
				tempView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10));
				tl.addView(tempView);
				tl.addView(entityTableRow);
			}							
			
			((LinearLayout) findViewById(R.id.questionList_linearLayout_2)).addView(mainView);
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
	}	
	
	/**
	 * 显示绑定合同主体
	 * @param thisQa
	 */
	public void showPartyBind(TreeTemplateQa thisQa){
		try {
			String ops = thisQa.Operate;
			JsonNode temp = new JsonNode(ops);
			List<StringTriple> bindings = ObjectInstanceUtils.parseListAs(temp.get("Bindings").getList(),StringTriple.class);
			Spinner entitySpinner = null;
			Boolean ecnName = true;
			try{
				// EnableChangeName defaults to true when it is missing or unreadable.
				ecnName = temp.get("EnableChangeName").getBoolean();
			}catch(Exception e){
				
			}
			final View mainView = getLayoutInflater().inflate(R.layout.contract_qa_bind_div, null);		
			mLayout = (LinearLayout) mainView;
			TableLayout tl = (TableLayout) mainView.findViewById(R.id.contract_tableLayout);			
			TableRow tr;
			TextView tv;
			EditText et;
			
			// Only the first "name" binding builds the entity spinner, a spacer and the add-entity
			// button row.
			for(StringTriple bind : bindings){
				if(!"name".equalsIgnoreCase(bind.first)){
					continue;
				}
				tr = (TableRow) getLayoutInflater().inflate(R.layout.contract_qa_entity_tablerow_div, null);
				tv = (TextView) tr.findViewById(R.id.contract_qa_entity_label);
				tv.setText(bind.second);
				entitySpinner = (Spinner) tr.findViewById(R.id.contract_qa_entity_spinner);
				entitySpinner.setEnabled(ecnName);
				tl.addView(tr);		
				
				View tempView = new View(this);
				tempView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10));
				tl.addView(tempView);
				
				tr = (TableRow) getLayoutInflater().inflate(R.layout.contract_qa_entity_tablerow3, null);
				Button btn = (Button) tr.findViewById(R.id.our_new_entity);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mAppcontext, ContractQaSelectorActivity.class);
						intent.putExtra("idField", "Id");
						intent.putExtra("nameField", "Name");
						// Request 201 makes onActivityResult reload this QA as a Party bind, so
						// the list can include a newly added entity.
						startActivityForResult(intent, 201);
					}
				});	
				
				tl.addView(tr);
				
				// savePartyBind finds the spinner by this tag.
				entitySpinner.setTag("legalentity");
				List<FieldValue> entityArray = ObjectInstanceUtils.parseListAs(temp.get("Entities").getList(),FieldValue.class);
				FieldValue tempData = new FieldValue();
				tempData.Name = getResources().getString(R.string.other); //其他
				tempData.Value = "";
				// The "other" entry has an empty Value; choosing it shows the new-name field and
				// tells savePartyBind to read the typed name.
				entityArray.add(tempData);
				ArrayAdapter<FieldValue> adapter = new ArrayAdapter<FieldValue>(this, R.layout.contract_qa_entity_spinner_item, entityArray);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				entitySpinner.setAdapter(adapter);
				
				et = (EditText) mLayout.findViewById(R.id.otherEntity);
				et.setText("");
				et.setHint("请填写要增加的法人名称");
				et.setTag("legalentityname");
				et.setVisibility(View.GONE);
				try{
					entitySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
						
						// An empty Value shows the name field; any other selection hides it and
						// clears it.
						public void onItemSelected(AdapterView<?> _parent, View _view, int _index, long _id) {
							try {
								FieldValue data =(FieldValue) _parent.getSelectedItem();
								EditText newEntityName = (EditText) mainView.findViewById(R.id.otherEntity);
								if("".equals(data.Value)){
									newEntityName.setVisibility(View.VISIBLE);
								}else{
									newEntityName.setVisibility(View.GONE);
									newEntityName.setText("");
								}					
							} catch (Exception e) {
								MessageUtils.showToast(getApplicationContext(), e.getMessage());
							}
						}
					
						public void onNothingSelected(AdapterView<?> _parent) {
							
						}
					});
				}catch(Exception e){
					
				}
				
				// Preselects the entity whose Value equals LegalEntityId, ignoring case; the
				// listener then hides the name field for that choice.
				String businessProperty = temp.get("LegalEntityId").getString();
				if(businessProperty!=null && !"".equalsIgnoreCase(businessProperty)){
					for (int i = 0; i < entitySpinner.getCount(); i++) {
						FieldValue data = (FieldValue) entitySpinner.getItemAtPosition(i);
						if (businessProperty.equalsIgnoreCase(data.Value)) {
							entitySpinner.setSelection(i);
							break;
						}
					}					
				}
				break;
			}
			// The remaining bindings get plain labelled text rows with a spacer before each.
			for(StringTriple bind : bindings){
				if(!"name".equalsIgnoreCase(bind.first)){
					tr = (TableRow) getLayoutInflater().inflate(R.layout.contract_qa_entity_tablerow4, null);
					tv = (TextView) tr.findViewById(R.id.label);
					tv.setText(bind.second);
					et = (EditText) tr.findViewById(R.id.textvalue);
					et.setText(bind.third);
					et.setTag(bind.first);
					
					View tempView = new View(this);
					tempView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10));
					tl.addView(tempView);
					tl.addView(tr);
				}
			}										
				((LinearLayout) findViewById(R.id.questionList_linearLayout_2)).addView(mainView);
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}

	}
	
	
	/**
	 * 显示上一个问答题目
	 */
	public void showPrevQa(){
		try {
			final TreeTemplateQa prevQa;
			prevQa = getPrevQa();
			// Also shown at the first node and in single-QA mode, where getPrevQa returns null.
			if(prevQa==null){
				MessageUtils.showToast(mAppcontext, "没有上一题");
			}else if("".equals(prevQa.Question)){
				// forward is false, so a Skip node reached this way keeps the walk moving
				// backward.
				loadAndShowQa(prevQa.Id, prevQa.Type, prevQa.BindType,false);
			}else{
				showThisQa(prevQa,false);
			}
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
	}	
	
	/**
	 * 显示选择类题目内容，每个选项一个RadioButton，选项中的下划线替换为输入框
	 */
	public void showSelectQa(TreeTemplateQa thisQa){
		try {		
			LinearLayout ll = (LinearLayout) ContractQaActivity.this
				      .findViewById(R.id.questionList_linearLayout_3);
			
			// Options come from the option elements in the node's Answer HTML, and the current
			// selection from ThisAnswer.
			String questionText = thisQa.Answer;
			String selectedOption = thisQa.ThisAnswer;
	
			Document jsoupDoc = null;
			Elements options = null;	
			if(questionText==null){
				questionText = "";
			}		
			jsoupDoc = Parser.parse(questionText,"");					
			
			options = jsoupDoc.select("option");
			int radioNum = -1;
			for (Element eachOption : options) {
				String optionValue = eachOption.val();
				// Options with an empty value are left out and do not use up an index.
				if ("".equalsIgnoreCase(optionValue)) {
					continue;
				}
				radioNum++;
				LinearLayout rl = new LinearLayout(ContractQaActivity.this);
				rl.setOrientation(LinearLayout.VERTICAL);
				ll.addView(rl);
				// The row is numbered 1000 plus n and its radio 100 plus n; saveSelectQa and
				// SetRadiosListener rely on these ids.
				rl.setId(radioNum+1000);
				RadioButton rb = new RadioButton(ContractQaActivity.this);
				try{
					float dpi = Float.parseFloat(getResources().getText(R.dimen.sp_16).toString().replace("sp", ""));
					rb.setTextSize(dpi);
				}catch(Exception e){
					
				}
				rb.setId(radioNum+100);
				rb.setOnClickListener(new SetRadiosListener());
				rl.addView(rb);
				rl.setOnClickListener(new SetRadiosListener());
				
				
				String optionText = eachOption.text();
				String answerValue = optionValue;
				rb.setTag(answerValue);
				// An option is checked when its value equals ThisAnswer, ignoring case, or when it
				// carries a non-empty selected attribute.
				Boolean _selected = answerValue.equalsIgnoreCase(selectedOption) ? true : false;
				String tempSelected = eachOption.attr("selected");
				if(null != tempSelected && !"".equalsIgnoreCase(tempSelected)){
					_selected = true;
				}
				rb.setChecked(_selected);
				// Underscore runs split the option text into labels and input fields. For example,
				// "pay __ within __ days" becomes the radio text "pay ", field 0, label " within
				// ", field 1 and label " days".
				Pattern pUnderLine = Pattern.compile("_{2,}");
				Matcher mUnderLine = pUnderLine.matcher(optionText);
				if (!mUnderLine.find()) {
					rb.setText(optionText);
				} else {
					int inputNum = 0;
					EditText et;
					TextView textView;
					if(optionText.startsWith("__")){
						et = new EditText(this);
						et.setId(inputNum);
						inputNum++;
						et.setOnFocusChangeListener(new SetRadiosListener());
						et.setOnClickListener(new SetRadiosListener());
						rl.addView(et);
					}
					
					String[] optionTextSplit = optionText.split("_{2,}");
					int arrCount = optionTextSplit.length;
					for(int i=0;i<arrCount;i++){
						String optionTextEach = optionTextSplit[i];
						if(!"".equalsIgnoreCase(optionTextEach)){
							// The first piece becomes the radio's own text unless the option
							// starts with underscores.
							if(i==0 && !optionText.startsWith("__")){
								rb.setText(optionTextEach);
							}else{
								textView = new TextView(this);
								textView.setText(optionTextEach);
								textView.setPadding(30, 0, 0, 0);
								rl.addView(textView);
							}
						}
						if(i<(arrCount-1)){
							et = new EditText(this);				
							et.setId(inputNum);
							inputNum++;
							et.setOnFocusChangeListener(new SetRadiosListener());
							et.setOnClickListener(new SetRadiosListener());
							rl.addView(et);
						}
					}
					// String.split drops trailing empty strings, so "pay __" gives only "pay " and
					// the loop adds no field for the final run; this adds it.
					if(optionText.endsWith("__")){
						et = new EditText(this);				
						et.setId(inputNum);
						inputNum++;
						et.setOnFocusChangeListener(new SetRadiosListener());
						et.setOnClickListener(new SetRadiosListener());
						rl.addView(et);
					}
				}					
			}
			
			// Without a saved answer there are no typed values to restore.
			if (thisQa.ThisAnswer == null || "".equalsIgnoreCase(thisQa.ThisAnswer)) {
				return;
			}
			
			// Restores typed values from the <u> tags written by saveSelectQa. optidx picks radio
			// 100 plus that index, and performClick checks it through SetRadiosListener; inputidx
			// picks the field in that row. A bad tag is skipped.
			Elements parentUs = Parser.parse(thisQa.ThisAnswer, "").select("u");
			for (Element parentU : parentUs) {
				String uTag = parentU.attr("optidx");//对应的选项序号
				String uInputIdx = parentU.attr("inputidx");//对应的输入框序号
				try {
					RadioButton rb = (RadioButton) findViewById(100 + Integer.parseInt(uTag));
					rb.performClick();
					LinearLayout rl = (LinearLayout) rb.getParent();
					EditText rbEt = (EditText) rl.findViewById(Integer.parseInt(uInputIdx));
					rbEt.setText(parentU.text());
				} catch (Exception e) {

				}
			}
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
	}
	
	/**
	 * 显示居中表格里表格类题目内容，【js实现】
	 */
	public void showTableQa(TreeTemplateQa thisQa){
		try {
			LinearLayout ll = (LinearLayout) ContractQaActivity.this
				      .findViewById(R.id.questionList_linearLayout_3);	
			WebView webView = new WebView(this);
			ll.addView(webView);
			mWebView = webView;
			WebSettings settings = mWebView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setBuiltInZoomControls(false);
			settings.setSupportZoom(false);
			// Unlike the clause-content page there is no fallback here; a parse failure ends the
			// method with a toast before the page loads.
			float dpi = Float.parseFloat(getResources().getText(R.dimen.sp_16).toString().replace("sp", ""));
			settings.setDefaultFontSize((int)dpi);
			// The table bridge is exposed under the same name, ContractQaApi, that the
			// clause-content page uses.
			webView.addJavascriptInterface(new ContractQaApiJSI2(), "ContractQaApi");
	
			// The page reads this back through InitJsWebValues.
			mWebValues = thisQa.ThisAnswer;
			webView.setWebChromeClient(new WebChromeClient());
			webView.loadUrl("https://qa-server.example/client/action/api/contractqa/QA?templateId=" + mTemplateId
					+ "&contractId=" + mContractId + "&qaId=" + thisQa.Id + "&qaType=" + thisQa.Type + "&random="
					+ Math.random());			
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
	}	
	
	/**
	 * 显示文本框内容
	 * @param thisQa
	 */
	public void showTextQa(TreeTemplateQa thisQa){
		try {
			LinearLayout ll = (LinearLayout) ContractQaActivity.this
				      .findViewById(R.id.questionList_linearLayout_3);			
			LayoutInflater inflater = getLayoutInflater();
			View item = inflater.inflate(R.layout.contract_qa_text_box_div, null);
					
			ll.addView(item);
			EditText et = (EditText) ContractQaActivity.this
				      .findViewById(R.id.edittext_qa_text);
						
			et.setText(thisQa.ThisAnswer);
			// When Operate contains txttype=NUM, with or without quotes, input is limited to
			// unsigned digits with a decimal point.
			Pattern txtTypeNum = Pattern.compile("txttype=\"?NUM\"?");
			Matcher txtTypeNumM = txtTypeNum.matcher(thisQa.Operate);
			 	
			if(txtTypeNumM.find()){
				et.setKeyListener(new DigitsKeyListener(false, true));
			}
			//日期类型的输入改为点击选择
			Pattern txtTypeDate = Pattern.compile("txttype=\"?DATE\"?");
			Matcher txtTypeDateM = txtTypeDate.matcher(thisQa.Operate);
			
			// For date fields the keyboard is disabled and a tap opens the date screen; its
			// request 4 result is written into this field.
			if(txtTypeDateM.find()){
				et.setFocusable(false);
				et.setInputType(InputType.TYPE_NULL);
				et.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mAppcontext, ContractQaOtherActivity.class);
						intent.putExtra("title", "日期类型");
						intent.putExtra("type", "DATE");
						startActivityForResult(intent, 4);
					}					    
				});
			}				
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
	}	
	
	/**
	 * 显示当前的问答题目全部内容
	 * @param thisQa 当前节点实体
	 * @param forward 跳过该题时是否向后显示
	 */
	public void showThisQa(TreeTemplateQa thisQa,final Boolean forward){
		try {
			if(thisQa!=null){	
				if(this.mOnlyThisQa){
					// In single-QA mode a blank question gets a default heading, and a blank
					// answer falls back to the qaText extra.
					if(thisQa.Question==null || "".equalsIgnoreCase(thisQa.Question)){
						thisQa.Question = "修改内容";
					}
					if(thisQa.ThisAnswer==null || "".equalsIgnoreCase(thisQa.ThisAnswer)){
						thisQa.ThisAnswer = this.mQaText;
					}
				}
				this.mThisQa = thisQa;
				// A Skip node is passed over in the direction of travel. In single-QA mode the
				// node is always shown.
				if(!this.mOnlyThisQa && thisQa.Skip){
					if(forward){
						showNextQa();
					}else{
						showPrevQa();
					}
					return;
				}else{
					// Bind types take precedence over QA types, and each branch first resets the
					// layout and then adds that type's views.
					if("Party".equalsIgnoreCase(thisQa.BindType)){
						initBindQaShown(thisQa);
						showPartyBind(thisQa);
					} else if("CounterParty".equalsIgnoreCase(thisQa.BindType)){
						initBindQaShown(thisQa);
						showCounterPartyBind(thisQa);	
					} else if("Other".equalsIgnoreCase(thisQa.BindType)){
						initBindQaShown(thisQa);
						showOtherBind(thisQa);	
					}else if("Text".equalsIgnoreCase(thisQa.Type)){
						initNormalQaShown(thisQa,true);
						showTextQa(thisQa);
					} else if("Select".equalsIgnoreCase(thisQa.Type) ||
							"Clause".equalsIgnoreCase(thisQa.Type)){
						initNormalQaShown(thisQa,true);
						showSelectQa(thisQa);
					} else if("Table".equalsIgnoreCase(thisQa.Type)){
						initNormalQaShown(thisQa,false);
						showTableQa(thisQa);
					} else if("ClauseContent".equalsIgnoreCase(thisQa.Type)){
						initNormalQaShown(thisQa,false);
						showClauseContentQa(thisQa);
					}	
					// The supplementary section shows ItemText as plain text and ClauseText as
					// HTML; with both blank it is hidden.
					if(CommonUtils.isBlank(thisQa.ItemText) && CommonUtils.isBlank(thisQa.ClauseText)){
						findViewById(R.id.questionList_linearLayout_4).setVisibility(View.GONE);
					}else{
						findViewById(R.id.questionList_linearLayout_4).setVisibility(View.VISIBLE);
						TextView tv1 = (TextView)findViewById(R.id.tabHtmlWords1);
						TextView tv2 = (TextView)findViewById(R.id.tabHtmlWords);
						if(!CommonUtils.isBlank(thisQa.ItemText)){
							tv1.setVisibility(View.VISIBLE);
							String htmlString =thisQa.ItemText;
							tv1.setText(htmlString);	
						}else{
							tv1.setVisibility(View.GONE);
						}
						if(!CommonUtils.isBlank(thisQa.ClauseText)){
							tv2.setVisibility(View.VISIBLE);
							String htmlString =thisQa.ClauseText;
							tv2.setText(Html.fromHtml(htmlString));	
						}else{
							tv2.setVisibility(View.GONE);
						}	
					}
					
					// For each of ItemRisk and ClauseRisk, the JSON is parsed into content,
					// operator name, date and user id. The date is cut to its date part, and an
					// avatar loads when a user id is present.
					if(CommonUtils.isBlank(thisQa.ClauseRisk) && CommonUtils.isBlank(thisQa.ItemRisk)){
						findViewById(R.id.questionList_linearLayout_5).setVisibility(View.GONE);
					}else{
						try{
							LinearLayout viewContract = (LinearLayout) getLayoutInflater().inflate(R.layout.contract_editor_risk_comment_main, null);	
							LinearLayout ll = (LinearLayout) findViewById(R.id.questionList_linearLayout_5);
							ll.setVisibility(View.VISIBLE);
							ll.addView(viewContract);
							
							View findId;//查找需要的findId
							if(CommonUtils.isBlank(thisQa.ItemRisk)){//验证项目的风险
								findId = viewContract.findViewById(R.id.item_risk_relativeLayout_1);
								findId.setVisibility(View.GONE);
							}else{
								ContractQaExtras itemRisk = ObjectInstanceUtils.parseJsonAs(thisQa.ItemRisk, ContractQaExtras.class);
								if(itemRisk!=null){
									findId = viewContract.findViewById(R.id.item_risk_relativeLayout_1);
									findId.setVisibility(View.VISIBLE);
									
									String comment = (itemRisk.getContent()==null) ? "" : itemRisk.getContent();
									String userName = (itemRisk.getOpUserName()==null) ? "" : itemRisk.getOpUserName();
									String date = (itemRisk.getOpTime()==null) ? "" : itemRisk.getOpTime();
									TextView commentTextView = (TextView) viewContract.findViewById(R.id.item_risk_trust_text_view);
									commentTextView.setText(comment);
									TextView userNameTextView = (TextView) viewContract.findViewById(R.id.item_risk_trust_text_name);
									userNameTextView.setText(userName);
									TextView dateTextView = (TextView) viewContract.findViewById(R.id.item_risk_trust_text_view2);
									dateTextView.setText(DateUtil.toDateOnly(date));

									if(itemRisk.getOpUserId()!=null){
										ImageView iv = (ImageView) viewContract.findViewById(R.id.item_risk_trust_img);
										loadLawyerHeadImage(iv,itemRisk.getOpUserId(),userName);
									}							
								}else{
									findId = viewContract.findViewById(R.id.item_risk_relativeLayout_1);
									findId.setVisibility(View.GONE);
									findId = viewContract.findViewById(R.id.contract_qa_line_v_global);
									findId.setVisibility(View.GONE);
								}
							}
							if(CommonUtils.isBlank(thisQa.ClauseRisk)){//验证条款的风险
								findId = viewContract.findViewById(R.id.clause_risk_relativeLayout_2);
								findId.setVisibility(View.GONE);
							}else{
								ContractQaExtras clauseRisk = ObjectInstanceUtils.parseJsonAs(thisQa.ClauseRisk, ContractQaExtras.class);
								if(clauseRisk!=null){
									findId = viewContract.findViewById(R.id.clause_risk_relativeLayout_2);
									findId.setVisibility(View.VISIBLE);
									
									String comment = (clauseRisk.getContent()==null) ? "" : clauseRisk.getContent();
									String userName = (clauseRisk.getOpUserName()==null) ? "" : clauseRisk.getOpUserName();
									String date = (clauseRisk.getOpTime()==null) ? "" : clauseRisk.getOpTime();
									TextView commentTextView = (TextView) viewContract.findViewById(R.id.clause_risk_trust_text_view);
									commentTextView.setText(comment);
									TextView userNameTextView = (TextView) viewContract.findViewById(R.id.clause_risk_trust_text_name);
									userNameTextView.setText(userName);
									TextView dateTextView = (TextView) viewContract.findViewById(R.id.clause_risk_trust_text_view2);
									dateTextView.setText(DateUtil.toDateOnly(date));
									
									if(clauseRisk.getOpUserId()!=null){
										ImageView iv = (ImageView) viewContract.findViewById(R.id.clause_risk_trust_img);
										loadLawyerHeadImage(iv,clauseRisk.getOpUserId(),userName);
									}		
								}else{
									findId = viewContract.findViewById(R.id.clause_risk_relativeLayout_2);
									findId.setVisibility(View.GONE);
									findId = viewContract.findViewById(R.id.contract_qa_line_v_global);
									findId.setVisibility(View.GONE);
								}
							}
							
							// The divider between the two panels shows only when both risks are
							// present.
							if(CommonUtils.isBlank(thisQa.ItemRisk) || CommonUtils.isBlank(thisQa.ClauseRisk)){
								viewContract.findViewById(R.id.contract_qa_line_v_global).setVisibility(View.GONE);
							}	
						}catch(Exception e){
				
						}	
					}
					
					// Comments reuse the risk layout and fill it in the same way from ItemComment
					// and ClauseComment.
					if(CommonUtils.isBlank(thisQa.ItemComment) && CommonUtils.isBlank(thisQa.ClauseComment)){
						findViewById(R.id.questionList_linearLayout_6).setVisibility(View.GONE);
					}else{
						try{
							LinearLayout viewContract2 = (LinearLayout) getLayoutInflater().inflate(R.layout.contract_editor_risk_comment_main, null);	
							LinearLayout ll2 = (LinearLayout) findViewById(R.id.questionList_linearLayout_6);
							ll2.setVisibility(View.VISIBLE);
							ll2.addView(viewContract2);
							
							View findId;//查找需要的findId
							if(CommonUtils.isBlank(thisQa.ItemComment)){//验证项目的评论
								findId = viewContract2.findViewById(R.id.item_risk_relativeLayout_1);
								findId.setVisibility(View.GONE);
							}else{
								ContractQaExtras itemRisk = ObjectInstanceUtils.parseJsonAs(thisQa.ItemComment, ContractQaExtras.class);
								if(itemRisk!=null){
									findId = viewContract2.findViewById(R.id.item_risk_relativeLayout_1);
									findId.setVisibility(View.VISIBLE);
									
									String comment = (itemRisk.getContent()==null) ? "" : itemRisk.getContent();
									String userName = (itemRisk.getOpUserName()==null) ? "" : itemRisk.getOpUserName();
									String date = (itemRisk.getOpTime()==null) ? "" : itemRisk.getOpTime();
									TextView commentTextView = (TextView) viewContract2.findViewById(R.id.item_risk_trust_text_view);
									commentTextView.setText(comment);
									TextView userNameTextView = (TextView) viewContract2.findViewById(R.id.item_risk_trust_text_name);
									userNameTextView.setText(userName);
									TextView dateTextView = (TextView) viewContract2.findViewById(R.id.item_risk_trust_text_view2);
									dateTextView.setText(DateUtil.toDateOnly(date));
									
									if(itemRisk.getOpUserId()!=null){
										ImageView iv = (ImageView) viewContract2.findViewById(R.id.item_risk_trust_img);
										loadLawyerHeadImage(iv,itemRisk.getOpUserId(),userName);
									}		
								}else{
									findId = viewContract2.findViewById(R.id.item_risk_relativeLayout_1);
									findId.setVisibility(View.GONE);
									findId = viewContract2.findViewById(R.id.contract_qa_line_v_global);
									findId.setVisibility(View.GONE);
								}
							}
							if(CommonUtils.isBlank(thisQa.ClauseComment)){//验证条款的评论
								findId = viewContract2.findViewById(R.id.clause_risk_relativeLayout_2);
								findId.setVisibility(View.GONE);
							}else{
								ContractQaExtras clauseRisk = ObjectInstanceUtils.parseJsonAs(thisQa.ClauseComment, ContractQaExtras.class);
								if(clauseRisk!=null){
									findId = viewContract2.findViewById(R.id.clause_risk_relativeLayout_2);
									findId.setVisibility(View.VISIBLE);
									
									String comment = (clauseRisk.getContent()==null) ? "" : clauseRisk.getContent();
									String userName = (clauseRisk.getOpUserName()==null) ? "" : clauseRisk.getOpUserName();
									String date = (clauseRisk.getOpTime()==null) ? "" : clauseRisk.getOpTime();
									TextView commentTextView = (TextView) viewContract2.findViewById(R.id.clause_risk_trust_text_view);
									commentTextView.setText(comment);
									TextView userNameTextView = (TextView) viewContract2.findViewById(R.id.clause_risk_trust_text_name);
									userNameTextView.setText(userName);
									TextView dateTextView = (TextView) viewContract2.findViewById(R.id.clause_risk_trust_text_view2);
									dateTextView.setText(DateUtil.toDateOnly(date));
									
									if(clauseRisk.getOpUserId()!=null){
										ImageView iv = (ImageView) viewContract2.findViewById(R.id.clause_risk_trust_img);
										loadLawyerHeadImage(iv,clauseRisk.getOpUserId(),userName);
									}		
								}else{
									findId = viewContract2.findViewById(R.id.clause_risk_relativeLayout_2);
									findId.setVisibility(View.GONE);
									findId = viewContract2.findViewById(R.id.contract_qa_line_v_global);
									findId.setVisibility(View.GONE);
								}
							}
							
							if(CommonUtils.isBlank(thisQa.ItemComment) || CommonUtils.isBlank(thisQa.ClauseComment)){
								viewContract2.findViewById(R.id.contract_qa_line_v_global).setVisibility(View.GONE);
							}	
						}catch(Exception e){
				
						}	
					}
					try {//设置返回按钮的外形
						if(!this.mOnlyThisQa){
							// On the first node the back button is made invisible while keeping
							// its space in the layout.
							findViewById(R.id.contract_qa_button_back).setVisibility(thisQa.Idx==1 ? View.INVISIBLE : View.VISIBLE);
						}
					} catch (Exception e) {						
					}
					
					try { //隐藏键盘
						InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception ex) {
						LogUtil.logException(ex);
					}					
				}
			}
			
			// Runs even when thisQa is null, so the loading dialog is still dismissed.
			switchingAnimation(); // 启用自定义动画
			if (this.mLoadingDialog!=null && this.mLoadingDialog.isShowing()) this.mLoadingDialog.dismiss();
		} catch (Exception e) {
			LogUtil.logException(e);			
		}
	}
	
	public void showThisQa(TreeTemplateQa thisQa,Boolean treeAlso,final Boolean forward){
		try {
			if(thisQa==null){
				MessageUtils.showToast(mAppcontext, "qa==null");
			}
			// With treeAlso set, the fetched data is merged into the tree node before it is shown;
			// a null node shows a toast and is still passed on.
			if(thisQa!=null && treeAlso){
				updateTreeCurrentQa(thisQa);
			}
			showThisQa(thisQa,forward);
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}		
	}
	
	/**
	 *  提交值到WebView
	 * @param value
	 */
	public void submitValue2WebView(WebView wv,String value){
		try {
			this.mWebViewApiResultText = value;			
			// The page's updateValueFromApp reads the value back through fetchValueFromApp.
			wv.loadUrl("javascript:updateValueFromApp();");
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 更新【树型结构】当前问答题目
	 * @param thisQa 当前节点实体
	 */
	public void updateTreeCurrentQa(TreeTemplateQa thisQa){
		try {
			if(mTreeTemplateQas!=null && mTreeTemplateQas.size()>0){
				TreeTemplateQa nowQa;
				// The target node is chosen by the current indices, so callers must set them
				// before calling.
				if(mThisQaChildIndex>-1){
					nowQa = ((TreeTemplateQa) mTreeTemplateQas.get(mThisQaIndex)).Children.get(mThisQaChildIndex);
				}else{
					nowQa = (TreeTemplateQa) mTreeTemplateQas.get(mThisQaIndex);
				}
				// Copies only the content fields. The tree node's Id, Type, BindType, ClauseId,
				// Children and Idx stay as they were.
				nowQa.Answer = thisQa.Answer;
				nowQa.Note = thisQa.Note;
				nowQa.Question = thisQa.Question;
				nowQa.ThisAnswer = thisQa.ThisAnswer;
				nowQa.Operate = thisQa.Operate;
				nowQa.ItemText = thisQa.ItemText;
				nowQa.ClauseText = thisQa.ClauseText;
				nowQa.Skip = thisQa.Skip;
				// The shown node takes the tree's number, and mThisQa is pointed at the tree node
				// so later changes land in the tree.
				thisQa.Idx = nowQa.Idx;
				this.mThisQa = nowQa;
			}
		} catch (Exception e) {
			MessageUtils.showToast(getApplicationContext(), e.getMessage());
		}
	}

	class ContractQaApiJSI {
		/**
		 * 供js调用ContractQaApi.getClauseContentQa()获取当前条款内容QA的数据
		 * @return
		 */
		@SuppressWarnings("unused")
		@JavascriptInterface
		public String getClauseContentQa(){
			try {
				TreeTemplateQa qa = ContractQaActivity.this.mClauseContentQa;
				String jsValues = "";
				try{
					// The Values array from Operate is passed on as raw JSON text; if it is
					// missing, an empty string is used.
					JsonNode operate = new JsonNode(qa.Operate);
					JsonNode valuesList = operate.get("Values");
					jsValues = valuesList.getNode().toString();
				}catch(Exception e){
					
				}
				String qaId = qa.Id;
				String qaType = qa.Type;
				// The result is a script with single-quoted strings, so each single quote gets a
				// backslash; O'Neil becomes O\'Neil.
				jsValues = jsValues.replaceAll("'", "\\\\'");
				String jsQaText = qa.Question;
				jsQaText = jsQaText.replaceAll("'", "\\\\'");
				String clauseId = qa.ClauseId;
				clauseId = clauseId.replaceAll("'", "\\\\'");
				// Produces assignments such as "QaId = 'x';QaType = 'y';" for the page to
				// evaluate.
				return "QaId = '"+qaId+"';"+
						"QaType = '"+qaType+"';"+
						"QaText = '"+jsQaText+"';"+						
						"ClauseId = '"+clauseId+"';"+
						"values = '"+jsValues+"';";
			} catch (Exception e) {
				return "";
			}
		}
		
		@JavascriptInterface 
		public String fetchValueFromApp() {
			// Returns the value without clearing it, unlike getApiResultTd.
			return mWebViewApiResultText;
		}
		
		@JavascriptInterface 
		public void toSetWebValue(String str) {
			mWebValues = str;
		}
		
		@JavascriptInterface
		public void toSubmitContent(String str) {
			mWebValues = str;
			// Stores the page values, then posts to the handler that runs doSaveClauseContentQa.
			ReflectionInvoker.postResult(mWebViewClauseContentSubmitHandler, null);
		}
		
		/**
		 * A date picker for the page, opening at initDateStr (year/month/day) or today; the picked date goes
		 * back through mWebViewDateHandler to the page's updateValueFromApp(), which reads fetchValueFromApp().
		 */
		@JavascriptInterface 
		public void toGetDate(String initDateStr) {
			try {
				// Opens on today unless initDateStr gives year/month/day split by "/" or "-".
				// Months are 0-based in the dialog, hence the minus one. A parse failure partway
				// keeps the parts already read.
				DateTime now = DateTime.today(TimeZone.getDefault());
				int year = now.getYear();
				int month = now.getMonth() - 1;
				int day = now.getDay();
				if(!CommonUtils.isBlank(initDateStr)) {
					try {
						String[] split = initDateStr.split("\\/|-");
						year = Integer.parseInt(split[0]);
						month = Integer.parseInt(split[1]) - 1;
						day = Integer.parseInt(split[2]);
					} catch(Exception e2) {
					}
				}
				new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int y, int monthOfYear, int dayOfMonth) {
						// Unpadded y-m-d with the month returned to 1-based, so May 7 of year Y
						// gives "Y-5-7".
						mWebViewApiResultText = y + "-" + (monthOfYear+1) + "-" + dayOfMonth;
						ReflectionInvoker.postResult(mWebViewDateHandler, null);
					}
				}, year, month, day).show();
			} catch(Exception e) {
			}
		}
		
		/**
		 * 非模板数据加载后将滚动到列表底部
		 */
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void scrollPage5() {
		  		ContractQaActivity.this.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						// Moved to the UI thread because bridge calls arrive on another thread;
						// scrolls down 500 pixels.
						mWebView.scrollBy(0, 500);
					}});
		}

		/**
		 * 供js调用ContractQaApi.saveClauseContentQa()保存数据</br>
		 * 此方法的调用是在mClauseContentQa中已有当前节点
		 */
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void saveClauseContentQa(String values){
			try {
				mWebValues = values;
				Message msg = ContractQaActivity.this.mWebViewClauseContentSubmitHandler.obtainMessage(100, mClauseContentQa);
				// Calls handleMessage directly, so the save runs within this call instead of being
				// posted; the message contents are not read.
				mWebViewClauseContentSubmitHandler.handleMessage(msg);
			} catch (Exception e) {
				MessageUtils.showToast(getApplicationContext(), e.getMessage());
			}
		}
		
		/**
		 * 选择交易对手
		 * @param btnValue
		 */
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void counterPartySelector(String btnValue){
			try {
				Intent intent = new Intent(mAppcontext, CounterPartySearchActivity.class);
				intent.putExtra("idField", "Id");
				intent.putExtra("nameField", "Name");
				// Same counterparty search as the native button, also under request 2.
				startActivityForResult(intent,2);
			} catch (Exception e) {
				MessageUtils.showToast(getApplicationContext(), e.getMessage());
			}
		}		
		
		@SuppressWarnings("unused")   //屏蔽优化出现的警告
		@JavascriptInterface
		public String getTreeTemplateQaInfo() {
			// Returns the first top-level node's id and type as a small JSON object.
			TreeTemplateQa temp = (TreeTemplateQa) mTreeTemplateQas.get(0);
			StringBuilder info = new StringBuilder();
			info.append("{");
			info.append("\"QaId\":\"" + temp.Id + "\",");
			info.append("\"QaType\":\"" + temp.Type + "\"");
			info.append("}");
			return info.toString();
		}
		
		/**
		 * 供js获取并清空mWebViewApiResultText
		 * @return
		 */
		@SuppressWarnings("unused")
		@JavascriptInterface
		public String getApiResultTd(){
			try {
				// Read-and-clear, so each value is consumed once.
				String returnTxt = ContractQaActivity.this.mWebViewApiResultText;
				//reset mWebViewApiResultText
				ContractQaActivity.this.mWebViewApiResultText = null;
				return returnTxt;
			} catch (Exception e) {
				return "";
			}
		}
		// 获取api中的Table值到WebView中
		@SuppressWarnings("unused")
    	@JavascriptInterface
		public String getTableQaValues(){
			try {
				// Uses only the top-level index; the child index is not consulted.
				TreeTemplateQa tqa = (TreeTemplateQa) mTreeTemplateQas.get(mThisQaIndex);
				return tqa.ThisAnswer;
			} catch (Exception e) {
				return "";
			} 
		}

		@SuppressWarnings("unused")   //屏蔽优化出现的警告
	  	@JavascriptInterface
    	public String getTreeTQA() {
    		try {
    			// A negative index returns "{}", and debug builds also show a toast.
    			if (mThisQaIndex < 0) {
    				if((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
    					MessageUtils.showToast(getApplicationContext(), "模板问题Index为空");
    				return "{}";
    			}    			
    			TreeTemplateQa tempqa = (TreeTemplateQa) mTreeTemplateQas.get(mThisQaIndex);
    	        String operate = tempqa.Operate == null ? "" : tempqa.Operate;
    	        // Backslashes are escaped before quotes; in the reverse order the backslashes
    	        // added for quotes would be doubled. For example, a"b becomes a\"b.
    	        operate = operate.replace("\\", "\\\\").replace("\"", "\\\"");
    	        operate = operate.replaceAll("'", "\\\\\'");
    	        String question = tempqa.Question == null ? "" : tempqa.Question;
    	        question = question.replaceAll("'", "\\\\\'");
    	        String answer = tempqa.Answer == null ? "" : tempqa.Answer;
    	        answer = answer.replaceAll("'", "\\\\\'");
    	        StringBuilder info = new StringBuilder();
    	        info.append("{");
    	        info.append("\"Operate\":\"" + operate + "\",");
    	        info.append("\"QA\":\"" + question + "\",");
    	        // These fields are inserted without escaping, and a null prints as the text null.
    	        info.append("\"ThisAnswer\":\"" + tempqa.ThisAnswer + "\",");
    	        info.append("\"Id\":\"" + tempqa.Id + "\",");
    	        info.append("\"ClauseId\":\"" + tempqa.ClauseId + "\",");
    	        info.append("\"Type\":\"" + tempqa.Type + "\",");
    	        info.append("\"BindType\":\"" + tempqa.BindType + "\",");
    	        info.append("\"Answer\":\"" + answer + "\"");
    	        info.append("}");
    	        return info.toString();
    	    } catch (Exception e) {
    	        MessageUtils.showToast(getApplicationContext(), e.getMessage());
    	    }
    	    return "{}";
    	}

    	/**
    	 * 添加项目
    	 * @param projectName
    	 */
		@SuppressWarnings("unused")   //屏蔽优化出现的警告
		@JavascriptInterface
		public void addproject(String projectName){
			try {
				String title = "添加项目";
				String type = "ADDPROJECT";
				Intent intent = new Intent(mAppcontext, ContractQaOtherActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("type", type);
				// Request 4 writes the result into the text QA field.
				startActivityForResult(intent, 4);
			} catch (Exception e) {
				MessageUtils.showToast(getApplicationContext(), e.getMessage());
				return;
			}
		}		
		
		/**
		 *  进入time为WEEK的时候
		 */
		@SuppressWarnings("unused")   //屏蔽优化出现的警告
		@JavascriptInterface
		public void calendarToWeek(String qaId,String qaType){
			try {
				// The id and type are stored so that the request 201 result reloads this QA.
				mQaId = qaId;
				mQaType = qaType;
				String title = "周期";
				String type = "WEEK";
				Intent intent = new Intent(mAppcontext, ContractQaOtherActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("type", type);
				startActivityForResult(intent, 201);
			} catch (Exception e) {
				MessageUtils.showToast(getApplicationContext(), e.getMessage());
				return;
			}
		}
		
		/**
		 *  进入time为DAY的时候
		 */
		@SuppressWarnings("unused")   //屏蔽优化出现的警告
		@JavascriptInterface
		public void calendarToDay(String qaId,String qaType){
			try {
				mQaId = qaId;
				mQaType = qaType;
				String title = "天数";
				String type = "DAY";
				Intent intent = new Intent(mAppcontext, ContractQaOtherActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("type", type);
				startActivityForResult(intent, 201);
			} catch (Exception e) {
				MessageUtils.showToast(getApplicationContext(), e.getMessage());
				return;
			}
		}		

		/**
		 *  进入time为QUART的时候
		 */
		@SuppressWarnings("unused")   //屏蔽优化出现的警告
		@JavascriptInterface
		public void calendarToQuart(String qaId,String qaType){
			try {
				mQaId = qaId;
				mQaType = qaType;
				String title = "时区";
				String type = "QUART";
				Intent intent = new Intent(mAppcontext, ContractQaOtherActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("type", type);
				// Uses request 4 like the year picker, so its result goes into the text field and
				// does not cause a reload.
				startActivityForResult(intent, 4);
			} catch (Exception e) {
				MessageUtils.showToast(getApplicationContext(), e.getMessage());
				return;
			}
		}		

		/**
		 *  进入time为YEAR的时候
		 */
		@SuppressWarnings("unused")   //屏蔽优化出现的警告
		@JavascriptInterface
		public void calendarToYear(String qaId,String qaType){
			try {
				mQaId = qaId;
				mQaType = qaType;
				String title = "年份";
				String type = "YEAR";
				Intent intent = new Intent(mAppcontext, ContractQaOtherActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("type", type);
				startActivityForResult(intent, 4);
			} catch (Exception e) {
				MessageUtils.showToast(getApplicationContext(), e.getMessage());
				return;
			}
		}
	}

	/**
	 * Table editing for the page's script: a row opens TableRowEditorActivity (request 5), a cell
	 * OneInputActivity (request 3); the edited text comes back through getWebViewApiResultText.
	 */
	class WebViewClientJSI {
		@JavascriptInterface
		public String getWebViewApiResultText() {
			return mWebViewApiResultText;
		}

		@JavascriptInterface
		public void toEditRow(String rowText, int rowIndex, int cellIndex) {
			// Seeds the shared text with the current row and opens the row editor under request 5.
			mWebViewApiResultText = rowText;
			Intent intent = new Intent(mAppcontext, TableRowEditorActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("rowStr", rowText);
			bundle.putInt("rowIndex", rowIndex);
			bundle.putInt("cellIndex", cellIndex);
			intent.putExtras(bundle);
			startActivityForResult(intent, 5);
		}

		@JavascriptInterface
		public void toEditTd(String tdText, String tdEditorTitle) {
			// Seeds the shared text with the cell text and opens the single-input editor under
			// request 3.
			mWebViewApiResultText = tdText;
			Intent intent = new Intent(mAppcontext, OneInputActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "text");
			bundle.putString("text", tdText);
			bundle.putString("title", tdEditorTitle);
			intent.putExtras(bundle);
			startActivityForResult(intent, 3);
		}

		@JavascriptInterface
		public void toSetWebValue(String json) {
			// Stores the table JSON that saveTableQa submits.
			mWebValues = json;
		}
	}

	/**
	 * Adds quit, edit permission and initial values to the table bridge; showTableQa exposes it to
	 * the page.
	 */
	class ContractQaApiJSI2 extends WebViewClientJSI {
		/**
		 * 供js调用ContractQaApi.onQuit2()退出当前页面
		 */
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void onQuit2(){
			// Runs on the UI thread, sets result 201 and closes the screen.
			ContractQaActivity.this.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					Intent intent = new Intent();
					setResult(201,intent);//给QA提交业务方法返回正确消息
					finish();
				}});
		}
		
		/**
		 * 供js判断td是否可以编辑，当前总是不可编辑
		 * @return
		 */
		@SuppressWarnings("unused")
		@JavascriptInterface
		public boolean onStartTdEdit(){
			// The page is always told that cells cannot be edited.
			return false;
		}
		
		/**
		 * 供js调用ContractQaApi.InitJsWebValues()获取原始的Web内容<br/>
		 * 此方法的调用是在mWebValues中已有Web的内容
		 * @return
		 */
		@SuppressWarnings("unused")
		@JavascriptInterface
		public String InitJsWebValues(){
			try {
				// Returns the table value seeded from ThisAnswer in showTableQa.
				return ContractQaActivity.this.mWebValues;
			} catch (Exception e) {
				
			}
			return "";
		}		
				
	}

	/**
	 * An option's row, its radio or one of its fields picks that option and clears the others (ids 100 on).
	 */
	class SetRadiosListener implements OnFocusChangeListener, OnClickListener {
		@Override
		public void onClick(View _view) {
			try {
				// The row is either the view itself or the parent of the clicked radio or field.
				LinearLayout rl = (LinearLayout) (_view instanceof LinearLayout ? _view : _view.getParent());
				View rd;
				// Unchecks radios from id 100 upward under the row's parent until an id is
				// missing, then checks the row's first child, which must be its radio.
				for(int i=100;(rd = ((View) rl.getParent()).findViewById(i))!=null;i++){
					((RadioButton) rd).setChecked(false);
				}
				RadioButton rb = (RadioButton) rl.getChildAt(0);
				rb.setChecked(true);
			} catch (Exception e) {
				
			}
		}

		@Override
		public void onFocusChange(View _view, boolean _isFocus) {
			// Focusing a field selects its option; losing focus does nothing.
			if(_isFocus){
				onClick(_view);
			}
		}
	}
	
}
