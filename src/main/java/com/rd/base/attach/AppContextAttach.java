/*
 * Holds app-wide state behind one lazily created instance: shared lists, registered views,
 * in-flight upload and download tasks, a location client, and cached settings and objects. Boolean
 * settings and member data are stored as strings through AppContextAttachForStart's getProperty
 * and setProperty, and each getter supplies a default when the stored value is blank. Files in the
 * app's private storage hold a string cache, serialized objects and user face bitmaps, while a
 * Hashtable holds in-memory values for the life of the process. Member info is restored from
 * stored properties, or fetched on a TaskExecutor thread and then written back to those
 * properties.
 */
package com.rd.base.attach;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.norletor.core.cloudnote.omniotes.cache.BitmapCache;
import com.norletor.core.hotwifi.SocketClient;
import com.norletor.core.hotwifi.HotWifiServer;
import com.norletor.core.hotwifi.WifiConnector;
import com.norletor.ui.main.fragment.QunsForFileFragment;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppConfig;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.bean.MemberInfo;
import com.rd.bean.UserInfo;
import com.rd.common.ImageUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ResultCallback;
import com.rd.common.CommonUtils;
import com.rd.widget.contactor.ContactorView;
import com.rd.widget.conversation.AsyncDownload;
import com.rd.widget.conversation.AsyncMultiPartPost;
import com.rd.yun2win.LeaveWordView;
import com.rd.yun2win.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

/**
 * Only getInstance can create this class, because the constructor is private, so every caller
 * shares one set of fields.
 */
public class AppContextAttach
{
	private static AppContextAttach attach;
	/**
	 * One hour in milliseconds (60 × 60000 = 3,600,000); isCacheDataFailure treats an older cache
	 * file as expired.
	 */
	private static final int CACHE_TIME = 60 * 60000;
	/**
	 * Return codes of getNetworkType; 0, which has no constant, means no active network or a
	 * mobile network with blank extra info.
	 */
	public static final int NETTYPE_WIFI = 0x01;
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;

	public static final int PAGE_SIZE = 20;
	public static boolean reloginbool = true;
	private BitmapCache mBitmapCache = null;
	/**
	 * These lists are static, so any instance shares them; each getter below creates its list on
	 * first access and then returns that same mutable list.
	 */
	private static List cardmodules;
	private static List fileItems;
	private static List filenoteitems;
	private static List filesendItems;
	private static List chooserfiles;
	public String limitminutes;
	public int readtime;
	private static List persons;
	private List readGonesreadGones = new ArrayList();
	public String commentFileName, commentFileInfo;
	public String otherSideId, otherSideName;
	public String otherSideType;
	private static List qunmembers;
	private static List sortModels;
	/**
	 * Created once by getLocationClient and reused afterwards, with MyLocationListener registered
	 * on it from creation.
	 */
	public LocationClient mLocationClient = null;
	public MyLocationListener mMyLocationListener = null;
	/**
	 * Starts empty and changes only when a fix carries an address string or setaddress is called.
	 */
	public String address = "";
	/**
	 * Only the most recent callback passed to getLocationClient hears location results, because
	 * each call overwrites this field.
	 */
	CallBackAddre cb;
	public SocketClient client;
	public HotWifiServer server;
	public WifiConnector wifiHotM;
	private QunsForFileFragment qunsforfile;
	private LeaveWordView _lvView;
	private ContactorView _contactorView;

	/**
	 * Does nothing until SetLeaveWordView has registered a view.
	 */
	public void RefreshLeaveWordView()
	{
		if (_lvView != null)
		{
			_lvView.Refresh();

		}
	}

	public void SetLeaveWordView(LeaveWordView view)
	{
		_lvView = view;
	}

	public void setContactorView(ContactorView view)
	{
		_contactorView = view;
	}

	public void loadContactorViewContactors()
	{
		if (_contactorView != null)
		{
			_contactorView.loadContactors();
		}
	}

	/**
	 * The type is set before loadContactors so that the load runs with the new value.
	 */
	public void loadContactorViewContactors(String type)
	{
		if (_contactorView != null)
		{
			_contactorView.type = type;
			_contactorView.loadContactors();
		}
	}

	public void LogToFile(String context, String msg)
	{

	}

	public void LogToFile(String context)
	{

	}

	public void LogToFile(Exception e)
	{

	}

	private Handler unLoginHandler;

	/**
	 * Maps a URL to its AsyncDownload; addDownloadPost removes any earlier entry first, so each
	 * URL has at most one entry.
	 */
	private HashMap downloadPosts = new HashMap();

	public void addDownloadPost(String url, AsyncDownload post)
	{
		removeDownloadPost(url);
		downloadPosts.put(url, post);
	}

	/**
	 * Returns null when no download is registered for the URL.
	 */
	public AsyncDownload getDownloadPost(String url)
	{
		if (downloadPosts.containsKey(url))
		{
			return (AsyncDownload) downloadPosts.get(url);
		}
		else
		{
			return null;
		}
	}

	public void removeDownloadPost(String url)
	{
		if (downloadPosts.containsKey(url))
		{
			downloadPosts.remove(url);
		}
	}

	/**
	 * The first call builds the client and registers the shared listener; later calls only replace
	 * the callback, and passing null clears it.
	 */
	public LocationClient getLocationClient(CallBackAddre callBack)
	{
		if (null == mLocationClient)
		{
			mLocationClient = new LocationClient(AppContext.getAppContext());
			mMyLocationListener = new MyLocationListener();
			mLocationClient.registerLocationListener(mMyLocationListener);// 注册监听函数
		}
		this.cb = callBack;
		return mLocationClient;
	}

	/** The listener gets every location result directly, besides the registered callback. */
	public LocationClient getLocationClient(BDLocationListener listener)
	{
		// The cast selects the CallBackAddre overload, which sets the callback to null, so after
		// this call only directly registered listeners receive results; each call registers the
		// given listener again.
		LocationClient client = getLocationClient((CallBackAddre) null);
		client.registerLocationListener(listener);
		return client;
	}

	public String getaddress()
	{
		return address;
	}

	public void setaddress(String address)
	{
		this.address = address;
	}

	/**
	 * Receives each fix twice: first as the raw BDLocation, then as the kept address string.
	 */
	public interface CallBackAddre {

		void exec(BDLocation location);

		void exec(String address);

	}

	/** Keeps the last address and hands each result to the current callback. */
	public class MyLocationListener implements BDLocationListener {

		/**
		 * A fix without an address string keeps the previous address, so the string passed to the
		 * callback can describe an earlier position.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			if (location.getAddrStr() != null) {
				address = location.getAddrStr();
			}
			if (cb != null) {
				cb.exec(location);
				cb.exec(address);
			}
		}
	}

	public List getSortModels()
	{
		if (sortModels == null)
		{
			sortModels = new ArrayList();

		}
		return sortModels;
	}

	public List getReadGonesreadGones()
	{
		if (readGonesreadGones == null)
		{
			readGonesreadGones = new ArrayList();
		}
		return readGonesreadGones;
	}

	public void setCommentFileInfo(String name, String info)
	{
		try
		{
			commentFileName = name;
			commentFileInfo = info;
		}
		catch (Exception e)
		{
		}
	}

	public int getReadTime()
	{
		return readtime;
	}

	public void setReadTime(int readtime)
	{
		this.readtime = readtime;
	}

	public void setOtherSideInfo(String userId, String userName, String userType)
	{
		otherSideId = userId;
		otherSideName = userName;
		otherSideType = userType;
	}

	/**
	 * Built on first use from the application context, the numbers 0 and 0, and the external cache
	 * directory, then shared.
	 */
	public BitmapCache getBitmapCache()
	{
		if (mBitmapCache == null)
		{
			mBitmapCache = new BitmapCache(AppContext.getAppContext(), 0, 0,
					AppContext.getAppContext().getExternalCacheDir());
		}
		return mBitmapCache;
	}

	public List getFileItems()
	{
		if (fileItems == null)
		{
			fileItems = new ArrayList();

		}
		return fileItems;
	}

	public List getNoteFileItems()
	{
		if (filenoteitems == null)
		{
			filenoteitems = new ArrayList();
		}
		return filenoteitems;
	}

	/**
	 * Appends to the list instead of replacing it; the list exists only after getNoteFileItems has
	 * been called.
	 */
	public void setNoteFileItems(List list)
	{
		filenoteitems.addAll(list);
	}

	public List getChooserfiles()
	{
		if (chooserfiles == null)
		{
			chooserfiles = new ArrayList();
		}
		return chooserfiles;
	}

	public List getSendFileItems()
	{
		if (filesendItems == null)
		{
			filesendItems = new ArrayList();
		}
		return filesendItems;
	}

	public void setSendFileItems(List list)
	{
		// Appends like setNoteFileItems; getSendFileItems creates the list.
		filesendItems.addAll(list);
	}

	public List getQunMembers()
	{
		if (qunmembers == null)
		{
			qunmembers = new ArrayList();
		}
		return qunmembers;
	}

	public void setQunFileView(QunsForFileFragment qun)
	{
		qunsforfile = qun;
	}

	/**
	 * Reloads contacts only when a fragment is registered and its contextListView exists.
	 */
	public void refreshQunFileView()
	{
		if (qunsforfile != null)
		{
			if (qunsforfile.contextListView != null)
			{
				qunsforfile.initContactor();
			}
		}
	}

	/**
	 * Stores the default "0" on first read, so later reads return the same string.
	 */
	public String getLimitMinutes()
	{
		if (limitminutes == null)
		{
			limitminutes = "0";
		}
		return limitminutes;
	}

	public void setLimitMinutes(String fortime)
	{
		limitminutes = fortime;
	}

	/**
	 * Reads values stored by setMemCache and returns null for an unknown key; values are lost when
	 * the process ends.
	 */
	public Object getMemCache(String key)
	{
		return memCacheRegion.get(key);
	}

	/**
	 * The main activity is kept by AppContextAttachForStart, and these two methods only delegate
	 * to it.
	 */
	public Activity getMainActivity()
	{
		return AppContextAttachForStart.getInstance().getMainActivity();
	}

	public void setMainActivity(Activity mainActivity)
	{
		AppContextAttachForStart.getInstance().setMainActivity(mainActivity);
	}

	/**
	 * 单例模式中获取唯一的attachContext实例
	 */
	public static AppContextAttach getInstance()
	{
		if (attach == null)
		{
			attach = new AppContextAttach();

		}
		return attach;
	}

	private AppContextAttach()
	{
	}

	/**
	 * A Hashtable, so setMemCache throws NullPointerException on a null key or value.
	 */
	private Hashtable memCacheRegion = new Hashtable();

	/**
	 * 是否加载显示文章图片
	 */
	public boolean isLoadImage(Context context)
	{
		// A blank stored value means the setting was never saved, so each getter picks its own
		// default: true here, in isCheckUp and in isVoice, and false in isScroll.
		String perf_loadimage = AppContextAttachForStart.getInstance().getProperty(context,
				"perf_loadimage");
		if (CommonUtils.isBlank(perf_loadimage))
			return true;
		else
			return CommonUtils.parseBooleanSafe(perf_loadimage);
	}

	/**
	 * 滚动播放
	 */
	public boolean isScroll(Context context)
	{
		String perf_loadimage = AppContextAttachForStart.getInstance().getProperty(context,
				"perf_scroll");
		if (CommonUtils.isBlank(perf_loadimage))
			return false;
		else
			return CommonUtils.parseBooleanSafe(perf_loadimage);
	}

	/**
	 * 是否启动版本检测
	 */
	public boolean isCheckUp(Context context)
	{
		String perf_checkup = AppContextAttachForStart.getInstance().getProperty(context,
				"perf_checkup");
		if (CommonUtils.isBlank(perf_checkup))
			return true;
		else
			return CommonUtils.parseBooleanSafe(perf_checkup);
	}

	public boolean isHttpsLogin(Context context)
	{
		AppContextAttachForStart.getInstance().getProperty(context, "perf_httpslogin");
		return true;
	}

	/**
	 * 是否发出提示音
	 */
	public boolean isVoice(Context context)
	{
		String perf_voice = AppContextAttachForStart.getInstance().getProperty(context,
				"perf_voice");
		if (CommonUtils.isBlank(perf_voice))
			return true;
		else
			return CommonUtils.parseBooleanSafe(perf_voice);
	}

	/**
	 * Stores "true" or "false" through String.valueOf, and the matching getter parses the value
	 * back.
	 */
	public void setConfigCheckUp(Context context, boolean b)
	{
		AppContextAttachForStart.getInstance().setProperty(context, "perf_checkup",
				String.valueOf(b));
	}

	public void setConfigHttpsLogin(Context context, boolean b)
	{
		AppContextAttachForStart.getInstance().setProperty(context, "perf_httpslogin",
				String.valueOf(b));
	}

	public void setConfigLoadimage(Context context, boolean b)
	{
		AppContextAttachForStart.getInstance().setProperty(context, "perf_loadimage",
				String.valueOf(b));
	}

	public void setConfigScroll(Context context, boolean b)
	{
		AppContextAttachForStart.getInstance().setProperty(context, "perf_scroll",
				String.valueOf(b));
	}

	public void setConfigVoice(Context context, boolean b)
	{
		AppContextAttachForStart.getInstance().setProperty(context, "perf_voice",
				String.valueOf(b));
	}

	/**
	 * 是否是正常模式
	 */
	public boolean isAudioNormal(Context context)
	{
		// Both silent and vibrate ringer modes give false.
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	/**
	 * 应用程序是否发出提示音
	 */
	public boolean isAppSound(Context context)
	{
		// Sound needs both a normal ringer and the perf_voice setting; && skips the property read
		// when the ringer is not normal.
		return isAudioNormal(context) && isVoice(context);
	}

	/**
	 * 判断当前版本是否兼容目标版本的方法
	 */
	public static boolean isMethodsCompat(int VersionCode)
	{
		// For example, on API level 21, isMethodsCompat(19) is true and isMethodsCompat(23) is
		// false.
		int currentVersion = android.os.Build.VERSION.SDK_INT;
		return currentVersion >= VersionCode;
	}

	public void cleanSortModel()
	{
		if (sortModels != null)
		{
			sortModels.clear();
		}
	}

	/**
	 * 判断缓存数据是否可读
	 */
	private boolean isReadDataCache(String cachefile)
	{
		// Performs a full deserialization, so it costs as much as readObject and can delete an
		// incompatible file as a side effect.
		return readObject(cachefile) != null;
	}

	/**
	 * 判断缓存是否存在
	 */
	private boolean isExistDataCache(String cachefile)
	{
		boolean exist = false;
		// getFileStreamPath resolves the name in the private files directory, where openFileOutput
		// writes.
		File data = AppContext.getAppContext().getFileStreamPath(cachefile);
		if (data.exists())
			exist = true;
		return exist;
	}

	/**
	 * 判断缓存是否失效
	 */
	public boolean isCacheDataFailure(String cachefile)
	{
		// A missing file counts as expired. A file modified 61 minutes ago gives 3,660,000 >
		// 3,600,000, which is expired, while at exactly 60 minutes the comparison is false and the
		// file is still fresh.
		boolean failure = false;
		File data = AppContext.getAppContext().getFileStreamPath(cachefile);
		if (data.exists() && (System.currentTimeMillis() - data.lastModified()) > CACHE_TIME)
			failure = true;
		else if (!data.exists())
			failure = true;
		return failure;
	}

	/**
	 * 递归删除 文件/文件夹
	 * 
	 * @param dir
	 *            缓存目录
	 */
	private int clearCacheFolder(File dir, long numDays)
	{
		// numDays is compared directly with lastModified, so it must be an epoch time in
		// milliseconds, and anything modified earlier is removed. Subfolders are emptied first so
		// that their own delete can then succeed. The method returns the number of removed
		// entries, and an exception stops the loop but keeps the count so far.
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory())
		{
			try
			{
				for (File child : dir.listFiles())
				{
					if (child.isDirectory())
					{
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < numDays)
					{
						if (child.delete())
						{
							deletedFiles++;
						}
					}
				}
			}
			catch (Exception e)
			{
				LogUtil.logException(e);
			}
		}
		return deletedFiles;
	}

	/**
	 * When no save_image_path is stored, the default is written back, so later runs read the same
	 * path. The clipboard manager is also cached here.
	 */
	private void init(Context appContext)
	{
		// 初始化ClipboardManager
		getClipboardManager(appContext);
		// 获取图片保存路径
		saveImagePath = AppContextAttachForStart.getInstance().getProperty(appContext,
				"save_image_path");
		if (CommonUtils.isBlank(saveImagePath))
		{
			AppContextAttachForStart.getInstance().setProperty(appContext,
					"save_image_path", AppConfig.DEFAULT_SAVE_IMAGE_PATH);
			saveImagePath = AppConfig.DEFAULT_SAVE_IMAGE_PATH;
		}
	}

	/**
	 * 获取应用唯一标识，没有时自动生成
	 */
	public String getAppId(Context appContext)
	{
		// The random UUID is stored under APP_UNIQUEID the first time it is made, and later calls
		// return that stored value.
		String uniqueID = AppContextAttachForStart.getInstance().getProperty(appContext,
				"APP_UNIQUEID");
		if (CommonUtils.isBlank(uniqueID))
		{
			uniqueID = UUID.randomUUID().toString();
			AppContextAttachForStart.getInstance().setProperty(appContext, "APP_UNIQUEID",
					uniqueID);
		}
		return uniqueID;
	}

	public Handler getUnLoginHandler()
	{
		if (unLoginHandler == null)
		{
			// A Handler built without a Looper binds to the calling thread's looper, so the first
			// call must come from a thread that has one. Only what == 1 is handled; all other
			// messages are ignored.
			unLoginHandler = new Handler()
			{
				public void handleMessage(Message msg)
				{
					if (msg.what == 1)
					{
						AppContext appContext = AppContext.getAppContext();
						MessageUtils.showToast(appContext, appContext.getString(R.string.msg_login_error));
						MessageUtils.doNothing(appContext);
					}
				}
			};
		}
		return unLoginHandler;
	}

	private ClipboardManager clipboardManager;

	/**
	 * 获取ClipboardManager
	 */
	public ClipboardManager getClipboardManager(Context appContext)
	{
		if (clipboardManager == null)
		{
			// Cached after the first lookup, so the Context of later calls is not used.
			clipboardManager = (ClipboardManager) appContext
					.getSystemService(Activity.CLIPBOARD_SERVICE);
		}
		return clipboardManager;
	}

	/**
	 * Keeps one AsyncMultiPartPost per URL, following the same replace-on-add rule as
	 * downloadPosts.
	 */
	private HashMap messagePosts = new HashMap();
	public Boolean messageResume = false;
	public boolean changedHead = false;

	public void addPost(String url, AsyncMultiPartPost post)
	{
		removePost(url);
		messagePosts.put(url, post);
	}

	public void removePost(String url)
	{
		if (messagePosts.containsKey(url))
		{
			messagePosts.remove(url);
		}
	}

	public AsyncMultiPartPost getPost(String url)
	{
		if (messagePosts.containsKey(url))
		{
			return (AsyncMultiPartPost) messagePosts.get(url);
		}
		else
		{
			return null;
		}
	}

	/**
	 * 返回当前程序包信息
	 */
	public PackageInfo getPackageInfo()
	{
		// Never returns null: if the lookup fails, an empty PackageInfo is returned, and fields
		// such as versionName are then null.
		AppContext ac = AppContext.getAppContext();
		PackageInfo pi = null;
		try
		{
			pi = ac.getPackageManager().getPackageInfo(ac.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace(System.err);
		}
		if (pi == null)
		{
			pi = new PackageInfo();
		}
		return pi;
	}

	/**
	 * 获取磁盘缓存数据
	 * 
	 * @param key
	 * @throws IOException
	 */
	public String getDiskCache(String key) throws IOException
	{
		FileInputStream fis = null;
		try
		{
			// For example, key "news" reads cache_news.data. The whole size is taken from
			// available() and read in one call, and the bytes are decoded with the default charset
			// that setDiskCache used to encode them. A missing file throws FileNotFoundException
			// to the caller.
			fis = AppContext.getAppContext().openFileInput("cache_" + key + ".data");
			byte[] datas = new byte[fis.available()];
			fis.read(datas);
			return new String(datas);
		}
		finally
		{
			try
			{
				fis.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * 保存磁盘缓存
	 * 
	 * @param key
	 * @param value
	 * @throws IOException
	 */
	public void setDiskCache(String key, String value) throws IOException
	{
		FileOutputStream fos = null;
		try
		{
			// MODE_PRIVATE replaces any earlier content of the file, so this rewrites the whole
			// value.
			fos = AppContext.getAppContext().openFileOutput("cache_" + key + ".data",
					Context.MODE_PRIVATE);
			fos.write(value.getBytes());
			fos.flush();
		}
		finally
		{
			try
			{
				fos.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	public void setMemCache(String key, Object value)
	{
		memCacheRegion.put(key, value);
	}

	/**
	 * 获取当前时间
	 */
	@SuppressLint("SimpleDateFormat")
	public String getNowTime()
	{
		// A new formatter is made on each call because SimpleDateFormat keeps mutable state; the
		// pattern uses a zero-padded 24-hour clock.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date());
	}

	/**
	 * 图片保存路径
	 */
	private String saveImagePath;

	public String getSaveImagePath(Context context)
	{
		// init runs whenever the cached path is blank, so the first call needs a Context that can
		// read properties.
		if (CommonUtils.isBlank(saveImagePath))
		{
			init(context);
		}
		return saveImagePath;
	}

	public void setSaveImagePath(String path)
	{
		saveImagePath = path;
	}

	/**
	 * 保存用户头像
	 * 
	 * @param fileName
	 * @param bitmap
	 */
	public void saveUserFace(String fileName, Bitmap bitmap)
	{
		try
		{
			// The IOException is logged and not rethrown, so the caller cannot detect a failed
			// save.
			ImageUtil.saveBitmap(AppContext.getAppContext(), fileName, bitmap);
		}
		catch (IOException e)
		{
			LogUtil.logException(e);
		}

	}

	public Bitmap getUserFace(String fileName) throws AppException
	{
		FileInputStream fis = null;
		try
		{
			// BitmapFactory.decodeStream returns null for data it cannot decode, while a missing
			// file is wrapped by AppException.run and thrown.
			fis = AppContext.getAppContext().openFileInput(fileName);
			return BitmapFactory.decodeStream(fis);
		}
		catch (Exception e)
		{
			throw AppException.run(e);
		}
		finally
		{
			try
			{
				fis.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * 保存对象
	 * 
	 * @param ser
	 * @param file
	 */
	public boolean saveObject(Serializable ser, String file)
	{
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try
		{
			// Returns true only after writeObject and flush both finish; the file is replaced, and
			// the streams are closed outer first.
			fos = AppContext.getAppContext().openFileOutput(file,
					AppContext.getAppContext().MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			return true;
		}
		catch (Exception e)
		{
			LogUtil.logException(e);
			return false;
		}
		finally
		{
			try
			{
				oos.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				fos.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * 读取对象
	 * 
	 * @param file
	 */
	public Serializable readObject(String file)
	{
		// Returns null when the file is absent, unreadable or fails to deserialize. An
		// InvalidClassException means the stored class no longer matches the current one, so the
		// file is deleted and later reads skip it; other errors leave the file in place.
		if (!isExistDataCache(file))
			return null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try
		{
			fis = AppContext.getAppContext().openFileInput(file);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		}
		catch (FileNotFoundException e)
		{
		}
		catch (Exception e)
		{
			LogUtil.logException(e);
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException)
			{
				File data = AppContext.getAppContext().getFileStreamPath(file);
				data.delete();
			}
		}
		finally
		{
			try
			{
				ois.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				fis.close();
			}
			catch (Exception e)
			{
			}
		}
		return null;
	}

	public UserInfo loginVerify(String account, String pwd) throws AppException
	{
		return ApiClient.login(AppContext.getAppContext(), account, pwd);
	}

	// -------------------------------获取Member
	boolean synMember = false;

	/**
	 * 同步会员信息
	 */
	public void synMember()
	{
		// Starts a sync without a callback only while the flag is false.
		if (!synMember)
			synMember(null);
	}

	/**
	 * 同步会员信息
	 */
	public void synMember(final ResultCallback callBack)
	{
		// Runs on a TaskExecutor thread, and the callback fires on that thread: with true on
		// success, or with the exception's message string on failure.
		TaskExecutor.getInstance().execute(new Runnable()
		{

			public void run()
			{
				try
				{
					MemberInfo.getInstance();
					MemberInfo member = ApiClient.Disk_get(AppContext.getAppContext());
					setMemberInfo(AppContext.getAppContext(), member);
					if (callBack != null)
					{
						callBack.callBack(true);
					}
				}
				catch (Exception e)
				{
					LogUtil.logException(e);
					if (callBack != null)
						callBack.callBack(e.getMessage());
				}
				synMember = false;
			}

		});
	}

	/**
	 * Restores member data from the properties written by setMemberInfo instead of the network.
	 * When the current instance reports max level, the level is reloaded from member.level: if it
	 * is still max, a sync starts; otherwise name, max, now and upgrade are read back.
	 * callBack(true) follows in both cases, so after a sync the callback fires again. A missing
	 * number makes parseInt throw, which falls back to synMember.
	 */
	public void getMember(final Context context, ResultCallback callBack)
	{
		MemberInfo memberInfo = MemberInfo.getInstance();
		try
		{
			if (memberInfo.isMaxLevel())
			{
				String level = AppContextAttachForStart.getInstance().getProperty(context,
						"member.level");
				memberInfo.setLevel(Integer.parseInt(level));
				if (memberInfo.isMaxLevel())
				{
					synMember(callBack);
				}
				else
				{
					memberInfo.setMemberName(AppContextAttachForStart.getInstance().getProperty(
							context, "member.name"));
					String max = AppContextAttachForStart.getInstance().getProperty(context,
							"member.max");
					memberInfo.setMax(Integer.parseInt(max));
					String now = AppContextAttachForStart.getInstance().getProperty(context,
							"member.now");
					memberInfo.setNow(Integer.parseInt(now));
					boolean upgrade = Boolean.parseBoolean(AppContextAttachForStart.getInstance()
							.getProperty(context, "member.upgrade"));
					memberInfo.setUpgrade(upgrade);
				}
			}
			callBack.callBack(true);
		}
		catch (Exception e)
		{
			synMember(callBack);
		}
	}

	public void setMemberInfo(Context context, final MemberInfo memberInfo)
	{
		// A different object replaces the shared instance, then six fields are saved as strings in
		// one setProperties call; getMember does not read member.usedScale back.
		if (memberInfo != MemberInfo.getInstance())
		{
			MemberInfo.setInstance(memberInfo);
		}
		AppContextAttachForStart.getInstance().setProperties(context, new Properties()
		{
			{
				setProperty("member.level", "" + memberInfo.getLevel());
				setProperty("member.name", "" + memberInfo.getMemberName());
				setProperty("member.max", "" + memberInfo.getMax());
				setProperty("member.now", "" + memberInfo.getNow());
				setProperty("member.usedScale", "" + memberInfo.getPercent());
				setProperty("member.upgrade", "" + memberInfo.isUpgrade());

			}
		});
	}

	public int getNetworkType()
	{
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null)
		{
			return netType;
		}
		// Mobile with extra info equal to "cmnet" in any case gives 3, any other non-blank extra
		// info gives 2, and blank gives 0. Wifi gives 1, and any other type gives 0.
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE)
		{
			String extraInfo = networkInfo.getExtraInfo();
			if (!CommonUtils.isBlank(extraInfo))
			{
				if (extraInfo.toLowerCase().equals("cmnet"))
				{
					netType = NETTYPE_CMNET;
				}
				else
				{
					netType = NETTYPE_CMWAP;
				}
			}
		}
		else if (nType == ConnectivityManager.TYPE_WIFI)
		{
			netType = NETTYPE_WIFI;
		}
		return netType;
	}

	/**
	 * 检测网络是否连接
	 */
	public boolean isNetworkConnected()
	{
		ConnectivityManager cm = (ConnectivityManager) AppContext.getAppContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is still connecting also counts as connected.
		return ni != null && ni.isConnectedOrConnecting();
	}

	public List getPersons()
	{
		if (persons == null)
		{
			persons = new ArrayList();

		}
		return persons;
	}

	public List getCardModules()
	{
		if (cardmodules == null)
		{
			cardmodules = new ArrayList();

		}
		return cardmodules;
	}

}
