/*
 * Shows the avatar of the logged-in user, or of a group when a "qunid" extra is given, and lets
 * the user replace it by picking from the album or the camera. The new image is cropped square,
 * saved as big and small JPEGs and uploaded. Image loading and personal uploads run on
 * TaskExecutor and report back through the handler as MSG_* messages, which update the views on
 * the UI thread. The fields bigHead, smallHead, cropUri, dialog and upLoadFlag are shared across
 * these steps. closeCurrent hands upLoadFlag back to the caller as "upLoadState".
 */
package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.internal.view.menu.ActionMenuView;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.JsonNode;
import com.norletor.util.ServerConfig;
import com.norletor.util.TaskExecutor;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.api.ApiPersonalCenter;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.Person;
import com.rd.common.DialogUtil;
import com.rd.common.ImageUtil;
import com.rd.common.LogUtil;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;
import com.rd.common.ProgressDialogUtil;
import com.rd.widget.contactor.Qun;
import com.rd.widget.conversation.AsyncMultiPartPost;
import com.rd.widget.conversation.SendUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class HeadSculptureActivity extends BaseSherlockActivity implements View.OnClickListener {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; they share
	 * numbers with the MSG_* values below, but the two sets travel on separate channels, so they
	 * never meet.
	 */
	private final int TAKE_IMAGE= 1;
    private final int SELECT_IMAGE=2;
    private final int CROP_IMAGE=3;
    /**
     * Values of Message.what handled by the handler; background work and upload callbacks report
     * through these.
     */
    private final int MSG_LOAD_IMAGE=1;
    private final int MSG_UPLOAD_SUCCESS=2;
    private final int MSG_UPLOAD_FAIL=3;
    /**
     * Appended to the lowercased user id or group id under ServerConfig.tempDirPath, e.g. id "AbC"
     * gives tempDirPath + "abc_big.jpg" and tempDirPath + "abc_small.jpg".
     */
    public final static String BIG="_big.jpg";
    public final static String SMALL="_small.jpg";
    private String url= null;
    AppContext _context = null; 
    PhotoView imgHead = null;
    private ImageView imgNoHead = null;
    private Button btnUpLoad = null;  
    LinearLayout lnlUpLoad = null;
    LinearLayout lnlPreview = null;  
    private Context context = null; 
    /**
     * Set once in init and then read by showHeadSculpture, getLocalImage, processingResult, the
     * upload and the failure cleanup in the handler.
     */
    String bigHead = "";
    String smallHead = "";
    /**
     * The current progress dialog, whichever step opened it; each handler message dismisses it
     * first.
     */
    ProgressDialog dialog = null;
    private Person person = null;
    /**
     * "local" reads only the cached big file; "net" and any other value, including the default
     * "both", go to the server or the group cache; "filepath" also adds the share menu item.
     */
    private String loadType;
    /**
     * When this is "view", the action-bar button is not added for a loaded image and the upload
     * button is hidden on the placeholder.
     */
    private String mode;
    /**
     * True after a successful upload and reset on failure; it is returned as "upLoadState" when
     * the screen closes.
     */
    boolean upLoadFlag =false;
	private String filepath;
	String qunid;
	String userId;
	
    @SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			try{
				// Dismissed before the switch so that every message ends the wait, whichever step
				// showed the dialog.
				if(dialog != null){
					dialog.dismiss();
				}
				switch (msg.what) {
				case MSG_LOAD_IMAGE:		
					Bitmap bitmap=(Bitmap)msg.obj;
					showHeadSculpture(bitmap);		
				break;
				case MSG_UPLOAD_SUCCESS:
					// A blank qunid means the user's own avatar; otherwise the group's avatar was
					// changed.
					if(CommonUtils.isBlank(qunid)){
						lnlPreview.setBackgroundColor(getResources().getColor(R.color.white));
						lnlUpLoad.setVisibility(View.GONE);
						// Puts the action-bar button back so the user can change the avatar again.
						initCustomActionBar();
						MessageUtils.showToast(_context, "头像上传成功！");
						AppContextAttach.getInstance().loadContactorViewContactors();
					}else{
						// Redraws from the Qun record, which the upload callback has already
						// updated with the new portrait address.
						setQunHeadPortrait();
						AppContextAttach.getInstance().RefreshLeaveWordView();
						MessageUtils.showToast(_context, "头像上传成功！");
					}
					
					break;
				case MSG_UPLOAD_FAIL:
					// 上传失败恢复到初始显示状态
					imgHead.setImageBitmap(null);
					upLoadFlag =false;
					try {
						File bigFile = new File(bigHead);
						File smallFile = new File(smallHead);
						if (bigFile.exists()) {
							bigFile.delete();
						}
	
						if (smallFile.exists()) {
							smallFile.delete();
						}
					} catch (Exception para) {
	
					}
					// On this path obj always carries the reason text built by the upload code.
					String info = (String) msg.obj;
					MessageUtils.showToast(_context,"头像上传失败！详情：" + info);
					break;
				}
			}catch(Exception ex){
				MessageUtils.showToast(_context,"异常：" + ex.getMessage().toString());
			}
		};			
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			setUnShowHome();
			super.onCreate(savedInstanceState);
			super.setContentView(R.layout.headsculpture);
			// The application object serves as the context for toasts, API calls and Qun queries.
			_context = (AppContext)getApplication();
			try{
				setTitle("头像");
				this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				init();			
			}catch(Exception ex){
				MessageUtils.showToast(_context, "初始化失败！ 详情：" + ex.getMessage());
			}
		
		}catch(Exception ex){
			LogUtil.logException(ex);
		}
    }
	/**
	 * Reads the extras, with loadType defaulting to "both" even without a bundle. It then builds
	 * the cache paths from the group id or login uid and either loads the personal image in the
	 * background or shows the group portrait straight away.
	 */
	private void init(){
		context = this;
		lnlPreview = (LinearLayout)findViewById(R.id.lnlPreview);
		imgHead = (PhotoView)findViewById(R.id.imgHead);
		imgNoHead = (ImageView)findViewById(R.id.id_no_head);
		lnlUpLoad = (LinearLayout)findViewById(R.id.lnlUpLoad);
		btnUpLoad = (Button)findViewById(R.id.id_upload);
		btnUpLoad.setOnClickListener(this);		
		Bundle bundle=getIntent().getExtras();
		loadType = "both";
		if(bundle != null){
			person = (Person)bundle.getSerializable("person");
			loadType =bundle.getString("loadType","both");
			mode = bundle.getString("mode");
			qunid = bundle.getString("qunid","");
			setTitle("头像");
		}		
	    if(CommonUtils.isBlank(qunid)){
	    	// userId is only set on the personal branch, which is the only branch whose loadImage
	    	// calls use it.
	    	userId = AppContextAttachForStart.getInstance().getLoginUid();
			bigHead = ServerConfig.tempDirPath + userId.toLowerCase() + BIG;		
			smallHead = ServerConfig.tempDirPath + userId.toLowerCase() + SMALL;
			loadImage(loadType);
	    }else{
	    	bigHead = ServerConfig.tempDirPath + qunid.toLowerCase() + BIG;		
			smallHead = ServerConfig.tempDirPath + qunid.toLowerCase() + SMALL;
			setQunHeadPortrait();
	    }
	    setTitle("头像");
	}
	// 显示头像
	final void showHeadSculpture(Bitmap bitmap) throws IOException {
		File file = new File(bigHead);
		if (bitmap != null) {							
			if (!"view".equalsIgnoreCase(mode)) {// mode="view" 只是查看用				
				initCustomActionBar();
				if(!file.exists()){
					ImageUtil.saveJpegFile(null,bigHead, bitmap, 100);//缓存			
				}
			}
			lnlUpLoad.setVisibility(View.GONE);	
			lnlPreview.setBackgroundColor(getResources().getColor(R.color.white));
			imgHead.setImageBitmap(bitmap);
		} else {						
			if(CommonUtils.isBlank(qunid)){
				lnlPreview.setBackgroundColor(getResources().getColor(R.color.transparent_black));
				// The female placeholder is used only when sex is "女"; otherwise the layout's
				// default image stays.
				if(person != null && person.sex != null && "女".equalsIgnoreCase(person.sex)){
					imgNoHead.setImageResource(R.drawable.ic_no_head_woman);
				}
				lnlUpLoad.setVisibility(View.VISIBLE);
				if("view".equals(mode)){	
					btnUpLoad.setVisibility(View.GONE);
				}
			}else{
				setQunHeadPortrait();
			}
		}
	}
	/**
	 * Looks up the group in local storage and lets ImageLoaderManager fetch its headportrait into
	 * imgHead. A lookup failure is only printed, and the action-bar button is still added outside
	 * view mode.
	 */
	final void setQunHeadPortrait(){
		try{
			Qun qun = Qun.query(_context, qunid);
			if(qun != null){
				ImageLoaderManager.getInstance().displayWithLoading(qun.getHeadportrait(),imgHead,0);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
		if (!"view".equals(mode)) {// mode="view" 只是查看用		
			initCustomActionBar();
		}
	}
	/**
	 * Inflates a right-aligned button and routes its clicks to onClick through id_more_btn; each
	 * call replaces the previous custom view.
	 */
	final void initCustomActionBar() {
		View btn = getLayoutInflater().inflate(R.layout.actionbar_more_btn, null);
		ActionMenuView.LayoutParams layout = new ActionMenuView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    layout.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
	    btn.setLayoutParams(layout);
	    Button bt = (Button)btn.findViewById(R.id.id_more_btn);
	    bt.setOnClickListener(this);
	    getSupportActionBar().setCustomView(btn);
	    getSupportActionBar().setDisplayShowCustomEnabled(true);
	}

    /**
     * Runs the fetch on TaskExecutor and always sends the result, even null, as MSG_LOAD_IMAGE. A
     * null result makes showHeadSculpture show the placeholder.
     */
    private void loadImage(final String type){
    	final String _type=type;
    	TaskExecutor.getInstance().execute(new Runnable() 
    	 {
            @Override
            public void run() {	     
              try{ 
              Bitmap bitmap=null;
              if ( "local".equalsIgnoreCase(_type)) {
            	  bitmap=getLocalImage(); 
            	  
              }else if ("net".equalsIgnoreCase(_type)) {
            	  if(CommonUtils.isBlank(qunid)){
            		  bitmap = ApiPersonalCenter.getHeadFromServer(_context, userId, "big");
            	  }else{
            		  bitmap =ApiPersonalCenter.getHeadUseCache(_context, qunid, "big");
            	  }                     
              }else{
            	  if(CommonUtils.isBlank(qunid)){
                	  bitmap = ApiPersonalCenter.getHeadFromServer(_context, userId, "big");
                  }else{
                	  bitmap =ApiPersonalCenter.getHeadUseCache(_context, qunid, "big");
                  }
              }
              Message msg=new Message();
              msg.what=MSG_LOAD_IMAGE;
              msg.obj=bitmap;
              handler.sendMessage(msg);
              }catch(Exception ex){
            	  LogUtil.logException(ex);
            	  // No message is sent on failure, so the dialog has to be dismissed here instead.
            	  handler.post(new Runnable() {
            		  @Override
            		  public void run() {
            			  if(dialog != null){
            				  dialog.dismiss();
            			  }
            		  }
            	  });
              }
            }
        });		
	   // The dialog is assigned after the task is queued; the handler and the failure path both
	   // check it for null.
	   dialog = ProgressDialogUtil.show(this, "加载中，请稍候...");   
    }
    /**
     * Returns null when nothing is cached, so a "local" load falls to the placeholder.
     */
    final Bitmap getLocalImage(){
    	File file=new File(bigHead);
    	if(!file.exists()){
    		return null;
    	} 
    	return BitmapFactory.decodeFile(bigHead);
    }
    final void fromCamera() {     
        try {
            // The camera writes to a fixed head_sculpture.jpg in the temp directory;
            // onActivityResult rebuilds the same path for TAKE_IMAGE, so the two must match.
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");       
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(ServerConfig.tempDirPath,"head_sculpture.jpg")));      
            startActivityForResult(getImageByCamera,TAKE_IMAGE);
        }catch (Exception ex) {
        	 MessageUtils.showToast(_context, "启动相机失败！详情：" + ex.getMessage().toString());
        }
    }
    final void fromAlbum() {
        try{
        	// The chosen picture's content Uri comes back as the result intent's data and is
        	// handed to the cropper.
        	Intent intent =new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
            startActivityForResult(intent, SELECT_IMAGE);
           
        }catch (Exception ex) {
        	MessageUtils.showToast(_context, "打开相册失败！详情：" + ex.getMessage().toString());
        }
    }    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);	    	
    	// Every result except a cancel is handled; the camera result carries no data, so only the
    	// request code picks the step.
    	if (resultCode != RESULT_CANCELED) {                       		               
            switch (requestCode) {
				case CROP_IMAGE:
					// The extras only need to be non-null: return-data is false, so the cropped
					// image is read back from cropUri.
					if(intent!=null){
						Bundle extras=intent.getExtras();
						processingResult(extras);	
					}				                        
                break;
	            case TAKE_IMAGE:
	            	startCropImage(Uri.fromFile(new File(ServerConfig.tempDirPath,"head_sculpture.jpg")));
	            break;
	            case SELECT_IMAGE:
	            	Uri uri = intent.getData();
	            	startCropImage(uri);
	            break;
            }
        }	    	
    }
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The share item is added without an id, so onOptionsItemSelected matches it by its title.
		if ("filepath".equals(loadType)) {
			menu.add("图片分享").setVisible(true).setIcon(R.drawable.menu_share_icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		if(item.getItemId() == android.R.id.home){
			closeCurrent();
		}else if (item.getTitle().equals("图片分享")) {
			Toast.makeText(getApplicationContext(), "图片:" + filepath,Toast.LENGTH_LONG).show();
		}
		return true;
	}
	
    @Override
    public void onClick(View view) {
    	try{
	    	// Both buttons open the same chooser; "which" 0 and 1 follow the item order, album
	    	// then camera.
	    	if(view.getId() == R.id.id_more_btn||view.getId() == R.id.id_upload){
	    		String _title="选择头像";
	    	    String cannel="取消";
	    	    Boolean isShowCannel=true;	    	    
	    	    String[] item=new String[]{"相册","拍照"};
	    	    DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {	
						switch (which) {
							case 0: 
								fromAlbum();
								break;
							case 1: 
								fromCamera();
								break;
						}				
					}
	    	    };
	    	    DialogUtil.showListDialog(this, _title, cannel, isShowCannel, item, listener, null, null);	    	   	
	    	}    				
		}catch(Exception ex){
			LogUtil.logException(ex);
		}
    }
    /**
     * Both the home button and the back key end here, always with RESULT_OK and the upload flag.
     */
    private void closeCurrent(){
    	Intent intent = new Intent();
    	intent.putExtra("upLoadState", upLoadFlag);
		setResult(RESULT_OK, intent);
		finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){                  
            case KeyEvent.KEYCODE_BACK:
            	closeCurrent();		        	
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	/**
	 * On the UI thread it decodes the cropped file, shows it, scales a 150x150 copy, and writes
	 * both JPEGs at quality 100. It then uploads, personal avatars through TaskExecutor and group
	 * avatars through SendUtil's callback. Each outcome comes back as MSG_UPLOAD_SUCCESS or
	 * MSG_UPLOAD_FAIL.
	 */
	private void processingResult(final Bundle extras) {
		if (extras != null) {
			try {				
				dialog = ProgressDialogUtil.show(this, "正在处理，请稍候...");			
				Bitmap bigCroppedImage=BitmapFactory.decodeFile(cropUri.getPath());
				imgHead.setImageBitmap(bigCroppedImage);									
				Bitmap smallCroppedImage = ImageUtil.scaleBitmap(bigCroppedImage, 150, 150);
				ImageUtil.saveJpegFile(null,bigHead, bigCroppedImage,100);
				ImageUtil.saveJpegFile(null,smallHead, smallCroppedImage, 100);								
				if(CommonUtils.isBlank(qunid)){//当前用户头像
					TaskExecutor.getInstance().execute(new Runnable() {
			            @Override
			            public void run() {			             
			            	  try {						
									// The small file is passed first and the big second.
									boolean success = ApiPersonalCenter.upLoadHead(_context, new File(smallHead), new File(bigHead));
									if (success) {								
										upLoadFlag =true;
										handler.sendEmptyMessage(MSG_UPLOAD_SUCCESS);
									}else{
										Message msg = new Message();
										msg.what = MSG_UPLOAD_FAIL;
										msg.obj="上传失败，请重新操作！";
										handler.sendMessage(msg);
									}
								} catch (Exception ex) {
									Message msg = new Message();
									msg.what = MSG_UPLOAD_FAIL;
									msg.obj="上传失败，请重新操作！";							
									handler.sendMessage(msg);
								}          			            
			            }
					});
					
				}else{//群头像
					SendUtil.uploadHeadPortrait(_context, cropUri.getPath(), "headportrait",qunid,new AsyncMultiPartPost.CallBackMsg() {
						public void msg(String str) {
							try{
								// A null response is treated as a failed upload.
								if (str == null) {
									Message msg = new Message();
									msg.what = MSG_UPLOAD_FAIL;
									msg.obj="上传失败，请重新操作！";
									handler.sendMessage(msg);
								} else {
									JsonNode root =new JsonNode(str);
									// Uses the same "headportrait" key that was passed to
									// uploadHeadPortrait.
									AppContextAttach.getInstance().removePost("headportrait");
									// The new address from data.headportrait is stored in the Qun
									// record, so setQunHeadPortrait shows the new image after the
									// success message.
									String file = root.get("data").getString("headportrait");
									Qun qun = Qun.query(_context, qunid);
									qun.setHeadportrait(file);
									Qun.addQun(_context, qun);
									upLoadFlag =true;
									handler.sendEmptyMessage(MSG_UPLOAD_SUCCESS);
								}
							}catch (Exception ex) {
								Message msg = new Message();
								msg.what = MSG_UPLOAD_FAIL;
								msg.obj="上传失败，请重新操作！";
								handler.sendMessage(msg);
							}
							
						}
					});
				}
							
			} catch (Exception ex) {
				// A failure before the upload starts sends no handler message, so the dialog is
				// closed here.
				MessageUtils.showToast(_context, ex.getMessage());
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}
	}
	private Uri cropUri;
	/**
	 * Asks for a 1:1 crop scaled to 600x600. Because return-data is false, the result is written
	 * to a new file in the temp directory named after the current millisecond. cropUri keeps that
	 * file for processingResult, so only the latest crop is read.
	 */
	private void startCropImage(Uri uri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 600);//输出图片大小
			intent.putExtra("outputY", 600); 			
			intent.putExtra("return-data", false);			
			
			cropUri =Uri.fromFile(new File(ServerConfig.tempDirPath + System.currentTimeMillis() + ".JPEG"));			
			intent.putExtra(MediaStore.EXTRA_OUTPUT,cropUri);            	
			intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, CROP_IMAGE);
		} catch (Exception ex) {
			MessageUtils.showToast(_context, "出现异常！详情：" + ex.getMessage().toString());
		}
	}
	/**
	 * First decodes only the bounds, then divides each side by the screen size with integer
	 * division and uses the larger ratio above 1 as inSampleSize. E.g. 4000x3000 on a 1080x1920
	 * screen gives scaleX 3 and scaleY 1, so scale 3. When the ratios are equal, scale stays 1.
	 */
	private Bitmap compressPhoto(String file) {		
		Bitmap bitmap = null;
		try {
		    BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;		
		    BitmapFactory.decodeFile(file, options);
		
		    int width = options.outWidth;
		    int height = options.outHeight;
            
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		    int scaleX = width / metrics.widthPixels;
		    int scaleY = height / metrics.heightPixels;
		
            int scale = 1;
		    if(scaleX > scaleY){
                if(scaleX > 1){
                    scale = scaleX;
                }
		    }else if(scaleX < scaleY){            
                if(scaleY > 1){
                    scale = scaleY;
                }
		    }	
		    options.inJustDecodeBounds = false;
		    options.inSampleSize = scale;
		    bitmap = BitmapFactory.decodeFile(file,options);	
		
		} catch (Exception ex) {
			MessageUtils.showToast(_context, "打开失败！" + ex.getMessage());
			LogUtil.logException(ex);
		}	
		return bitmap;
    }
	/**
	 * Halves both sides with filtering, e.g. 600x600 becomes 300x300.
	 */
	private Bitmap small(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(0.5f, 0.5f); //长和宽放大缩小的比例
		return Bitmap.createBitmap(bitmap,0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	/**
	 * 分割图片
	 * @param xPiece 水平方向的个数
	 * @param yPiece 垂直方向的个数
	 */
	public List split(Bitmap bitmap,int xPiece, int yPiece) {
		// Each piece size uses integer division, so leftover right and bottom pixels are dropped;
		// e.g. 100x100 split 3x3 gives nine 33x33 pieces. A zero count throws ArithmeticException.
		ArrayList pieces = new ArrayList(xPiece	* yPiece);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int pieceWidth = width / xPiece;
		int pieceHeight = height / yPiece;
		for (int i = 0; i < yPiece; i++) {
			for (int j = 0; j < xPiece; j++) {
				ImagePiece piece = new ImagePiece();
				// Row-major position: with xPiece 3, the piece at row 1, column 2 gets index 5.
				piece.index = j + i * xPiece;
				int xValue = j * pieceWidth;
				int yValue = i * pieceHeight;
				piece.bitmap = Bitmap.createBitmap(bitmap, xValue, yValue,pieceWidth, pieceHeight);
				pieces.add(piece);
			}
		}
		return pieces;
	}

	/**
	 * 图片的一个碎片
	 */
	class ImagePiece
	{    
	    public int index = 0;
	    public Bitmap bitmap = null;
	}
}
