/*
 * Builds the rows of a received-files list from FileItem entries. Each row shows an icon, a
 * display name, a size/progress line and a status label. The receiving side keeps adding to the
 * shared list, but getCount reports only the size captured at construction or at the last
 * notifyDataSetChanged, so new rows appear only after that call. getView maps each item's progress
 * string to a status: failed, cancelled, a running value, or finished. When finished, the label
 * becomes an action that opens the file through FileOpener.
 */
package com.norletor.ui.hotwifi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.core.file2.FileOpener;
import com.rd.common.ImageUtil;
import com.uvchip.files.FileItem;

import java.io.File;
import java.util.List;

public class AcceptfileAdapter extends BaseAdapter {
	public List acceptfiles;
	private Context mContext;
	Intent intent;

	// The receiving thread adds to the list; the rows count what the list held when the screen was
	// last told (notifyDataSetChanged, on the main thread), as ListView requires.
	private int count;

	public AcceptfileAdapter(List acceptfiles, Context mContext) {
		this.acceptfiles=acceptfiles;
		this.mContext = mContext;
		count = acceptfiles.size();
	}

	@Override
	public void notifyDataSetChanged() {
		count = acceptfiles.size();
		super.notifyDataSetChanged();
	}


/**
 * Prefers a bitmap the item already carries; otherwise falls back to an icon picked by ImageUtil
 * from the file name.
 */
private void bitmapimg(ImageView filetypeimg,FileItem fileItem)
{
	    	if(fileItem.getIcon()!=null)
	    	{
	    		filetypeimg.setImageBitmap(fileItem.getIcon());
	    	}
	    	else
	    	{
	    		setFileTypeImage(filetypeimg,fileItem.getFileName());
	    	}
	}
/**
 * Takes the text after the last dot as the extension, but only when that dot is past the first
 * character, so ".nomedia" and "README" both yield an empty extension and fall to the last branch.
 * Example: "Notes.PDF" gives "pdf", which shows the open label; an apk shows install; archives and
 * unknown types show view.
 */
private void getfiletype(TextView filepross,String filename)
{
	String exename="";
	if(filename!=null&&!"".equals(filename))
    {
		if(filename.lastIndexOf(".")> 0){
			exename= filename.substring(filename.lastIndexOf(".") + 1);
		}
     }
	if(ImageUtil.isPdf(exename.toLowerCase()))
	{
		filepross.setText("打开");
	}
	else if(ImageUtil.isApk(exename.toLowerCase()))
	{
		filepross.setText("安装");
	}
	else if(ImageUtil.isPpt(exename.toLowerCase()))
	{
		filepross.setText("打开");
	}
	else if(ImageUtil.isWord(exename.toLowerCase()))
	{
		filepross.setText("打开");
	}
	else if(ImageUtil.isExcel(exename.toLowerCase()))
	{
		filepross.setText("打开");
	}
	else if(ImageUtil.isTxt(exename.toLowerCase()))
	{
		filepross.setText("打开");
	}
	else if(ImageUtil.isArchive(exename.toLowerCase()))
	{
		filepross.setText("查看");
	}
	else
	{
		filepross.setText("查看");
	}
}
final void openFile(File f) {
	FileOpener.openPath(f.getAbsolutePath());
}
private void setFileTypeImage(ImageView filetypeimg, String filename) {
		ImageUtil.setFileIcon(filetypeimg, filename);
	}
	public void clearData() {
		if (acceptfiles!=null&&acceptfiles.size()>0) {
			acceptfiles.clear();
			acceptfiles = null;
		}
	}

	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return acceptfiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {		
		if (view == null) {
			view = View.inflate(mContext, R.layout.activity_sendfile_fguser_listview_item, null);
		}
		TextView userName =  view .findViewById(R.id.filename);
		final TextView fileprocess =  view .findViewById(R.id.fileotherinf);
		final ImageView filetypeimg = (ImageView) view .findViewById(R.id.fileimg);
	    final TextView filesize = (TextView) view .findViewById(R.id.filesize);
	    filetypeimg.setVisibility(View.VISIBLE);
	    bitmapimg(filetypeimg,(FileItem)acceptfiles.get(position));
	    String fileName = ((FileItem)acceptfiles.get(position)).getFileName().toLowerCase();  
	    if (fileName != null && ImageUtil.isApkPath(fileName)) {  
	    	// Drops the extension from the original-case name, so "Game.APK" is listed as "Game";
	    	// the lowercase copy is used only for the test.
	    	userName.setText(((FileItem)acceptfiles.get(position)).getFileName().substring(0,((FileItem)acceptfiles.get(position)).getFileName().lastIndexOf(".")));
	    } else {  
	    	userName.setText(((FileItem)acceptfiles.get(position)).getFileName());
	    }
		filesize.setText(((FileItem)acceptfiles.get(position)).getDownsizepross());
		// A recycled row may still hold the opener listener from a finished file; turning
		// clickability off keeps it from firing until the finished branch turns it back on.
		fileprocess.setClickable(false);
		if(((FileItem)acceptfiles.get(position)).getDownpross().equals("file_fail"))
		{
			fileprocess.setTextColor(Color.rgb(0xec,0x00,0x00));
			fileprocess.setText("失败");
		}
		else if(((FileItem)acceptfiles.get(position)).getDownpross().equals("file_success")||((FileItem)acceptfiles.get(position)).getDownpross().equals("100%"))
		{
			fileprocess.setTextColor(Color.rgb(0x35,0x35,0x35));
			getfiletype(fileprocess,((FileItem)acceptfiles.get(position)).getFileName());
			fileprocess.setClickable(true);
			fileprocess.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    // The path is read from the list when tapped, not when the row was bound, so
                    // it follows whatever item is at that position then.
                    String filepath = ((FileItem)acceptfiles.get(position)).getFilePath();
                    File file = new File(filepath);
                    openFile(file);
                }
            });
		}
		else if(((FileItem)acceptfiles.get(position)).getDownpross().equals("file_cancel"))
		{
			fileprocess.setTextColor(Color.rgb(0x00,0xA0,0xE9));
			fileprocess.setText("已取消");
		}
		else
		{
		fileprocess.setTextColor(Color.rgb(0x35, 0x35, 0x35));
		fileprocess.setText(((FileItem)acceptfiles.get(position)).getDownpross());	
		}
		return view;
	}
	/**
	 * Replaces the list reference; the overridden notifyDataSetChanged then recaptures the row
	 * count from the new list.
	 */
	public void refreshData(List resutlts) {	
		this.acceptfiles = resutlts;
		notifyDataSetChanged();
	}	
}
