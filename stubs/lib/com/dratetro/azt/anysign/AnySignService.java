// Stand-in for the AnySign signing app (an outside app), written for this app.
package com.dratetro.azt.anysign;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dratetro.aidl.service.GoBackBussAPPRes;
import com.dratetro.aidl.service.OpenSignAPPReq;
import com.dratetro.aidl.service.OpenSignApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The signing app's OpenSignApp service: it "signs" the PDF it is given by appending a signature
 * record (signer, signature name, time, SHA-256 of the document as it was) after the document's end,
 * then broadcasts "com.dratetro.azt.anysign.receiver" with
 * PdfFilePath and signStatus ("1" signed, "-1" the document could not be opened).
 */
public class AnySignService extends Service {

	public static final String ACTION_RESULT = "com.dratetro.azt.anysign.receiver";

	private final OpenSignApp.Stub binder = createBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** The service's binder; usable on its own where the service can't be started (tests). */
	public static OpenSignApp.Stub createBinder(final Context context) {
		return new OpenSignApp.Stub() {
			@Override
			public void OpenPDFAppInterface(OpenSignAPPReq req) {
				GoBackBussAPPRes res = sign(req);
				Intent intent = new Intent(ACTION_RESULT);
				intent.putExtra("PdfFilePath", res.getPdfFilePath());
				intent.putExtra("signStatus", res.getStatus());
				context.sendBroadcast(intent);
			}

			@Override
			public GoBackBussAPPRes OpenPDFGainDataAppInterface(OpenSignAPPReq req) {
				return sign(req);
			}
		};
	}

	/** Appends the signature record to the PDF; status "1" when signed, "-1" otherwise. */
	public static GoBackBussAPPRes sign(OpenSignAPPReq req) {
		String path = req == null ? null : req.getPdfFilePath();
		if (path == null || !new File(path).isFile()) {
			return new GoBackBussAPPRes("-1", path);
		}
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			InputStream in = new FileInputStream(path);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					md.update(buf, 0, n);
				}
			} finally {
				in.close();
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : md.digest()) {
				hex.append(String.format("%02x", b & 0xff));
			}
			String record = "\n%AnySign signer=" + req.getDocId() + " signature=" + req.getFileName()
					+ " time=" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date())
					+ " sha256=" + hex + "\n";
			FileOutputStream out = new FileOutputStream(path, true);
			try {
				out.write(record.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return new GoBackBussAPPRes("1", path);
		} catch (Exception e) {
			return new GoBackBussAPPRes("-1", path);
		}
	}
}
