/*
 * Shows one remote or shared file as a header row (icon or preview, name, size and an
 * open/download button) above a list of comments on that file, with a comment box for group chats.
 * onCreate sets the layout and hands the intent extras to init. init fills the fields, decides
 * from local file presence whether the button reads open or download or is hidden, and binds the
 * click handlers. Header and button clicks both go through openOrDownload, which opens office
 * documents through DocumentHtml5, opens Excel files from a local path, or falls back to download.
 * The fields value and loadingbool are shared between init, the download callback and
 * openOrDownload.
 */
package com.rd.widget.remotestoreage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.DownloadCallback;
import com.norletor.core.ObjectCallback;
import com.norletor.core.file2.FileOpener;
import com.norletor.util.FileThumbnailLoader;
import com.norletor.util.FileUtils;
import com.norletor.util.PrefsUtil;
import com.norletor.util.ServerConfig;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.ImageUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ScreenUtil;
import com.rd.common.CommonUtils;
import com.rd.widget.contactor.Qun;
import com.rd.widget.conversation.DocumentHtml5;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessagesActivity;
import com.rd.widget.conversation.QunFileCommentAdapter;
import com.rd.widget.conversation.SendUtil;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one file's details and its comment thread; every view reference is filled in by init,
 * so nothing works before onCreate has run.
 */
public class RemoteFileViewActivity extends BaseSherlockActivity{
	private ListView lv_comment;
	private View headerview;
	ImageView iv_file_flag;
	private TextView tv_name;
	private TextView tv_size;
	TextView tv_download;

	private String qunid;
	private String myid;
	private String chattype;
	private String qunname;
	private String fsize;
	private String fsize_special;
	String fid;
	String fname;
	private Qun qun;
	private String creator;
	private String localfilepath;
	private ImageButton ib_send;
	EditText et_text;
	private QunFileCommentAdapter commentAdapter;
	List messageModels;
	
	/**
	 * True when the button may open or fetch the file; set in init and after a successful
	 * download, and checked by openOrDownload for Excel files.
	 */
	boolean value=false;
	private boolean isRemoteExle =false;

	private final String msgType = "comment";

	AppContext appContext;
	
	/**
	 * Guards against a second download while one is running; download sets it and both branches of
	 * the download callback clear it.
	 */
	boolean loadingbool=false;
	public RemoteFileViewActivity() {
		// Read once at construction; getUid and every creator comparison use it.
		myid = AppContextAttachForStart.getInstance().getLoginUpperUid();
	}

    /**
     * Fetches the file under the getUid owner id; an empty err means success, so the button is
     * relabelled "open" (打开), value is set and the file is opened at once. On error only
     * loadingbool is cleared, so the user can tap again to retry.
     */
    private void downLoadFile() {
        FileOpener.sendFile(getUid(), fid, fname, this, new DownloadCallback<File>() {
            @Override
            public void exec(String err, File file) {
                if (CommonUtils.isBlank(err)) {
                    LogUtil.logError("downLoadByCloud file is : " + file.getAbsolutePath());
                    tv_download.setText("打开");
                    loadingbool = false;
                    value = true;
                    FileOpener.openPath(file.getAbsolutePath());
                }else {
                    LogUtil.logError("downLoadByCloud err is : " + err);
                    loadingbool = false;
                }
            }

            @Override
            public void onProgress(int cur, int total) {
                if (total != 0) {
                    // Widening to long before multiplying avoids int overflow: cur 30,000,000 of
                    // total 60,000,000 gives 3,000,000,000 in the product, beyond int range, and
                    // the long result is 50.
                    int progress = (int) ((long) cur * 100 / total);
                    LogUtil.logError("downLoadByCloud onProgress is : " + progress);
                    // Once the label already says "open", progress reports above 50% leave it
                    // unchanged instead of overwriting it with a "downloading (n%)" text.
                    if ("打开".equals(tv_download.getText().toString()) && progress > 50) {

                    }else {
                        tv_download.setText("正在下载("+progress+"%)");
                    }
                }
            }
        });
    }
	/**
	 * Starts a download only when the network is connected and none is in flight; otherwise it
	 * only shows a toast.
	 */
	private void download() {
		if(com.rd.base.attach.AppContextAttach.getInstance().isNetworkConnected()){
			if(!loadingbool){
				loadingbool=true;
				downLoadFile();
			}else{
				MessageUtils.showToast(appContext, "正在下载...");
			}
		}else{
			MessageUtils.showToast(appContext, "请检查网络连接...");
		}
	}

    /**
     * A "p2p" or empty chat type uses the user's own id, and any other type uses the group id.
     * chattype is set only by init, so this must not run before init.
     */
    final String getUid() {
        return chattype.equals("p2p") || chattype.equals("")  ?myid:qunid;
    }

	/**
	 * A null bundle only shows an error toast and finishes, leaving every field and view unset.
	 * Missing extras default to "", so the later equals and contains calls get no null.
	 */
	private void init(Bundle b) {
		if (b == null) {
			ToastUtil.show(appContext,"数据错误！");
			finish();
		} else {
			chattype = b.getString("chattype","");
			qunid = b.getString("qunid","");
			qunname = b.getString("qunname","");
			fid = b.getString("fid","");
			fname = b.getString("fname","");
			fsize=b.getString("fsize","");
			fsize_special=b.getString("fsize_special","");

			creator = b.getString("creator","");
			localfilepath = b.getString("localfilepath","");
			headerview = LayoutInflater.from(appContext).inflate(
					R.layout.remote_storage_file_item, null);
			iv_file_flag =  headerview.findViewById(R.id.iv_file_flag);
			tv_name =  headerview.findViewById(R.id.tv_name);
			tv_size =  headerview.findViewById(R.id.tv_size);
			tv_download =  headerview
					.findViewById(R.id.tv_remote_operate);
			lv_comment = (ListView) findViewById(R.id.lv_remote_file_comment);
			// The header is added before setAdapter runs further down, the order ListView requires
			// on older Android releases.
			lv_comment.addHeaderView(headerview);
			et_text = (EditText) findViewById(R.id.et_text);
			et_text.setFocusable(true);
			et_text.setFocusableInTouchMode(true);
			et_text.requestFocus();
			ib_send = (ImageButton) findViewById(R.id.sbt_chatting_send);
			headerview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrDownload(false);
                }
            });
			// A thumbnail is fetched only when setFileIcon returns true and fid has no "/";
			// elsewhere in this class a "/" in fid is treated as a file still uploading.
			if (ImageUtil.setFileIcon(appContext,iv_file_flag, fname)) {
                if(!fid.contains("/")){
                    loadImg();
                }
            }
			// Private chats hide the comment input. In groups, the download button is hidden for a
			// group that is neither public nor visible; a query failure is only printed and leaves
			// the button shown.
			if(chattype.equals("p2p")||chattype.equals("")){
				et_text.setVisibility(View.GONE);
				ib_send.setVisibility(View.GONE);
			}else{
				try {
					qun = Qun.query(appContext,qunid);
					if(qun!=null&&!qun.getIsPublic()&&qun.getIsInvisible()){
						tv_download.setVisibility(View.GONE);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			tv_name.setText(fname);
	        // A non-empty fsize_special is shown verbatim. Otherwise fsize is parsed as a byte
	        // count and formatted, and a non-numeric value such as "" is shown as it is.
	        if(fsize_special.equals("")){
	        	try {
	        		 tv_size.setText(FileUtils.formatSize(Long.parseLong(fsize)));
				} catch (Exception e) {
					 tv_size.setText(fsize);
				}
	        }else{
	        	tv_size.setText(fsize_special);
	        }
			// Office files always count as openable, through the HTML5 preview. Files the user
			// created are checked at localfilepath and then in the storage directory; files from
			// others are checked only in the storage directory.
			if(ImageUtil.isOfficeFile(fname)){
				value = true;
				tv_download.setVisibility(View.VISIBLE);
			}else if (creator.equals(myid)) {
				value = FileOpener.isFileReady(localfilepath);
				if(!value){
					value = FileOpener.isFileReady(ServerConfig.storageDirPath
							+ fname);
				}
			}else{
				value = FileOpener.isFileReady(ServerConfig.storageDirPath
						+ fname);
			}
			if (value) {
				tv_download.setText("打开");
				// Excel files keep "open" only if a storage-directory copy exists, or, for the
				// creator, the original local path. Otherwise the label becomes "download" (下载)
				// while value stays true, so a tap tries to open the file and then downloads it.
				if (ImageUtil.isExcelPath(fname)) {
					if (FileOpener.isFileReady(ServerConfig.storageDirPath
							+ fname)) {
						tv_download.setText("打开");
					} else {
						if (creator.equals(myid)) {
							if (FileOpener.isFileReady(localfilepath)) {
								tv_download.setText("打开");
							} else {
								tv_download.setText("下载");
							}
						} else {
							tv_download.setText("下载");
						}
					}
				}
			}else{
				// When no openable copy is known, the button is hidden.
				tv_download.setVisibility(View.GONE);
			}

			iv_file_flag = (ImageView) headerview.findViewById(R.id.iv_file_flag);
			tv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrDownload(true);
                }
            });
			ib_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A comment needs non-empty text and an uploaded file, meaning a fid without
                    // "/".
                    if (et_text.getText().length() > 0) {
                        if (!fid.contains("/")) {
                            qunFileCommentSend();
                        } else {
                            MessageUtils.showToast(appContext, "文件正在上传,请稍后评论");
                        }
                    } else {
                        MessageUtils.showToast(appContext, "请输入评论");
                    }
                }
            });
			// The empty list is kept as a fallback if the query throws, so the adapter always gets
			// a list.
			messageModels=new ArrayList();
			try {
				messageModels = MessageModel.quaryQunFileCommentByLocation(appContext, qunid, fid);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
			 commentAdapter = new QunFileCommentAdapter(appContext,messageModels,
					"allhistory");
			 lv_comment.setAdapter(commentAdapter);
		}
	}

    /**
     * Only office files get a preview. The icon's height becomes a 16:9 box based on screen width,
     * cached in prefs after the first computation; a width of 1080 gives 9*1080/16 = 607.
     */
    private void loadImg() {
        if(ImageUtil.isOfficeFile(fname)){
			int w = PrefsUtil.getInt(appContext, "REMOTE_IMAGE_W",0);
			int h = PrefsUtil.getInt(appContext, "REMOTE_IMAGE_H",0);
			if(w<=0||h<=0){
				w = ScreenUtil.getScreenSize(this)[0];
				h = 9*w/16;
				PrefsUtil.putInt(appContext, "REMOTE_IMAGE_W", w);
				PrefsUtil.putInt(appContext, "REMOTE_IMAGE_H", h);
			}
			ViewGroup.LayoutParams lp = iv_file_flag.getLayoutParams();
			lp.height = h;
			iv_file_flag.setLayoutParams(lp);
    		// A null result is ignored; a failed conversion shows the failure drawable, and
    		// otherwise the preview picture is loaded.
    		FileThumbnailLoader.loadThumbnail(getUid(), fid, new ObjectCallback<DocumentHtml5>() {
                @Override
                public void back(DocumentHtml5 obj) {
                    if(obj!=null){
                        final DocumentHtml5 html = obj;
                        html.setOwnerId(getUid());
                        if(html.isTranFail()){
                            iv_file_flag.setScaleType(ImageView.ScaleType.FIT_XY);
                            iv_file_flag.setImageResource(R.drawable.doc_failure);
                        }else {
                            ImageLoaderManager.getInstance().loadImage(html.getPic(), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                    iv_file_flag.setImageResource(ImageUtil.getFileIconForName(RemoteFileViewActivity.this.fname));
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    if(bitmap!=null){
                                        Bitmap bm0 = bitmap;
                                        int w0 = bm0.getWidth();
                                        int h0 = bm0.getHeight();
                                        //把图片转为16:9
                                        if(w0*9>h0*16){
                                            bm0 = Bitmap.createBitmap(bm0,0,0,h0*16/9,h0);
                                        }else{
                                            bm0 = Bitmap.createBitmap(bm0,0,0,w0,w0*9/16);
										}
                                        iv_file_flag.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        iv_file_flag.setImageBitmap(bm0);
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
                        }
                        // Saved off the UI thread. When the returned record's fileid differs from
                        // fid, it is saved again under fid, the key that openOrDownload later
                        // passes to getLocal.
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                DocumentHtml5.save(html);
                                if(!html.getFileid().equals(fid)){
                                    html.setFileid(fid);
                                    DocumentHtml5.save(html);
                                }
                            }
                        });
                    }
                }

                @Override
                public void err(String err) {

                }
            });
		}
    }

	/**
	 * clickDown is true from the button and false from the header row. Non-Excel office files open
	 * from the cached DocumentHtml5 record; if none is cached yet, the preview is reloaded and a
	 * "loading" toast is shown. Excel files with value set try the local paths and download when
	 * none opens. Any other case reacts only to a button tap, showing a "local file does not
	 * exist" toast and hiding the button.
	 */
	final void openOrDownload(boolean clickDown){
		boolean isExcel = ImageUtil.isExcelPath(fname);
		if(!isExcel&& ImageUtil.isOfficeFile(fname)){
			//html5 open
			if(fid.contains("/")){
				MessageUtils.showToast(appContext, "文件正在上传转档,请稍后打开");
			}else{
				DocumentHtml5 html5 = DocumentHtml5.getLocal(getUid(), fid);
				if(html5==null){
					loadImg();
					ToastUtil.show(appContext,"正在加载...");
				}else{
				DocumentHtml5.openDocument(RemoteFileViewActivity.this, html5, fname);
				}
			}
		}else if (isExcel&&value) {
			boolean isOpen;
			if (creator.equals(myid)) {
				isOpen = FileOpener.openPath(localfilepath);
				if (!isOpen) {
					isOpen = FileOpener.openPath(ServerConfig.storageDirPath	+ fname);
				}
			}else{
				isOpen = FileOpener.openPath(ServerConfig.storageDirPath+fname);
			}
			if(!isOpen){
				download();
			}
		}else{
			if(clickDown){
				MessageUtils.showToast(appContext, "本地文件不存在！");
				tv_download.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Stores the comment locally as type "comment" linked to fid and the group, sends it, and
	 * inserts it at index 0 so the newest appears first. When the chat screen's handler exists, it
	 * is notified with what 101. Failures are only logged, and the input is cleared either way.
	 */
	final void qunFileCommentSend() {
		try {
			MessageModel message = SendUtil.storeMessageToLocal(appContext, qunid, "comment",
					et_text.getText().toString(), "", "", fid,
					"", qunid, qunname, "qun",false,false,"");
			SendUtil.sendMessage(appContext, MessageModel.toBeModelList(message));
			messageModels.add(0, message);
			commentAdapter.notifyDataSetChanged();
			if(MessagesActivity.sendHandler!=null){
				Message msg = new Message();
				msg.what = 101;
				msg.obj = "";
				MessagesActivity.sendHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		et_text.setText("");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and appContext must be set before init, because init looks up views and uses
		// appContext throughout.
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setContentView(R.layout.remote_storage_file_detail);
		appContext = (AppContext) getApplication();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		init(bundle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the activity and the key is still passed on to super.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// An item titled "share" (分享) only shows a toast; the home arrow finishes the screen.
		if ("分享".equals(item.getTitle())) {
			ToastUtil.show(appContext,"分享文件....");
		} else {
			switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;

			default:
				break;
			}
		}
		return true;
	}
}
