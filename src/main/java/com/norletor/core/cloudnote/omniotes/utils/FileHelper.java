package com.norletor.core.cloudnote.omniotes.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Path and type of files behind uris.
 */
public class FileHelper {

	/**
	 * The file path behind the uri: the path of a file:// uri, the media store's data column of a
	 * content:// uri, or else the name the provider shows for it. Null when none is known.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			String path = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
			if (path == null) {
				path = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
			}
			return path;
		}
		return uri.getLastPathSegment();
	}

	private static String queryColumn(Context context, Uri uri, String column) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(column);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			LogUtils.error("Cannot read " + column + " of " + uri, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** The MIME type of the uri: the provider's type, or the one its extension maps to. */
	public static String getMimeType(Context context, Uri uri) {
		String type = null;
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			type = context.getContentResolver().getType(uri);
		}
		if (type == null) {
			String path = uri.toString();
			int dot = path.lastIndexOf('.');
			if (dot > -1) {
				type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
						path.substring(dot + 1).toLowerCase(Locale.US));
			}
		}
		return type;
	}
}
