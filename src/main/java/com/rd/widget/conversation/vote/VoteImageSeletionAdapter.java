/*
 * Backs the vote-creation list of image options. An entry with a positive index shows its local
 * image, a 1-based number, an editable name and a delete icon; any other entry shows only the
 * add-tile image. Add and delete taps are not handled here: they post messages 103 and 104
 * carrying the position to VoteCreateActivity.refreshHandler. Picking an image stores the position
 * in VoteCreateActivity.image_index and then starts the picker with request code 2. Name edits are
 * written straight into the selection objects.
 */
package com.rd.widget.conversation.vote;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.ui.felsend.FeelimgchooseActivity;
import com.norletor.util.image.ImageLoaderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rd.base.AppContext;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;

import java.util.List;

/**
 * 
 * 
 * 投票图片选项适配器
 *
 */
public class VoteImageSeletionAdapter extends BaseAdapter {
	
	List selections;
	Activity activity;
	private LayoutInflater mInflater;
	AppContext appContext;
	private ViewHolder viewholder;

	public VoteImageSeletionAdapter(AppContext appContext ,Activity activity,List selections) {
		this.appContext = appContext;
		this.activity = activity;
		this.selections = selections;
		this.mInflater = LayoutInflater.from(appContext);
	}

	/**
	 * Uses one placeholder drawable for loading, an empty URI and a failure.
	 */
	private DisplayImageOptions getOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.feeling_default) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.feeling_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.feeling_default) // 设置图片加载或解码过程中发生错误显示的图片
				.build();
		return options;
	}
	
	/**
	 * Same as getOptions, but with the add-tile drawable.
	 */
	private DisplayImageOptions getSelectionAddOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.feeling_default_senmore_item) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.feeling_default_senmore_item) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.feeling_default_senmore_item) // 设置图片加载或解码过程中发生错误显示的图片
				.build();
		return options;
	}
	
	/**
	 * 设置发表界面投票选项的其他样式
	 * @param position
	 * @param view
	 * @param viewholder
	 */
	private void setVoteSelectionCreate(int position, View view, final ViewHolder viewholder) {

		// An index above 0 marks a real option; 0 or below gets the add-tile look. The click
		// handler uses index below 0 for the add action, so an index of exactly 0 looks like the
		// add tile but opens the image picker.
		if(((VoteImageSelection)selections.get(position)).getIndex()>0){
			
			ImageLoaderManager.getInstance().displayWithLoading("file://"+ ((VoteImageSelection)selections.get(position)).getFpath(), viewholder.iv_selection, R.drawable.feeling_default);
			
			//设置选项编号
			viewholder.tv_index.setText((position+1)+"");
			
			//设置选项内容
			viewholder.et_selection.setText(((VoteImageSelection)selections.get(position)).getName());
			
			if(CommonUtils.isBlank(((VoteImageSelection)selections.get(position)).getName())){		
				viewholder.et_selection.setHint("");
			}else{		
				viewholder.et_selection.setHint("选项");
			}
			viewholder.tv_index.setVisibility(View.VISIBLE);
			viewholder.et_selection.setVisibility(View.VISIBLE);
			viewholder.iv_selection_delete.setVisibility(View.VISIBLE);
					
		}else{
			
			ImageLoaderManager.getInstance().displayWithLoading("file://"+ ((VoteImageSelection)selections.get(position)).getFpath(), viewholder.iv_selection, R.drawable.feeling_default_senmore_item);

			viewholder.tv_index.setVisibility(View.GONE);
			viewholder.et_selection.setVisibility(View.GONE);
			viewholder.iv_selection_delete.setVisibility(View.GONE);
			
		}

		//如果个数大于2则显示可删除
		if(selections.size()>3){
			viewholder.iv_selection_delete.setBackgroundResource(R.drawable.img_selection_delete);
		}else{
			viewholder.iv_selection_delete.setBackgroundResource(R.drawable.img_selection_delete_gray);
		}	

	}
	
	private void setVoteSelectionOnClick(final int position, View view, final ViewHolder viewholder) {

		viewholder.iv_selection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(((VoteImageSelection)selections.get(position)).getIndex()<0){//+号按钮的时候
					
					if(VoteCreateActivity.refreshHandler!=null){	
						Message msg = new Message();
						msg.what = 103;
						msg.obj = position;
						VoteCreateActivity.refreshHandler.sendMessage(msg);
					}	
					
				}else{
					
					// 记录当前选择图片的选项位置
					VoteCreateActivity.image_index = position;
					// The extra imgnum is set to 10001 and the request code is 2; the picker's
					// result comes back to the hosting activity.
					Intent intent = new Intent(appContext,FeelimgchooseActivity.class);
					intent.putExtra("imgnum", 10001);// 图片
					activity.startActivityForResult(intent, 2);
				
				}	

			}
		});

		// Writes each keystroke into the entry at the bound position. getView inflates a new row
		// every time, so each EditText carries only this one watcher.
		viewholder.et_selection.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
				((VoteImageSelection)selections.get(position)).setName(s.toString());;
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		
		viewholder.iv_selection_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Same threshold as the icon color; message 104 goes out only when refreshHandler
				// is non-null, and otherwise the tap does nothing.
				if(selections.size()>3){
					
					if(VoteCreateActivity.refreshHandler!=null){	
						Message msg = new Message();
						msg.what = 104;
						msg.obj = position;
						VoteCreateActivity.refreshHandler.sendMessage(msg);
					}	
					
				}else{
					
					MessageUtils.showToast(appContext,"投票选项不能低于2项!");
				}	
					
			}
		});
		
	}
	
	@Override
	public int getCount() {
		return selections == null ? 0 : selections.size();
	}

	@Override
	public Object getItem(int pos) {
		return selections.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		
		// Inflates a new view on every call and ignores convertView, so no row keeps listeners
		// bound to an older position.
		viewholder = new ViewHolder();

		View view = mInflater.inflate(R.layout.vote_selection_image_create_item, null);
		
		viewholder.iv_selection_delete = (ImageView) view.findViewById(R.id.iv_vote_selection_delete);
		viewholder.iv_selection = (ImageView) view.findViewById(R.id.iv_vote_selection);
		viewholder.et_selection = (EditText) view.findViewById(R.id.et_vote_selection);
		viewholder.tv_index = (TextView) view.findViewById(R.id.tv_vote_selection_index);
		
		view.setTag(viewholder);
		
		// 发表界面的选项初始化
		setVoteSelectionCreate(pos, view, viewholder);
		
		// 设置选项的事件监听
		setVoteSelectionOnClick(pos, view, viewholder);
		
		return view;
	}

	/**
	 * 
	 * 
	 * 投票图片选项
	 *
	 */
	public class ViewHolder {

		EditText et_selection;
		ImageView iv_selection_delete;	
		ImageView iv_selection;
		TextView tv_index;
	}
}
