package com.norletor.core.hotwifi;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

/**
 * Constants of the hot-Wi-Fi file transfer.
 * <p>
 * The sender opens a hotspot named {@link #hotSsidPrefix} + account and a socket server on port
 * 8826 at 192.168.43.1. A receiver joins the hotspot, connects, and first sends its user info
 * ("socket_fimsg" + {@link #messagePrefix} + "LYY-name|account|avatar file") followed by its avatar
 * file. The sender then streams the chosen files ("socket_file" + name, length, bytes); after each
 * file the receiver answers {@link #RECEIVE_DONE_NOTICE}, and when no file is left the sender
 * sends {@link #NO_FILE_MSG}. A sender stops a file early by sending {@link #CANCEL_MARKER}.
 */
public class HotWifiConstants {

	private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/ytw/";

	/** Where received files are stored (the folder the transfer history names). */
	public static final String RECEIVE_DIR = ROOT + "shanchuan/";
	/** Where the sender stores the user-info files (avatars) of its receivers. */
	public static final String SAVE_DIR = ROOT + "hotwifi/users/";
	/** Scratch files. */
	public static final String cacheDir = ROOT + "cache/";

	/** Prefix of the hotspot names of this transfer. */
	public static final String hotSsidPrefix = "LYY-";
	/** WPA key of the transfer hotspot. */
	public static final String password = "lyy88260";
	/** Key a receiver joins the hotspot with: the hotspot's key. */
	public static final String connectKey = password;

	/** Hotspots found by the last scan. */
	public static List scanResults = new ArrayList();

	// Receiver (client) events
	public static final String MSG_CONNECTED = "client_connected";
	public static final String MSG_CONNECT_FAILED = "client_connect_failed";
	/** A received file made progress (or ended). */
	public static final String MSG_RECEIVE_PROGRESS = "receive_progress";
	/** The sender sent a notice, e.g. that no file is left. */
	public static final String MSG_PEER_NOTICE = "peer_notice";

	/** Transfer screens: files are moving. */
	public static final String TRANSFER_START = MSG_RECEIVE_PROGRESS;
	/** Transfer screens: all files are done. */
	public static final String TRANSFER_FINISHED = MSG_PEER_NOTICE;

	// Sender (server) events
	public static final String SERVER_STARTED_MSG = "server_started";
	public static final String SERVER_FAILED_MSG = "server_failed";
	/** Event after which the manager keeps the server and connector for the transfer screens. */
	public static final String saveDataMessage = SERVER_STARTED_MSG;
	/** A keep-alive text from a peer; nothing to do. */
	public static final String ignoredMessage = "heartbeat";

	// Protocol texts
	/** Start of the user-info message a receiver sends (11 characters). */
	public static final String messagePrefix = "socket_user";
	/** The sender recognises user-info files by this prefix; the same as messagePrefix. */
	public static final String FILE_INFO_PREFIX = messagePrefix;
	/** Server event "user info of receiver n arrived": prefix (10 characters) + n. */
	public static final String RECEIVE_DONE_PREFIX = "user_ready";
	/** The manager reads the receiver index after this prefix; the same as RECEIVE_DONE_PREFIX. */
	public static final String fileIndexPrefix = RECEIVE_DONE_PREFIX;
	/** Start of a receiver's "file received" message. */
	public static final String FINISH_PREFIX = "file_done";
	/** What a receiver sends after each complete file. */
	public static final String RECEIVE_DONE_NOTICE = FINISH_PREFIX;
	/** Start of the sender's notices. */
	public static final String NOTICE_PREFIX = "notice:";
	/** The sender's notice that no file is left. */
	public static final String NO_FILE_MSG = NOTICE_PREFIX + "no_more_files";

	/** Bytes a sender writes to stop the file being sent. */
	public static final byte[] CANCEL_MARKER = { (byte) 0xFF, (byte) 0xFE, 'C', 'X', (byte) 0xFD };

	/** File extensions and their MIME types. */
	public static final String[][] MIME_TYPES = {
			{ ".3gp", "video/3gpp" }, { ".aac", "audio/aac" }, { ".amr", "audio/amr" },
			{ ".apk", "application/vnd.android.package-archive" }, { ".avi", "video/x-msvideo" },
			{ ".bmp", "image/bmp" }, { ".c", "text/plain" }, { ".conf", "text/plain" },
			{ ".cpp", "text/plain" }, { ".doc", "application/msword" },
			{ ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ ".xls", "application/vnd.ms-excel" },
			{ ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ ".gif", "image/gif" }, { ".gtar", "application/x-gtar" }, { ".gz", "application/x-gzip" },
			{ ".h", "text/plain" }, { ".htm", "text/html" }, { ".html", "text/html" },
			{ ".jar", "application/java-archive" }, { ".java", "text/plain" },
			{ ".jpeg", "image/jpeg" }, { ".jpg", "image/jpeg" }, { ".js", "application/x-javascript" },
			{ ".log", "text/plain" }, { ".m3u", "audio/x-mpegurl" }, { ".m4a", "audio/mp4a-latm" },
			{ ".m4b", "audio/mp4a-latm" }, { ".m4p", "audio/mp4a-latm" }, { ".m4u", "video/vnd.mpegurl" },
			{ ".m4v", "video/x-m4v" }, { ".mov", "video/quicktime" }, { ".mp2", "audio/x-mpeg" },
			{ ".mp3", "audio/x-mpeg" }, { ".mp4", "video/mp4" },
			{ ".mpc", "application/vnd.mpohun.certificate" }, { ".mpe", "video/mpeg" },
			{ ".mpeg", "video/mpeg" }, { ".mpg", "video/mpeg" }, { ".mpg4", "video/mp4" },
			{ ".mpga", "audio/mpeg" }, { ".msg", "application/vnd.ms-outlook" }, { ".ogg", "audio/ogg" },
			{ ".pdf", "application/pdf" }, { ".png", "image/png" },
			{ ".pps", "application/vnd.ms-powerpoint" }, { ".ppt", "application/vnd.ms-powerpoint" },
			{ ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
			{ ".prop", "text/plain" }, { ".rc", "text/plain" }, { ".rmvb", "audio/x-pn-realaudio" },
			{ ".rtf", "application/rtf" }, { ".sh", "text/plain" }, { ".tar", "application/x-tar" },
			{ ".tgz", "application/x-compressed" }, { ".txt", "text/plain" }, { ".wav", "audio/x-wav" },
			{ ".wma", "audio/x-ms-wma" }, { ".wmv", "audio/x-ms-wmv" },
			{ ".wps", "application/vnd.ms-works" }, { ".xml", "text/plain" },
			{ ".z", "application/x-compress" }, { ".zip", "application/x-zip-compressed" } };
}
