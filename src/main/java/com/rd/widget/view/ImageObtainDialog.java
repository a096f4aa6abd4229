/*
 * Lets the user pick an image source from a list dialog, then starts the matching camera or
 * gallery screen through the host activity. Results arrive in the activity's onActivityResult,
 * which passes the request code to isImageObtailResult or isCropImage and then to dealIntent to
 * turn it into file paths. takePicPath and cropUri are set when the camera or crop screen is
 * launched and read back in dealIntent, so the same dialog instance must handle both the launch
 * and the result. A picked or taken image can then go to startCropImage, and dealIntent saves that
 * crop's output as a new image file.
 */
package com.rd.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.norletor.util.ServerConfig;
import com.rd.base.AppContext;
import com.rd.common.ImageUtil;
import com.rd.common.MessageUtils;
import com.rd.yun2win.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**截取选择照片或拍照dialog*/
public class ImageObtainDialog extends Dialog {
    /**
     * Request codes passed to startActivityForResult and matched again in dealIntent and the two
     * static checks; they must not clash with other request codes the host activity uses.
     */
    public static  final int TAKE_PICTURE=3;
    public static  final int SELECT_PHOTO=4;
    public static  final int CROP_IMAGE=5;
    /**
     * Full path the camera was told to write to, kept until the TAKE_PICTURE result comes back.
     */
    private String takePicPath;
    /**
     * activity launches every intent and receives every result; cropUri is the image handed to the
     * crop screen, null until startCropImage gets that far, and is read for the CROP_IMAGE result.
     */
    private Activity activity;private Uri cropUri;
    /**
     * One map per offered source: key type holds the enum and key value the label shown in the
     * list, in the order of the constructor's array.
     */
    List<Map<String,Object>> items=new ArrayList<Map<String,Object>>();
    
    /**图片来源类型**/
    public enum ImageObtainType {
    	camera,
    	photo,
    	photos
    }
    
    /**
     * A null array leaves items empty, so the dialog shows an empty list; duplicate types appear
     * as duplicate rows.
     */
    public ImageObtainDialog(Activity activity, ImageObtainType[] list)
    { super(activity);
        this.activity=activity;
      if(list!=null)
      {
          for(ImageObtainType ia:list)
          {Map<String,Object> map=new HashMap<String, Object>();
              map.put("type", ia);
              
              if(ia==ImageObtainType.camera)
                  map.put("value", "相机");
              else if(ia==ImageObtainType.photo)
                  map.put("value", "图库");
              else if(ia==ImageObtainType.photos)
                  map.put("value", "多选图库");
                  
              this.items.add(map);
          }
      }
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("图片来源");
        // The inflated layout root is cast to ListView, so dialog_image_obtain_list must have a
        // ListView as its root or the cast fails.
        ListView listView=(ListView) ListView.inflate(getContext(), R.layout.dialog_image_obtain_list, null);
       // Only the value label is bound, into the row's tv view.
       SimpleAdapter adapter=new SimpleAdapter(getContext(), items, R.layout.item_dialog_image_obtain_list, new String[]{"value"}, new int[]{R.id.tv});
       listView.setAdapter(adapter);
       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {Map<String,Object> map=items.get(position);
            // position indexes items directly because the adapter was built from this same list.
            ImageObtainType type=(ImageObtainType) map.get("type");
            chooseImage(type);
           // The dialog closes after any choice, including the multi-select entry, which launches
           // nothing.
           dismiss();
        }
    });
       setContentView(listView);
    }

    
    final void chooseImage(ImageObtainType type)
    {
        if(type==ImageObtainType.photo)
        {
            this.selectPhoto();
        }
        else if(type==ImageObtainType.camera)
        this.takePicture();
        // 多选图库不做处理
        	
    }
    
    /**判断是否为图片获取结果**/
    public static boolean isImageObtailResult(int requestCode){
    	// CROP_IMAGE is excluded, so crop results need the separate isCropImage check.
    	return requestCode==TAKE_PICTURE || requestCode==SELECT_PHOTO;
    }
    
    
    /**判断是否为剪切图片结果**/
    public static boolean isCropImage(int requestCode){
    	return requestCode==CROP_IMAGE;
    }
 
    
    /**拍照*/
    private void takePicture()
    {Calendar calendar=Calendar.getInstance();
    // Year through milliseconds, so photos taken within the same minute get distinct names.
    SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMddHHmmssSSS");
    String photoname="screen";
    photoname+=simpleDateFormat.format(calendar.getTime());
    photoname+=".jpg";
    
    // With external storage unmounted the bare file name is kept, so the camera gets a relative
    // path with no directory.
    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {String dirpath=ServerConfig.tempDirPath;
    File f=new File(dirpath);
    if(!f.exists())
        f.mkdirs();
    // No separator is added between the two parts, so ServerConfig.tempDirPath must end with one.
    photoname=dirpath+photoname;
    }
    
    // Stored because dealIntent reports this path for TAKE_PICTURE instead of reading anything
    // from the result intent.
    this.takePicPath=photoname;
    
    Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // EXTRA_OUTPUT makes the camera write the full-size photo to this file.
    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoname)));
        
    // The result goes to the host activity, not to this dialog, which is dismissed right after.
    activity.startActivityForResult(intent, TAKE_PICTURE);
    }
    
    /**从相册选择*/
    private void selectPhoto()
    {
       // Opens a picker limited to image types; the chosen item's content URI comes back as the
       // result's data.
       Intent intent=new Intent(Intent.ACTION_PICK);
       intent.setType("image/*");
        activity.startActivityForResult(intent, SELECT_PHOTO);
    }
    
    
    /**
     * Maps a finished request to image file paths: one path for a gallery, camera or crop result,
     * and an empty array for unknown codes or a gallery result with no data. It takes no result
     * code, so the caller must call it only for successful results.
     */
    public String[] dealIntent(int requestCode, Intent data){
    	String paths[]=null;
    	
    	if(requestCode==SELECT_PHOTO)
        {if(activity!=null &&data!=null)
        {Uri uri=data.getData();
         // The DATA column gives the file path behind the picked content URI.
         Cursor cursor=activity.getContentResolver().query(uri,new String[]{MediaStore.Images.Media.DATA}, null,null,null);
            // Stays empty when the query returns no cursor or no row, so the result is then an
            // array holding one empty string, not an empty array.
            String imagepath="";
         if(cursor!=null){try{if(cursor.moveToFirst())
            imagepath=cursor.getString(0);
         }finally{cursor.close();}
        }
         
        	paths=new String[]{imagepath};
        }else{
        	paths=new String[]{};
        }
        }
        else if(requestCode==TAKE_PICTURE)
        {
        	// Returns the stored path without checking that the camera wrote the file; it is null
        	// if takePicture never ran on this instance.
        	paths=new String[]{takePicPath};
        	
        }else if(requestCode==CROP_IMAGE){
    		// cropUri must have been set by startCropImage on this same instance.
    		Bitmap bitmap=BitmapFactory.decodeFile(cropUri.getPath());
    		// The cropped bitmap is copied into a new file named by ImageUtil, and that new path
    		// is returned rather than the crop URI.
    		String imagePath=ImageUtil.createImageFileName(AppContext.getAppContext());
    		ImageUtil.saveImage(AppContext.getAppContext(), imagePath, bitmap);
    		paths=new String[]{imagePath};
    	}else{
        	paths=new String[]{};
        }
    	
    	return paths;
    }
    
    
    
    public void startCropImage(Activity activity,String url) {
		// Defaults to a square crop with a 300 by 300 output.
		this.startCropImage(activity, url, 1, 1, 300, 300);
	}
	
	
	/**截图*/
	public void startCropImage(Activity activity,String url,int ratioX,int ratioY,int outpuXWidth,int outputYHeight){
    	// A null activity does nothing; any exception while building the URI is caught and
    	// dropped, so no crop starts and no message is shown.
    	if (activity==null) return ;try {
    		Uri uri=Uri.fromFile(new File(url));
    		this.startCropImage(activity, uri, ratioX, ratioY, outpuXWidth, outputYHeight);
		} catch (Exception e) {
		}
	}
    
    
    /**开启截图系统功能*/
	public void startCropImage(Activity activity,Uri uri,int ratioX,int ratioY,int outpuXWidth,int outputYHeight){
    	if (activity==null) return ;try {
    		// Needs an installed activity that handles this crop action; if none exists, the
    		// exception goes to the toast below.
    		Intent intent = new Intent("com.android.camera.action.CROP");
    		intent.setDataAndType(uri, "image/*");
    		// aspectX and aspectY fix the crop box ratio, and outputX and outputY the pixel size;
    		// for example 1, 1, 300, 300 gives a 300x300 square.
    		intent.putExtra("aspectX", ratioX);
    		intent.putExtra("aspectY", ratioY);
    		intent.putExtra("outputX", outpuXWidth);
    		intent.putExtra("outputY", outputYHeight);
    		// The output URI is the input URI, so the crop overwrites the source image, which
    		// dealIntent then decodes from that same path.
    		this.cropUri=uri;
    		intent.putExtra(MediaStore.EXTRA_OUTPUT, this.cropUri);
    		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    		activity.startActivityForResult(intent, ImageObtainDialog.CROP_IMAGE);
		} catch (Exception e) {
			MessageUtils.showToast(activity, "出现异常！详情："+e.getMessage().toString());
		}
	}
}
