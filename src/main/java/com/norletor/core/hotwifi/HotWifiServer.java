package com.norletor.core.hotwifi;

import android.util.Log;

import com.norletor.core.LoginUtil;
import com.norletor.util.TaskExecutor;
import com.rd.base.AppContext;
import com.rd.common.LogUtil;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The sender's socket server of the hot-Wi-Fi transfer (one per process).
 * <p>
 * Each accepted receiver becomes a {@link ClientTransfer} in {@link #clients}; its messages are
 * read by a {@link SocketReceiveTask}. Files queued with sendFiles go to the receivers marked
 * ready, one after the other: the next file is sent when the receiver reports the previous one
 * complete (see {@link HotWifiConstants}).
 * <p>
 * Server events go to the message handler given to getInstance, or to the one set with
 * setMessageHandler while a screen follows one receiver.
 */
public class HotWifiServer {

	private static final String TAG = "HotWifiServer";

	/** Receivers, in the order they connected. */
	public static final List<ClientTransfer> clients = Collections.synchronizedList(new ArrayList<ClientTransfer>());
	/** The receivers as the per-user screen picks them by position: the same list as clients. */
	public static final List<ClientTransfer> socketUsers = clients;
	/** User-info (avatar) files that arrived, one for each receiver that introduced itself. */
	public static final List<String> files = Collections.synchronizedList(new ArrayList<String>());
	/** Notices sent to receivers. */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	/** The sender's user id (recorded in the transfer history) and name. */
	public static String userId;
	public static String userName;

	private static HotWifiServer instance;

	final int port;
	ServerSocket serverSocket;
	volatile boolean running;
	final List<Socket> sockets = Collections.synchronizedList(new ArrayList<Socket>());
	/** Receivers that got files, in the order they were first sent one. */
	final List<ClientTransfer> transferClients = Collections.synchronizedList(new ArrayList<ClientTransfer>());
	/** Bytes of all files queued in this session. */
	long totalBytes;

	private final MessageHandler defaultHandler;
	private volatile MessageHandler targetHandler;

	/** Passes server events on to the current target, noting user-info files as they arrive. */
	final MessageHandler messageHandler = new MessageHandler() {
		@Override
		public void handlerErorMsg(String msg) {
			MessageHandler target = targetHandler;
			if (target != null) {
				target.handlerErorMsg(msg);
			}
		}

		@Override
		public void handlerHotMsg(String msg) {
			if (msg != null && msg.startsWith(HotWifiConstants.RECEIVE_DONE_PREFIX)) {
				try {
					int index = Integer.parseInt(msg.substring(HotWifiConstants.RECEIVE_DONE_PREFIX.length()));
					if (index >= 0 && index < clients.size()) {
						files.add(clients.get(index).getSavePath());
					}
				} catch (NumberFormatException e) {
					LogUtil.logException(e);
				}
			}
			MessageHandler target = targetHandler;
			if (target != null) {
				target.handlerHotMsg(msg);
			}
		}
	};

	private HotWifiServer(int port, MessageHandler handler) {
		this.port = port;
		this.defaultHandler = handler;
		this.targetHandler = handler;
	}

	public static synchronized HotWifiServer getInstance(int port, MessageHandler handler) {
		if (instance == null) {
			instance = new HotWifiServer(port, handler);
		}
		return instance;
	}

	/** Forgets the server, so the next getInstance makes a new one. */
	public static synchronized void reset() {
		instance = null;
	}

	/** Starts accepting receivers on a background thread. */
	public void start() {
		if (running) {
			return;
		}
		running = true;
		Thread accept = new Thread(new AcceptRunnable(this), "HotWifiServer-accept");
		accept.setDaemon(true);
		accept.start();
	}

	/** Sends events to the given handler; null goes back to the handler given to getInstance. */
	public void setMessageHandler(MessageHandler handler) {
		this.targetHandler = handler != null ? handler : defaultHandler;
	}

	/** Reads the messages of a newly accepted receiver on a thread of its own. */
	void handleClientSocket(Socket socket) {
		Thread reader = new Thread(new SocketReceiveTask(this, socket), "HotWifiServer-read");
		reader.setDaemon(true);
		reader.start();
	}

	/** Queues the files (FileItems, totalling size bytes) for every receiver marked ready. */
	public void sendFiles(List items, long size, String target) {
		TaskExecutor.getInstance().execute(new SendProgressTask(this, size, items, target));
	}

	/** Queues more files (totalling size bytes) for one receiver. */
	public void sendFiles(ClientTransfer client, List items, String target, long size) {
		TaskExecutor.getInstance().execute(new ClientProgressTask(this, client, size, items, target));
	}

	/** Bytes of all files queued in this session. */
	public long getTotalSize() {
		return totalBytes;
	}

	/**
	 * Sends one file (path, under the given name) to the receiver at the given index of
	 * transferClients, on a thread of its own. With no path, the text is sent as a notice instead
	 * and the receiver's transfer counts as finished. The sender text, when given with a file,
	 * travels with it.
	 */
	void sendFileToClient(final Socket socket, final int index, final String path, final String text,
			final String name) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				ClientTransfer client = index >= 0 && index < transferClients.size() ? transferClients.get(index) : null;
				if (path == null) {
					sendNotice(socket, client, text);
				} else {
					sendFile(socket, client, path, text, name);
				}
			}
		}, "HotWifiServer-send");
		t.setDaemon(true);
		t.start();
	}

	private void sendNotice(Socket socket, ClientTransfer client, String text) {
		if (text == null) {
			return;
		}
		try {
			synchronized (socket) {
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				out.writeUTF("socket_msg" + text);
				out.flush();
			}
			messages.add(text);
			if (client != null && !"file_fail".equals(client.getProgressText())
					&& !"file_cancel".equals(client.getProgressText())) {
				client.setProgressText("file_success");
			}
		} catch (IOException e) {
			LogUtil.logException(e);
			if (client != null) {
				client.setProgressText("file_fail");
			}
		}
		messageHandler.handlerHotMsg(HotWifiConstants.TRANSFER_FINISHED);
	}

	private void sendFile(Socket socket, ClientTransfer client, String path, String text, String name) {
		File file = new File(path);
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			long sent = 0;
			long length = file.length();
			synchronized (socket) {
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				if (text != null && text.length() > 0) {
					out.writeUTF("socket_fimsg" + text + "|" + name);
				} else {
					out.writeUTF("socket_file" + name);
				}
				out.writeLong(length);
				out.flush();
				byte[] buf = new byte[8 * 1024];
				int len;
				int lastPercent = -1;
				while ((len = in.read(buf)) != -1) {
					if (client != null && !client.isActive()) {
						out.write(HotWifiConstants.CANCEL_MARKER);
						out.flush();
						client.setProgressText("file_cancel");
						messageHandler.handlerHotMsg(HotWifiConstants.TRANSFER_START);
						return;
					}
					out.write(buf, 0, len);
					out.flush();
					sent += len;
					if (client != null) {
						client.setTotalBytes(client.getTotalBytes() + len);
						long batch = client.getTransferredBytes();
						int percent = batch > 0 ? (int) Math.min(100, client.getTotalBytes() * 100 / batch) : 100;
						if (percent != lastPercent) {
							lastPercent = percent;
							client.setProgressText(percent + "%");
							messageHandler.handlerHotMsg(HotWifiConstants.TRANSFER_START);
						}
					}
				}
			}
			Log.i(TAG, "sent " + name + " (" + sent + " bytes)");
			saveRecord(client, name, String.valueOf(length), path);
		} catch (IOException e) {
			LogUtil.logException(e);
			if (client != null) {
				client.setProgressText("file_fail");
			}
			messageHandler.handlerHotMsg(HotWifiConstants.TRANSFER_START);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
	}

	/** Adds a sent file to the transfer history. */
	private void saveRecord(ClientTransfer client, String fileName, String size, String path) {
		WifiRecords entity = new WifiRecords();
		entity.setUid(userId);
		entity.setCorddate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		entity.setFilename(fileName);
		entity.setFilesize(size);
		entity.setFilepath(path);
		entity.setSendoraccpt(WifiRecords.tosign);
		String peer = client != null ? client.getClientName() : null;
		if (peer != null && peer.startsWith(HotWifiConstants.hotSsidPrefix)) {
			peer = peer.substring(HotWifiConstants.hotSsidPrefix.length());
		}
		entity.setToname(peer);
		entity.setIsnew("false");
		entity.setMycount(LoginUtil.getLoginAccount()); // my account, as the receiving side records it
		entity.setTocount(client != null ? client.getClientId() : null);
		try {
			entity.setCordid(WifiRecords.insert(AppContext.getAppContext(), entity));
		} catch (SQLException e) {
			LogUtil.logException(e);
		}
	}

	/** Stops accepting and closes the receivers' connections. */
	public void stopServer() {
		running = false;
		synchronized (sockets) {
			for (Socket s : sockets) {
				try {
					s.close();
				} catch (IOException e) {
					// already closed
				}
			}
			sockets.clear();
		}
		transferClients.clear();
	}

	/** Closes the listening socket. */
	public void close() {
		running = false;
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				LogUtil.logException(e);
			}
			serverSocket = null;
		}
	}
}
