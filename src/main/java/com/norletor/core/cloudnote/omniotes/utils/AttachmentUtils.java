package com.norletor.core.cloudnote.omniotes.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.norletor.util.ServerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of note attachments. They live in the "notes" folder next to the app's other folders on
 * external storage and are named by the time they were made, e.g. "20160301_101502_123.jpeg".
 */
public class AttachmentUtils {

	private static final String FOLDER = "notes";

	/** The attachments folder, made when missing; null without mounted external storage. */
	static File getAttachmentDir() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(new File(ServerConfig.storageDirPath).getParentFile(), FOLDER);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir;
	}

	/**
	 * A new empty file with the given extension (".jpeg", ".png", "" ...) in the attachments
	 * folder; null when external storage is missing or the file cannot be made.
	 */
	public static File createTempFile(Context context, String extension) {
		File dir = getAttachmentDir();
		if (dir == null) {
			return null;
		}
		String base = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
		String ext = extension == null ? "" : extension;
		File file = new File(dir, base + ext);
		int n = 1;
		while (file.exists()) {
			file = new File(dir, base + "_" + n++ + ext);
		}
		try {
			if (!file.createNewFile()) {
				return null;
			}
		} catch (IOException e) {
			LogUtils.error("Cannot create attachment file", e);
			return null;
		}
		return file;
	}

	/** Same as createTempFile. */
	public static File createAttachmentFile(Context context, String extension) {
		return createTempFile(context, extension);
	}

	/**
	 * An attachment for a file already on the device (uri holding a plain path or a file:// uri).
	 * Null when the file does not exist.
	 */
	public static Attachment createAttachment(Context context, Uri uri) {
		if (uri == null || uri.getPath() == null) {
			return null;
		}
		File file = new File(uri.getPath());
		if (!file.isFile()) {
			return null;
		}
		Attachment attachment = new Attachment(Uri.fromFile(file), extensionOf(file.getName()));
		attachment.setPath(file.getAbsolutePath());
		attachment.setName(file.getName());
		attachment.setSize(file.length());
		return attachment;
	}

	/**
	 * Copies the content behind the uri (content:// or file://) into a new attachment file and
	 * returns the attachment; null when it cannot be read.
	 */
	public static Attachment createAttachmentFromUri(Context context, Uri uri) {
		String sourceName = FileHelper.getPath(context, uri);
		String name = sourceName == null ? null : new File(sourceName).getName();
		String extension = name == null ? "" : extensionOf(name);
		File dest = createTempFile(context, extension);
		if (dest == null) {
			return null;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				dest.delete();
				return null;
			}
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (Exception e) {
			LogUtils.error("Cannot copy attachment " + uri, e);
			dest.delete();
			return null;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
		Attachment attachment = new Attachment(Uri.fromFile(dest), extension);
		attachment.setPath(dest.getAbsolutePath());
		attachment.setName(name != null ? name : dest.getName());
		attachment.setSize(dest.length());
		attachment.setMimeType(FileHelper.getMimeType(context, uri));
		return attachment;
	}

	/** Deletes the attachment file of the given name from the attachments folder. */
	public static void deleteAttachment(Context context, String name) {
		File dir = getAttachmentDir();
		if (dir != null && name != null) {
			File file = new File(dir, new File(name).getName());
			if (file.isFile()) {
				file.delete();
			}
		}
	}

	/** Deletes the file at the given path. */
	public static void deleteFile(Context context, String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	/** ".ext" in lower case, or "" when the name has none. */
	static String extensionOf(String name) {
		int dot = name.lastIndexOf('.');
		return dot > -1 ? name.substring(dot).toLowerCase(Locale.US) : "";
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
