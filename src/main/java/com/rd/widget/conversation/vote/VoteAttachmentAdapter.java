/*
 * Lists a vote's attached files as rows of icon, name, size and one action label, and handles taps
 * on that label. In "display" mode the label reads 取消 and removes the file from the list.
 * Otherwise the label opens a local copy, hands office files to FileThumbnailLoader, or starts a
 * download. The download callbacks write progress into each FileItem's downpross string, and
 * setItemContent only renders that stored state on the next bind.
 */
package com.rd.widget.conversation.vote;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.core.DownloadCallback;
import com.norletor.core.LoginUtil;
import com.norletor.core.file2.FileOpener;
import com.norletor.util.FileThumbnailLoader;
import com.norletor.util.FileUtils;
import com.norletor.util.ToastUtil;
import com.rd.base.AppContext;
import com.rd.common.CommonUtils;
import com.rd.common.ImageUtil;
import com.rd.common.LogUtil;
import com.uvchip.files.FileItem;

import java.io.File;
import java.util.List;

/**
 * 
 * 
 * 投票附件适配器
 *
 */
public class VoteAttachmentAdapter extends BaseAdapter {
	
	/**
	 * Raw list of FileItem objects kept by reference, so a removal on 取消 also changes the list the
	 * caller passed in.
	 */
	List fileItems;
	Activity activity;
	private LayoutInflater mInflater;
	AppContext appContext;
	ViewHolder viewholder;
	private String type;//显示类型
	
	/**
	 * Path of the file being downloaded, or "" when idle; downLoadFile(FileItem, ViewHolder)
	 * starts a request only while this is "".
	 */
	String fidtemp="";//文件下载中的文件id

	public VoteAttachmentAdapter(AppContext appContext ,Activity activity,List fileItems,String type) {
		this.appContext = appContext;
		this.fileItems = fileItems;
		this.activity = activity;
		this.mInflater = LayoutInflater.from(appContext);
		this.type = type;
	}
	
	/**
	 * 下载文件
	 * @param fileItem
	 * @param viewholder
	 */
	final void downLoadFile(FileItem fileItem,final ViewHolder viewholder) {
		
		//没有正在下载的文件时才下载
		if("".equals(fidtemp)){
			// Only one download runs at a time. fidtemp is set before the request starts, so taps
			// during a download are ignored. It is cleared when the callback finishes, with or
			// without an error.
			fidtemp = fileItem.getFilePath();
			downLoadFile(fileItem.getFilePath(), fileItem.getFileName(),viewholder);
		}
		
	}

	/**
	 * Linear search by file path that returns the first match or null; fid must be non-null. The
	 * callbacks look the item up again on each event, so an item removed from the list during a
	 * download is skipped, not updated.
	 */
	private FileItem findItem(String fid) {
		for (Object o : fileItems) {
			if (fid.equals(((FileItem) o).getFilePath())) {
				return (FileItem) o;
			}
		}
		return null;
	}
	
	private void downLoadFile(final String fileid, final String filename, final ViewHolder viewholder) {
		FileOpener.sendFile(LoginUtil.getLoginUid2(), fileid, filename, appContext,
				new DownloadCallback() {
					@Override
					public void exec(String error, Object result) {
						// Casts the untyped result and forwards it to the File overload below,
						// which does the finishing work.
						exec(error, (File) result);
					}

					public void exec(String error, File result) {

						LogUtil.logError("onProgress load : " + "finish");

						// Cleared first, so the next tap can start a download even when an error
						// toast follows. Setting downpross to "-1" makes setItemContent show 下载 or
						// 打开 instead of a percentage.
						fidtemp = "";
						FileItem item = findItem(fileid);
						if (item != null) {
							item.setDownpross("-1");
						}
						notifyDataSetChanged();
						if (!CommonUtils.isBlank(error)) {
							ToastUtil.showErrorToast(appContext, error);
						}
					}

					@Override
					public void onProgress(int progress, int total) {
						int process;
						// A zero total gives no ratio, so the row shows 99% rather than dividing
						// by zero.
						if (total == 0) {
							process = 99;
						} else {
							// Widened to long before multiplying so that large byte counts don't
							// overflow: 30,000,000 of 60,000,000 makes 3,000,000,000, past int
							// range, yet yields 50 here.
							process = (int) ((long) progress * 100 / total);
						}
						
						LogUtil.logError("onProgress load : " + process);
						FileItem item = findItem(fileid);
						if (item != null) {
							item.setDownpross(String.valueOf(process));
						}
						notifyDataSetChanged();
					}
				});
	}

	private void setItemContent(int pos, View view, final ViewHolder viewholder) {

		// Holds the file name, not a path; it is shown and later passed to isFileReady.
		String filepath = ((FileItem)fileItems.get(pos)).getFileName();
		
		viewholder.tv_name.setText(filepath);
		
		viewholder.tv_size.setText(FileUtils.formatSize(((FileItem)fileItems.get(pos)).getFileSize()));
		
		boolean fileimg = ImageUtil.setFileIcon(appContext, viewholder.iv_file_flag, ((FileItem)fileItems.get(pos)).getFileName());
		
		if("display".equals(type)){
			viewholder.tv_deal.setText("取消");
		}else{
			String filedir = ((FileItem)fileItems.get(pos)).getFilePath();
			
			// A value containing "/" is checked directly as a local path; other values go through
			// the name-based checks below.
			if(filedir.contains("/")){
				if(FileOpener.isFileReady(filedir)) {
					viewholder.tv_deal.setText("打开");
				} else {
					viewholder.tv_deal.setText("下载");
				}
			}else{
				
				// When setFileIcon returns true for the name, the row shows 打开 without checking
				// readiness or progress.
				if (fileimg) {
					viewholder.tv_deal.setText("打开");
				} else {
					//下载或打开的控制
					LogUtil.logError("onProgress show : " + ((FileItem)fileItems.get(pos)).getDownpross());
					
					if (FileOpener.isFileReady(filepath)) {
						viewholder.tv_deal.setText("打开");
					} else {
						// "-1" marks no running download; any other value is shown with "%"
						// appended, so "42" becomes "42%".
						if("-1".equals(((FileItem)fileItems.get(pos)).getDownpross())){ //下载结束后显示下载
							viewholder.tv_deal.setText("下载");
						}else{
							viewholder.tv_deal.setText(((FileItem)fileItems.get(pos)).getDownpross() + "%");
						}
					}
				}
			}
			
						
						
		}	

	}

	private void setItemDeal(final int position, View view, final ViewHolder viewholder) {

		// The label text picks the action, so the texts set in setItemContent also act as state
		// here. The listener is attached again on every bind and captures that bind's position.
		viewholder.tv_deal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//对关联文件的处理
				if("取消".equals(viewholder.tv_deal.getText())){//取消时从列表中移除
					
					// Removes by the captured position; notifyDataSetChanged rebinds the rows, so
					// later listeners get the shifted positions.
					fileItems.remove(position);
					notifyDataSetChanged();
					
				}else{
					
					String uid = LoginUtil.getLoginUid2();
					String fid = ((FileItem)fileItems.get(position)).getFilePath();
					
					boolean isOfficeFile = ImageUtil.isOfficeFile(((FileItem)fileItems.get(position)).getFileName());
					
					//文件已存在则直接打开，否则下载
					if (fid.contains("/") && FileOpener.isFileReady(fid)) {
						
						viewholder.tv_deal.setText("打开");
						FileOpener.openPath(fid);
						
					} else if (isOfficeFile) {
						FileThumbnailLoader.openOfficeFile(activity,	((FileItem)fileItems.get(position)).getFileName(), uid, fid);
												
					}else {
						if (FileOpener.isFileReady(((FileItem)fileItems.get(position)).getFileName())) {
							viewholder.tv_deal.setText("打开");
							FileOpener.openPath(((FileItem)fileItems.get(position)).getFileName());
							
						} else {
							viewholder.tv_deal.setText("下载");
							downLoadFile((FileItem)fileItems.get(position), viewholder);

						}
					}
					
				}
			}
		});
		
	}

	@Override
	public int getCount() {
		return fileItems == null ? 0 : fileItems.size();
	}

	@Override
	public Object getItem(int pos) {
		return fileItems.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {

		// A fresh holder is made on each call but is replaced by the tagged one when a view is
		// recycled.
		viewholder = new ViewHolder();

		if (view == null) {
			view = mInflater.inflate(R.layout.vote_attachment_pick_item, null);
			// 初始化viewholder
			viewholder.iv_file_flag = (ImageView) view
					.findViewById(R.id.iv_vote_attach_flag);
			viewholder.tv_name = (TextView) view.findViewById(R.id.tv_vote_attach_name);
			viewholder.tv_size = (TextView) view.findViewById(R.id.tv_vote_attach_size);
			viewholder.tv_deal = (TextView) view.findViewById(R.id.tv_vote_attach_deal);
		
			view.setTag(viewholder);
		}else {
			viewholder = (ViewHolder) view.getTag();
		}

		// 初始化每一项内容
		setItemContent(pos, view, viewholder);

		// 设置每一项的点击处理
		setItemDeal(pos, view, viewholder);

		return view;
	}

	/**
	 * 
	 * 
	 * 投票附件
	 *
	 */
	public class ViewHolder {
		
		ImageView iv_file_flag; 
		TextView tv_name,tv_size;
		TextView tv_deal;
	}

}
