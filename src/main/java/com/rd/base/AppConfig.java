package com.rd.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import android.content.Context;
import android.os.Environment;

import com.rd.common.LogUtil;

/**
 * 应用配置：保存在应用目录 config 文件中的属性（登录信息、cookie 等）
 */
public class AppConfig {

	private static final String APP_CONFIG = "config";

	public static final String DEFAULT_SAVE_IMAGE_PATH = Environment
			.getExternalStorageDirectory() + File.separator + "ytw"
			+ File.separator + "images" + File.separator;

	private static AppConfig appConfig;
	private Context mContext;

	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();
		}
		appConfig.mContext = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
		return appConfig;
	}

	private File file() {
		return new File(mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE),
				APP_CONFIG);
	}

	public synchronized Properties get() {
		Properties props = new Properties();
		File f = file();
		if (f.exists()) {
			try {
				FileInputStream in = new FileInputStream(f);
				try {
					props.load(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
		return props;
	}

	public String get(String key) {
		return get().getProperty(key);
	}

	private synchronized void save(Properties p) {
		try {
			FileOutputStream out = new FileOutputStream(file());
			try {
				p.store(out, null);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	public synchronized void set(Properties ps) {
		Properties props = get();
		props.putAll(ps);
		save(props);
	}

	public synchronized void set(String key, String value) {
		Properties props = get();
		if (value == null) {
			props.remove(key);
		} else {
			props.setProperty(key, value);
		}
		save(props);
	}

	public synchronized void remove(String... key) {
		Properties props = get();
		for (String k : key) {
			props.remove(k);
		}
		save(props);
	}
}
