/*
 * Builds a group vote from a form: a title, a description, either text options or image options,
 * single or multiple choice with a maximum, a mark mode, an end date and optional attachments.
 * Sending first runs checkInputData, which validates the form and fills selections and imageList.
 * voteAttachmentCheck then uploads the first attachment, and in image mode each option image in
 * turn. Finally voteStore saves the vote through ApiClient on a pooled thread. Steps are chained
 * through upload callbacks and message code 105 on handler, and storebool blocks a second send
 * while a chain runs. On success a vote message is stored and sent to the group, and the group
 * chat opens.
 */
package com.rd.widget.conversation.vote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.view.DatePickerDialogLyy;
import com.rd.widget.MyListView;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessageType;
import com.rd.widget.conversation.MessagesActivity;
import com.rd.widget.conversation.SendUtil;
import com.rd.widget.conversation.StoreageFileSelectActivity;
import com.uvchip.files.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VoteCreateActivity extends BaseSherlockActivity {

	/**
	 * voteSelections holds VoteSelection entries for text mode. voteImageSelections holds
	 * VoteImageSelection entries for image mode and is set up with a placeholder entry of index -1
	 * at its end, which checkInputData skips and the maximum count excludes.
	 */
	private List voteSelections,voteImageSelections;
	private TextView tv_selection_add,tv_attachment_add;
	private VoteSelectionAdapter selectionAdapter;
	private VoteAttachmentAdapter attachmentAdapter;
	private EditText et_title,et_description,et_endtime,et_votemax;
	private ListView lv_selection;
	private MyListView lv_attachment;
	private GridView gv_selection;
	private VoteImageSeletionAdapter imageSeletionAdapter;
	ImageView iv_single,iv_more,iv_mark,iv_unmark,iv_vote_type;
	/**
	 * selections, imageids and fids are joined strings with a separator after every item, passed
	 * as they are to ApiClient.voteStore. voteid holds the Id returned by the last store and is
	 * passed back on the next store call.
	 */
	String votetitle = "",votedescription="",votetype="text",voteid="",selections="",imageids="",fids="",votemax = "1",votemarkbool = "false";
	String qunid,qunname;
	AppContext appContext;
	private Activity activity;
	ScrollView sv_vote_create;
	ProgressDialog dialog1,dialog2,dialog3;
	Handler mHandler;
	/**
	 * Set by checkInputData from et_endtime and used in the text of the sent group message.
	 */
	public static String dateline;
	/**
	 * File paths of the image options in option order, filled by checkInputData and consumed from
	 * the front by voteSelectionImageUpLoad.
	 */
	List imageList = new ArrayList<>();
	/**
	 * Attachments copied from the shared AppContextAttach list; only the first one is uploaded.
	 */
	private List fileItems = new ArrayList<>();
	/**
	 * True when a send may start. voteAttachmentCheck sets it to false, and error callbacks and
	 * the voteStore result set it back to true.
	 */
	boolean storebool = true;
	public static Handler refreshHandler;
	/**
	 * Position in voteImageSelections that receives the next picked image path in
	 * voteImageDisplay; this class only reads it.
	 */
	public static int image_index = 0;
	/**
	 * choose_selection is 0 when unset, 1 for single and 2 for multiple; choose_mark is 0 when
	 * unset, 1 for iv_mark and 2 for iv_unmark. chooseClick changes both values.
	 */
	int choose_selection = 0,choose_mark = 0;
	/**
	 * True in image mode; it selects which option list checkInputData, the max check and the
	 * upload chain use.
	 */
	boolean voteimage = false;
	
	
	/**
	 * Created with the activity, so it runs on the main thread. Codes 101, 103 and 104 carry an
	 * Integer list position; 105 carries a file path and starts the upload of that image. An obj
	 * of another type throws ClassCastException.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 101:
				int index0 = (Integer)msg.obj;
				selectionDelete(index0);
				break;
			case 103:
				int index2 = (Integer)msg.obj;
				selectionImageAdd(index2);
				break;
			case 104:
				int index1 = (Integer)msg.obj;
				imageSelectionDelete(index1);
				break;
				
			case 105:
				String filePath = (String)msg.obj;
				voteSelectionImageUpLoad(filePath);
				break;
			
			}
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setContentView(R.layout.activity_votecreate);
    	appContext = (AppContext)getApplication();
    	activity= this;
    	
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// initControls must run before init, because init uses the views it looks up.
		initControls(bundle);
		init();
		
	}
	
	/**
	 * Draws each radio-like pair from its value, with at most one image selected; a value of 0
	 * shows both as unselected.
	 */
	final void checkBoxControls(){
		
		if(choose_selection == 0){
			iv_single.setBackgroundResource(R.drawable.address_unselect);
			iv_more.setBackgroundResource(R.drawable.address_unselect);
		}else if(choose_selection == 1){
			iv_single.setBackgroundResource(R.drawable.address_select);
			iv_more.setBackgroundResource(R.drawable.address_unselect);
		}else if(choose_selection == 2){
			iv_single.setBackgroundResource(R.drawable.address_unselect);
			iv_more.setBackgroundResource(R.drawable.address_select);
		}
		
		if(choose_mark == 0){
			iv_mark.setBackgroundResource(R.drawable.address_unselect);
			iv_unmark.setBackgroundResource(R.drawable.address_unselect);
		}else if(choose_mark == 1){
			iv_mark.setBackgroundResource(R.drawable.address_select);
			iv_unmark.setBackgroundResource(R.drawable.address_unselect);
		}else if(choose_mark == 2){
			iv_mark.setBackgroundResource(R.drawable.address_unselect);
			iv_unmark.setBackgroundResource(R.drawable.address_select);
		}
		
	}
	
	/**
	 * Returns true only when every rule passes, checked in this order: title, options, choice
	 * mode, maximum, mark mode, end date. The first failure shows one toast. It writes votetitle,
	 * votedescription, selections, imageList, votemax, votemarkbool and dateline as it goes, so a
	 * failed check can leave some of them updated.
	 */
	private boolean checkInputData(){
		
		boolean checkflag = true;
		
		if("".equals(et_title.getText().toString())){
			MessageUtils.showToast(appContext, "请填写投票主题!");
			checkflag = false;
		}else if(et_title.getText().length() >20){
			MessageUtils.showToast(appContext, "投票主题最多为20字!");
			checkflag = false;
		}else{
		
			votetitle = et_title.getText().toString();
			votedescription = et_description.getText().toString();
			
			if(voteimage){
				
				selections = "";
				String filePath = "";
				imageList.clear();
				for(VoteImageSelection vis:(List<VoteImageSelection>)voteImageSelections){
					// Skips the placeholder (index -1). Entries added by selectionImageAdd get a
					// positive index and are checked.
					if(vis.getIndex()>0){
						
						filePath = vis.getFpath();
							
						if(!CommonUtils.isBlank(filePath)){
							imageList.add(filePath);
							
							if(!CommonUtils.isBlank(vis.getName())){
								// Two options named A and B give A, separator, B, separator, with
								// a trailing separator.
								selections = selections + vis.getName() + Vote.OPTION_SEPARATE;
							}else{
								MessageUtils.showToast(appContext, "投票选项不能为空!");
								// These early returns leave at once, before the choice and mark
								// modes are checked.
								return false;
							}
							
						}else{
							MessageUtils.showToast(appContext, "您有图片选项未选择!");
							return false;
						}
					}
				}
				
				
			}else{
				
				selections = "";
				for(VoteSelection vs:(List<VoteSelection>)voteSelections){
					if(!"".equals(vs.getName())){
						selections = selections + vs.getName() + Vote.OPTION_SEPARATE;
					}else{
						MessageUtils.showToast(appContext, "投票选项不能为空!");
						return false;
					}
				}
			}
			
			if(choose_selection == 0){
				MessageUtils.showToast(appContext, "投票选项模式单选还是多选?");
				checkflag = false;
			}else{
				
				if(choose_selection == 1){
					votemax = "1";
				}else{
					if("".equals(et_votemax.getText().toString())){
						MessageUtils.showToast(appContext, "投票选项模式为多选时,请标明最大可选值!");
						checkflag = false;
					}else{
						try{
							int votemax_int = Integer.parseInt(et_votemax.getText().toString());
							
							int sum;
							if(voteimage){
								// The placeholder is excluded. For example, three image options
								// plus the placeholder give a size of 4 and a sum of 3.
								sum = voteImageSelections.size() - 1;
							}else{
								sum = voteSelections.size();
							}
							
							// The maximum must lie from 2 to sum. With sum 3, "2" and "3" pass,
							// while "1" and "4" are rejected.
							if(votemax_int > 1 && votemax_int <= sum){
								votemax = et_votemax.getText().toString();
							}else{
								checkflag = false;
								MessageUtils.showToast(appContext, "投票选项模式为多选时,最大可选值不能超过投票选项数或者异常!");
							}
						}catch(Exception e){
							checkflag = false;
							MessageUtils.showToast(appContext, "投票选项模式为多选时,最大可选值必须是数字!");
						}
					}
				}
				
				if(checkflag){
					
					if(choose_mark == 0){
						MessageUtils.showToast(appContext, "投票记名模式记名还是不记名?");
						checkflag = false;
					}else{
						
						// choose_mark 1 (iv_mark) sends "false"; choose_mark 2 (iv_unmark) sends
						// "true".
						if(choose_mark == 1){
							votemarkbool = "false";
						}else{
							votemarkbool = "true";
						}
						
						if("".equals(et_endtime.getText().toString())){
							checkflag = false;
							MessageUtils.showToast(appContext, "投票截止日期不能为空!");
						}else{
							// et_endtime is not focusable, so this text comes from the date
							// picker.
							dateline = et_endtime.getText().toString();
						}
						
					}
					
				}
			
			}
		
		
		}
		
		return checkflag;
		
	}
	
	/**
	 * Asks before discarding. Only the positive button finishes the activity.
	 */
	private void dialog() {  
        AlertDialog.Builder builder = new AlertDialog.Builder(this);   
        builder.setTitle("提示");
        builder.setMessage("确定要放弃投票吗?");  
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int whichButton) {   
            	 dialog.dismiss();
            	 finish();
            }  
        });  
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int whichButton) {
                 dialog.dismiss();  
            }  
        });  
        builder.show();
    } 

	/**
	 * Only a non-empty title counts as unsaved input. In that case the confirm dialog decides, and
	 * false tells the caller not to finish.
	 */
	private boolean goBack() {
		if(!"".equals(et_title.getText().toString())){
			dialog();
			return false;
		}else{
			return true;
		}
		
		
	}

	/**
	 * index is a list position from message 104. The adapter is rebuilt and the grid height
	 * measured again.
	 */
	final void imageSelectionDelete(int index){
		
		voteImageSelections.remove(index);
		
		imageSeletionAdapter = new VoteImageSeletionAdapter(appContext,this, voteImageSelections);
		gv_selection.setAdapter(imageSeletionAdapter);
		setGridViewHeightBasedOnChildren_Selection(gv_selection);
	
	}
	
	/**
	 * Sets up text mode. selectionInit replaces voteSelections with two empty options, so options
	 * entered earlier are dropped.
	 */
	final void init() {
		
		selectionInit();
		selectionAdapter = new VoteSelectionAdapter(appContext,voteSelections);
		lv_selection.setAdapter(selectionAdapter);
		setListViewHeightBasedOnChildren_Selection(lv_selection);
		
		checkBoxControls();
		lv_selection.setVisibility(View.VISIBLE);
		tv_selection_add.setVisibility(View.VISIBLE);
		gv_selection.setVisibility(View.GONE);
		
	}

	/**
	 * Reads qunid and qunname from the extras, with an empty string when a key is absent, then
	 * wires all listeners.
	 */
	private void initControls(Bundle bundle) {
		
		qunid = bundle.getString("qunid","");
		qunname = bundle.getString("qunname","");
		
		sv_vote_create = (ScrollView)findViewById(R.id.sv_vote_create);
		et_title = (EditText)findViewById(R.id.et_title);
		et_description = (EditText)findViewById(R.id.et_description);
		iv_vote_type = (ImageView)findViewById(R.id.iv_vote_type);
		lv_selection = (ListView)findViewById(R.id.lv_selection);
		gv_selection = (GridView)findViewById(R.id.gv_selection);
		lv_attachment = (MyListView)findViewById(R.id.lv_attachment);
		tv_selection_add = (TextView)findViewById(R.id.tv_selection_add);
		tv_attachment_add = (TextView)findViewById(R.id.tv_attachment_add);
		
		
		iv_single = (ImageView)findViewById(R.id.iv_single);
		iv_more = (ImageView)findViewById(R.id.iv_more);
		iv_mark = (ImageView)findViewById(R.id.iv_mark);
		iv_unmark = (ImageView)findViewById(R.id.iv_unmark);
		
		
		et_votemax = (EditText)findViewById(R.id.et_votemax);
		et_endtime = (EditText)findViewById(R.id.et_endtime);
		// Not focusable, so it takes no keyboard input and is filled through setDateLine from its
		// click listener.
		et_endtime.setFocusable(false);
		
		// Each view gets its own chooseClick; they share state only through this activity.
		iv_single.setOnClickListener(new chooseClick(this));
		iv_more.setOnClickListener(new chooseClick(this));
		iv_mark.setOnClickListener(new chooseClick(this));
		iv_unmark.setOnClickListener(new chooseClick(this));
		
		iv_vote_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v){
				
				// Each switch rebuilds the option list for the new mode from scratch.
				if(voteimage){
					voteimage = false;
					votetype = "text";
					iv_vote_type.setBackgroundResource(R.drawable.votecreate_text);
					init();
				}else{
					voteimage = true;
					votetype = "image";
					iv_vote_type.setBackgroundResource(R.drawable.votecreate_image);
					initImage();
				}
				
			}
		});
		
		tv_selection_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				selectionAdd();
				
			}
		});
		
		tv_attachment_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The picker's result comes back as request code 1, and voteAttachmentDisplay
				// reads the chosen files from the shared AppContextAttach list.
				Intent intent = new Intent(appContext,StoreageFileSelectActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "voteattachment");
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
				
			}
		});
		
		gv_selection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				
			}
		});
		
		et_endtime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setDateLine();
				
			}
		});
		
		// Starts the looper thread that creates refreshHandler. Until that thread runs,
		// refreshHandler is null or refers to an earlier instance. It runs as its own thread: its
		// looper never returns, so in the shared task pool it would hold a pool thread for good.
		new VoteCreatThread(this).start();
		 
	}

	/**
	 * Sets up image mode with two empty image options plus the placeholder. The grid height helper
	 * counts two items per row, which matches setNumColumns(2).
	 */
	final void initImage() {
		
		selectionImageInit();
		imageSeletionAdapter = new VoteImageSeletionAdapter(appContext,this, voteImageSelections);
		gv_selection.setAdapter(imageSeletionAdapter);
		setGridViewHeightBasedOnChildren_Selection(gv_selection);
		gv_selection.setNumColumns(2);
		
		checkBoxControls();
		lv_selection.setVisibility(View.GONE);
		tv_selection_add.setVisibility(View.GONE);
		gv_selection.setVisibility(View.VISIBLE);
	
		
	}
	
	/**
	 * The new option gets index size+1, so with two options it becomes 3. The list height is fixed
	 * to its rows, so it is measured again after each add.
	 */
	final void selectionAdd() {
		VoteSelection vs = new VoteSelection();
		vs.setIndex(voteSelections.size() + 1);
		vs.setName("");
		voteSelections.add(vs);
		selectionAdapter.notifyDataSetChanged();
		setListViewHeightBasedOnChildren_Selection(lv_selection);
	}

	/**
	 * index is a list position from message 101. The remaining options keep their earlier index
	 * values.
	 */
	final void selectionDelete(int index) {
		voteSelections.remove(index);
		selectionAdapter = new VoteSelectionAdapter(appContext,voteSelections);
		lv_selection.setAdapter(selectionAdapter);
		setListViewHeightBasedOnChildren_Selection(lv_selection);
	}
	
	/**
	 * Inserts an empty image option at a position from 1 up to size-1, which keeps it after the
	 * first entry and before the last. For example, with [1, 2, placeholder] and index 2, a new
	 * entry with index 3 goes in before the placeholder. Other positions are ignored.
	 */
	final void selectionImageAdd(int index) {
		
		if(index > 0 && index < voteImageSelections.size()){
			
			VoteImageSelection vs = new VoteImageSelection();
			vs.setIndex(voteImageSelections.size());
			vs.setName("");
			voteImageSelections.add(index, vs);
			imageSeletionAdapter.notifyDataSetChanged();
			
			setGridViewHeightBasedOnChildren_Selection(gv_selection);
			
		}
		
	}
	
	/**
	 * Adds the index -1 placeholder only if contains finds no equal entry, so the result depends
	 * on VoteImageSelection's equality.
	 */
	private void selectionImageAddCheck(){
		
		VoteImageSelection vis = new VoteImageSelection();
		vis.setIndex(-1);
		vis.setName("");
		
		if(!voteImageSelections.contains(vis)){
			voteImageSelections.add(vis);
		}
		
	}
	
	private void selectionImageInit(){
		
		voteImageSelections = new ArrayList<VoteImageSelection>();
		
		VoteImageSelection vis1 = new VoteImageSelection();
		vis1.setIndex(1);
		vis1.setName("");
		voteImageSelections.add(vis1);
		
		VoteImageSelection vis2 = new VoteImageSelection();
		vis2.setIndex(2);
		vis2.setName("");
		voteImageSelections.add(vis2);
		
		selectionImageAddCheck();
	}
	
	private void selectionInit(){
		
		voteSelections = new ArrayList<VoteSelection>();
		
		VoteSelection vs1 = new VoteSelection();
		vs1.setIndex(1);
		vs1.setName("");
		voteSelections.add(vs1);
		
		VoteSelection vs2 = new VoteSelection();
		vs2.setIndex(2);
		vs2.setName("");
		voteSelections.add(vs2);
	
	}

	/**
	 * Presets the picker from a "year-month" or "year-month-day" value. The text month is 1-based and
	 * Calendar's is 0-based, so "7" becomes 6. Any parse failure is logged and leaves the current
	 * date.
	 */
	final void setDateLine() {
		String date = et_endtime.getText().toString().trim();

		/* 初始化Calendar时间值 */
		final Calendar calendar = Calendar.getInstance();
		try {
			String[] dateArray = date.split("-");
			if (dateArray.length >= 2){
				calendar.set(Calendar.YEAR, Integer.parseInt(dateArray[0]));
				calendar.set(Calendar.MONTH, Integer.parseInt(dateArray[1]) - 1);
			}
			if (dateArray.length == 3){
				calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateArray[2]));
			}
		}catch (Exception e) {
			LogUtil.logException(e);
		}

		DatePickerDialogLyy dialog = new DatePickerDialogLyy(this, null, calendar);
		dialog.setFormat(DatePickerDialogLyy.Format.yyyyMMdd);
		dialog.setResponseView(et_endtime);
		dialog.show();
	}
	
	/**
	 * Request 1 is handled whatever the result code; voteAttachmentDisplay does nothing when the
	 * shared list is empty. Request 2 uses only the first path in the "result" list.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 1) {
				
			voteAttachmentDisplay();
			
		}else if (requestCode == 2) {
			
			if(data!=null){
				
				List<String> imagePathList = data.getStringArrayListExtra("result");
				if(imagePathList != null && imagePathList.size() > 0){
					
					voteImageDisplay(imagePathList.get(0));
					
				}
					
			}
			
		}

	}
	
	/**
	 * On yes, retries the head of imageList. That is the image that failed, because the head is
	 * removed only after a success. On no, storebool is already true, so Send can start the whole
	 * chain again.
	 */
	final void upLoadAgain(){
		
		new AlertDialog.Builder(activity).setMessage("继续上传").setCancelable(false).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Message message = new Message();
				message.what = 105;
				message.obj = imageList.get(0);
				handler.sendMessage(message);
				
				dialog3 = ProgressDialog.show(VoteCreateActivity.this, "", "正在上传图片...", true);
	        	dialog3.setCancelable(true);
				
			}
		})
		.setNegativeButton(R.string.no,null).show();
	}
	
	/**
	 * Uploads only the first attachment. Its Id is appended to fids. In text mode, the vote is
	 * stored only if an Id came back.
	 */
	private void voteAttachmentUpLoad(String filePath) {
		dialog2 = ProgressDialog.show(this, "", "正在上传附件...", true);
		dialog2.setCancelable(true);
		
		SendUtil.sendPublicFile(new File(filePath), new JsonCallback(){

			@Override
			public void exec(String err, JsonNode data) {
				
				dialog2.dismiss();
				
				if (!CommonUtils.isBlank(err)) {
					storebool = true;
					MessageUtils.showToast(VoteCreateActivity.this, err);
				} else {
					if(voteimage){
						
						// Image mode continues with the image uploads, which rely on imageList
						// having been filled by checkInputData.
						fids = fids  + data.getString("Id") + Vote.FID_SEPARATE;
						dialog3 = ProgressDialog.show(VoteCreateActivity.this, "", "正在上传图片...", true);
			        	dialog3.setCancelable(true);
						voteSelectionImageUpLoad((String)imageList.get(0));
						
					}else{
						
						String voteid = data.getString("Id");
						fids = fids  + data.getString("Id") + Vote.FID_SEPARATE;
						
						if(voteid!=null){
							voteStore();
						}
						
					}
					
				}
				 
			}
			
		});
		
	}

	/**
	 * One step of the image chain. A success appends the Id to imageids, drops the head of
	 * imageList, and either sends 105 for the next image or calls voteStore when none are left.
	 * For example, three images lead to three uploads, then one store. A failure resets storebool
	 * and offers a retry.
	 */
	final void voteSelectionImageUpLoad(String filePath) {
		
		SendUtil.sendPublicFile(new File(filePath), new JsonCallback(){

			@Override
			public void exec(String err, JsonNode data) {
				
				if (!CommonUtils.isBlank(err)) {
					
					if(dialog3 != null){
						dialog3.dismiss();
					}
					
					storebool = true;
					MessageUtils.showToast(VoteCreateActivity.this, err);
					upLoadAgain();
					
				}else{
					
					String imageid = data.getString("Id");
					imageids = imageids + imageid + Vote.IMAGEID_SEPARATE;
					
					imageList.remove(0);
					
					// The next upload goes through message 105, so it starts from handler's thread
					// after this callback returns.
					if(imageList.size()>0){
						
						Message message = new Message();
						message.what = 105;
						message.obj = imageList.get(0);
						handler.sendMessage(message);
						
					}else{
						
						if(dialog3 != null){
							dialog3.dismiss();
						}
						
						voteStore();
						
					}
					
				}
				
			}
			
		});
		
	}

	/**
	 * mHandler is bound to the thread that calls voteStore. The pooled worker posts arg1 1 on
	 * success, or -1 with the exception message.
	 */
	final void voteStore() {
		
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				
				try{
				
					// The progress dialog is closed and storebool reset before the result is
					// checked, so Send is possible again in both cases.
					dialog1.dismiss();
					storebool = true;
					
					if (msg.arg1 == 1) {
						try {
							MessageUtils.showToast(appContext, "发送成功");
							
							String nickname = AppContextAttachForStart.getInstance().getLoginInfo(appContext).getNickname();
							if(votetitle.length() >10){
							}
							
							// The local vote message carries the title, the end date and the
							// voteid just returned by the server.
							MessageModel messageModel = SendUtil.storeMessageToLocal(appContext, qunid, MessageType.Vote,
									"投票:" + votetitle,
									nickname + "发起了新投票，请大家积极讨论",
									votetitle+"\n"+dateline + "截止", voteid, "", qunid, qunname, "qun",false,false,"");
							
							SendUtil.sendMessage(appContext, MessageModel.toBeModelList(messageModel));
							
							// Opens the group chat for qunid and closes this form.
							Intent intent = new Intent(appContext,MessagesActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("chattype", "qun");
							bundle.putString("id", "");
							bundle.putString("qunid", qunid);
							bundle.putString("qunname", qunname);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
							
						} catch (Exception e) {
							e.printStackTrace();
							MessageUtils.showToast(appContext, e.getMessage());
						}
					} else {
						String descContent = (String)msg.obj;
						MessageUtils.showToast(appContext, descContent);
					}
				
				}catch(Exception e){
					
				}
			}};
		
		dialog1 = ProgressDialog.show(this, "", "正在保存...", true);
		dialog1.setCancelable(true);
		
		TaskExecutor.getInstance().execute(new Runnable(){

			@Override
			public void run() {
				
				try{
					
					// The returned Id replaces voteid and is sent again on a later store from this
					// screen.
					voteid = ApiClient.voteStore(appContext, voteid, votetype, votetitle, votedescription, votemax, dateline, votemarkbool, selections, fids, imageids);
					Message msg = Message.obtain();
					msg.arg1 = 1;
					mHandler.sendMessage(msg);
					
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = e.getMessage();
					mHandler.sendMessage(msg);
				}
				
			}
			
		});
		
	}

	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {

		 // onOptionsItemSelected matches this item by its title, so the two strings must stay the
		 // same.
		 menu.add("new").setTitle("发送").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		 return super.onCreateOptionsMenu(menu);
	 }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed; the activity finishes only when goBack allows it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(goBack()){
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if(goBack()){
				finish();
			}
		} else if ("发送".equals(item.getTitle())){
			
			// Send runs only when no chain is in progress, the form passes, and the network is
			// connected.
			if(storebool){
				if(checkInputData()){
					if(AppContextAttach.getInstance().isNetworkConnected()){
						voteAttachmentCheck();
					}else{
						MessageUtils.showToast(appContext, "请检查网络连接...");
					}
				}
			}
		
		}
		
		return true;
	}

	/**
	 * Sets the grid height to the number of rows times the first item's height. For example, 5
	 * items give 3 rows, and at 120px each the height is 360. An empty adapter gives 0, and a
	 * missing adapter changes nothing.
	 */
	public void setGridViewHeightBasedOnChildren_Selection(GridView gridView) {

		// 获取gridview的adapter
		VoteImageSeletionAdapter vSelectionAdapter = (VoteImageSeletionAdapter) gridView.getAdapter();
		if (vSelectionAdapter == null) {
			return;
		}
		// 两列：行数乘以第一项的高度
		int totalHeight = 0;
		if (vSelectionAdapter.getCount() > 0) {
			View listItem = vSelectionAdapter.getView(0, null, gridView);
			listItem.measure(0, 0);
			int rows = vSelectionAdapter.getCount() % 2 == 0 ? vSelectionAdapter.getCount() / 2 : vSelectionAdapter.getCount() / 2 + 1;
			totalHeight = rows * listItem.getMeasuredHeight();
		}

		// 获取gridview的布局参数
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// 设置高度
		params.height = totalHeight;
		// 设置参数
		gridView.setLayoutParams(params);
		
	}

	/**
	 * Sets the list height to the sum of the measured rows plus one divider between each pair. For
	 * example, three 60px rows with a 2px divider give 180 + 4 = 184.
	 */
	public void setListViewHeightBasedOnChildren_Selection(ListView listView) {
		// 获取listview的adapter
		VoteSelectionAdapter vSelectionAdapter = (VoteSelectionAdapter) listView.getAdapter();
		if (vSelectionAdapter == null) {
			return;
		}

		int col = 1;
		int totalHeight = 0;
		for (int i = 0; i < vSelectionAdapter.getCount(); i += col) {
			// 获取listview的每一个item
			View listItem = vSelectionAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			// 获取item的高度和
			totalHeight += listItem.getMeasuredHeight();
		}

		// 获取listview的布局参数 
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 设置高度 
		params.height = totalHeight+ (listView.getDividerHeight() * (vSelectionAdapter.getCount() - 1));
		// 设置参数
		listView.setLayoutParams(params);

	}
	
	/**
	 * Clears imageids and fids so ids from an earlier attempt are not resent. It then uploads the
	 * first attachment if there is one, otherwise the first image in image mode, otherwise stores
	 * at once.
	 */
	public void voteAttachmentCheck(){
		
		storebool = false;
		imageids = "";
		fids = "";
		
		if(fileItems.size() > 0){
			voteAttachmentUpLoad(((FileItem)fileItems.get(0)).getFilePath());
		}else{
			
			if(voteimage){
				
				dialog3 = ProgressDialog.show(this, "", "正在上传图片...", true);
	        	dialog3.setCancelable(true);
				voteSelectionImageUpLoad((String)imageList.get(0));
				
			}else{
				voteStore();
			}
			 
		}
		
	}
	
	/**
	 * Copies the picked files from the shared list, then clears that list so a later read does not
	 * see them again. If the shared list is empty, the current attachments stay.
	 */
	public void voteAttachmentDisplay(){
		
		if(AppContextAttach.getInstance().getFileItems().size()>0){
			
			fileItems.clear();
			
			for(FileItem item:(List<FileItem>)AppContextAttach.getInstance().getFileItems()){
				fileItems.add(item);
			}
			
			attachmentAdapter = new VoteAttachmentAdapter(appContext,this,fileItems,"display");
			lv_attachment.setAdapter(attachmentAdapter);
			AppContextAttach.getInstance().getFileItems().clear();
			
			// Posting delays the scroll until the new rows have been laid out, so it reaches the
			// real bottom.
			new Handler().post(new Runnable(){
				public void run() {
					sv_vote_create.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
			
		}
		
	}
	
	/**
	 * Stores the path on the entry at image_index, redraws the grid and clears the shared file
	 * list.
	 */
	public void voteImageDisplay(String sdcardImagepath){
		
		if(sdcardImagepath != null){
			
			((VoteImageSelection)voteImageSelections.get(image_index)).setFpath(sdcardImagepath);
			imageSeletionAdapter.notifyDataSetChanged();
			AppContextAttach.getInstance().getFileItems().clear();
			
		}
		
	}
	
}
