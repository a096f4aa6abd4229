package com.norletor.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The transport under RequestBuilder: query strings, GET and multipart POST. Bodies are read as
 * UTF-8 text.
 */
public class HttpUtils {

	private static final String UTF_8 = "UTF-8";

	/**
	 * Appends the params to the url as a query (after "&" when the url already has one). Values go
	 * through String.valueOf and are URL-encoded; a null value becomes "".
	 */
	public static String buildUrl(String url, HashMap params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		sb.append(url.indexOf('?') >= 0 ? '&' : '?');
		boolean first = true;
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (!first) {
				sb.append('&');
			}
			first = false;
			Object value = entry.getValue();
			sb.append(encode(String.valueOf(entry.getKey()))).append('=')
					.append(value == null ? "" : encode(String.valueOf(value)));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, UTF_8);
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * GET; returns the body. A status other than 2xx throws an IOException with the status.
	 */
	public static String httpGet(String url) throws IOException {
		HttpURLConnection conn = ConnectionFactory.openConnection(new URL(url));
		try {
			conn.setRequestMethod("GET");
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Multipart POST: each field is a text part (String.valueOf of the value), each file a file
	 * part under its key. Returns the body.
	 */
	public static String httpPostMultipart(String url, HashMap fields, HashMap files)
			throws IOException {
		String boundary = "----" + Long.toHexString(System.currentTimeMillis())
				+ Long.toHexString(System.nanoTime());
		HttpURLConnection conn = ConnectionFactory.openConnection(new URL(url));
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = new DataOutputStream(conn.getOutputStream());
			if (fields != null) {
				for (Iterator it = fields.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					writeField(out, boundary, String.valueOf(entry.getKey()),
							String.valueOf(entry.getValue()));
				}
			}
			if (files != null) {
				for (Iterator it = files.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					writeFile(out, boundary, String.valueOf(entry.getKey()), (File) entry.getValue(), null);
				}
			}
			finish(out, boundary);
			out.close();
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	static void writeField(OutputStream out, String boundary, String name, String value)
			throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(boundary).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n");
		sb.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
		out.write(sb.toString().getBytes(UTF_8));
		out.write(value.getBytes(UTF_8));
		out.write("\r\n".getBytes(UTF_8));
	}

	/**
	 * Writes one file part; progress (may be null) hears the bytes written so far.
	 */
	static byte[] fileHeader(String boundary, String name, File file) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(boundary).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append(name)
				.append("\"; filename=\"").append(file.getName()).append("\"\r\n");
		sb.append("Content-Type: application/octet-stream\r\n\r\n");
		return sb.toString().getBytes(UTF_8);
	}

	/**
	 * Length of a body holding just one file part (fileHeader, the file, the closing boundary).
	 */
	static long singleFileBodyLength(String boundary, String name, File file) throws IOException {
		return fileHeader(boundary, name, file).length + file.length() + 2
				+ ("--" + boundary + "--\r\n").getBytes(UTF_8).length;
	}

	static void writeFile(OutputStream out, String boundary, String name, File file,
			Progress progress) throws IOException {
		out.write(fileHeader(boundary, name, file));
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			long written = 0;
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				written += read;
				if (progress != null) {
					progress.onProgress(written, file.length());
				}
			}
		} finally {
			in.close();
		}
		out.write("\r\n".getBytes(UTF_8));
	}

	static void finish(OutputStream out, String boundary) throws IOException {
		out.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
		out.flush();
	}

	static String readResponse(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			throw new IOException("HTTP " + code);
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				bos.write(buffer, 0, read);
			}
			return new String(bos.toByteArray(), UTF_8);
		} finally {
			in.close();
		}
	}

	/** Upload progress of one file part. */
	interface Progress {
		void onProgress(long written, long total);
	}
}
