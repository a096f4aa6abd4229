package com.dratetro.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.util.Log;

import com.dratetro.aidl.service.OpenSignAPPReq;
import com.dratetro.aidl.service.OpenSignApp;

import java.util.List;

/**
 * Client of the AnySign signing app: binds its OpenSignApp service and asks it to open a PDF for
 * signing. The signing app reports the outcome with the broadcast
 * "com.dratetro.azt.anysign.receiver" (extras PdfFilePath, signStatus).
 */
public class OpenFileFactory {

	/** Action the signing app's service answers to (the AIDL descriptor). */
	public static final String SERVICE_ACTION = "com.dratetro.aidl.service.OpenSignApp";

	/** openPDFFile: the document could not be handed to the signing app. */
	public static final int OPEN_FAILED = -1;
	/** openPDFFile: the signing app has the document open. */
	public static final int OPEN_SUCCESS = 3;

	private final Context context;
	private OpenSignApp signApp;
	private boolean bound;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			signApp = OpenSignApp.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			signApp = null;
		}
	};

	public OpenFileFactory(Context context) {
		this.context = context;
	}

	/**
	 * Binds the signing app's service: the one answering SERVICE_ACTION that this app's own manifest
	 * declares (the signing app's stand-in), so no other installed app gets the document.
	 */
	public void startAnySignService() {
		Intent intent = new Intent(SERVICE_ACTION);
		intent.setPackage(context.getPackageName());
		try {
			List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
			if (services != null && !services.isEmpty()) {
				ServiceInfo si = services.get(0).serviceInfo;
				intent.setComponent(new ComponentName(si.packageName, si.name));
			}
			bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			Log.e("OpenFileFactory", "signing service not available", e);
			bound = false;
		}
	}

	public void endAnySignService() {
		if (bound) {
			try {
				context.unbindService(connection);
			} catch (Exception e) {
				Log.e("OpenFileFactory", "unbind", e);
			}
		}
		bound = false;
		signApp = null;
	}

	/**
	 * Hands the PDF at path to the signing app, signed in the name of userName with the signature
	 * signatureName. Returns OPEN_SUCCESS, or OPEN_FAILED when the service is not connected or the
	 * call fails.
	 */
	public int openPDFFile(String userName, String path, String signatureName) {
		if (signApp == null) {
			Log.e("OpenFileFactory", "signing service not connected");
			return OPEN_FAILED;
		}
		try {
			signApp.OpenPDFAppInterface(new OpenSignAPPReq(signatureName, path, userName));
			return OPEN_SUCCESS;
		} catch (Exception e) {
			Log.e("OpenFileFactory", "openPDFFile", e);
			return OPEN_FAILED;
		}
	}
}
