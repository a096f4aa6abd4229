/*
 * Holds the single hot-wifi client: its host, port and listener, plus static state shared by its
 * tasks. connect starts a ConnectTask that opens the static socket; on success that task starts
 * ReceiveTask, which fills the static receivedFiles list, adds to bytesReceived and stores
 * finished files through saveRecord. sendMessage runs each send as a SendTask on a new thread.
 * disconnect and close shut the socket, and stopReceiving clears running so the receive loop ends.
 */
package com.norletor.core.hotwifi;

import android.util.Log;

import com.rd.base.AppContext;
import com.rd.common.LogUtil;

import java.io.IOException;
import java.net.Socket;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * SocketClient是一个客户端socket
 * 它有两个线程分别是发送和接收线程，因为接收消息的方法
 * 在此程序中不是简单的读取一次socket的输入流
 * 其实是一个while循环
 */
public class SocketClient {
    private static SocketClient instance;

    long bytesReceived;//已接收的文件的字节数
    /**
     * Static, so every instance and task shares one connection; ConnectTask replaces it and
     * closeSocket clears it.
     */
    static Socket socket;//socket

    //接收到的文件列表
    public static List receivedFiles = new ArrayList<>();//接收文件的列表

    /**
     * Read by ReceiveTask's loop; nothing in this class sets it back to true, so after
     * stopReceiving a new receive thread would exit at its first check.
     */
    boolean running = true;//是否允许线程接收的boolen

    //端口号
    int port;
    MessageListener listener;
    boolean useDefaultHost = true;
    /**
     * defaultHost comes from the hotwifi.host system property, else the built-in address.
     */
    String host, defaultHost = System.getProperty("hotwifi.host", "192.168.43.1");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Copied into each received-file record by saveRecord, so they should be set before files
     * arrive.
     */
    public static String peerName, myName, userId;

    private SocketClient(String hostStr, int port, MessageListener handler) {
        this.host = hostStr;
        this.port = port;
        listener = handler;
    }

    /**
     * 单例,同步防止线程同时访问
     *
     * @param hostStr
     * @param port
     * @param handler
     * @return socketClient对象
     */
    public synchronized static SocketClient getInstance(String hostStr, int port, MessageListener handler) {
        // The first call fixes host and port; later calls ignore those arguments and only replace
        // the listener.
        if (instance == null) {
            instance = new SocketClient(hostStr, port, handler);
        } else {
            instance.setListener(handler);
        }
        Log.i("SocketClient", "socketClient =" + instance);
        return instance;
    }

    public static void release() {
        // Only drops the singleton reference; the static socket, receivedFiles and any running
        // threads are left as they are.
        if (instance != null) {
            instance = null;
        }
    }

    //记录接收文件的记录
    void saveRecord(String filename, String size, String filepath) {
        // Marks the record as received with fromsign and isnew false, stamps the current time as
        // yyyy-MM-dd HH:mm:ss, and inserts it; a database error is only logged.
        WifiRecords entity = new WifiRecords();
        entity.setUid(userId);
        Date curDate = new Date(System.currentTimeMillis());
        entity.setCorddate(dateFormat.format(curDate));
        entity.setFilename(filename);
        entity.setFilesize(size);
        entity.setFilepath(filepath);
        entity.setSendoraccpt(WifiRecords.fromsign);
        entity.setToname(peerName);
        entity.setIsnew("false");//接收到的；
        entity.setMycount(myName);
        entity.setTocount(peerName);
        try {
            int cordId = WifiRecords.insert(AppContext.getAppContext(), entity);
            entity.setCordid(cordId);
        } catch (SQLException e) {
            LogUtil.logException(e);
        }
    }

    //关闭socket的方法
    private void closeSocket() {
        try {
            // An unconnected socket is neither closed nor cleared.
            if (socket != null && socket.isConnected()) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            LogUtil.logException(e);
        }
    }

    /**
     * socket发送消息方法
     *
     * @param msg
     * @return
     */
    public String sendMessage(String msg, String filePath) {

        Log.i("SocketClient", "into sendMsgsendMsg(final ChatMessage msg)  msg =" + msg);
        // Returns an empty string at once; the send runs later on its own thread and its outcome
        // is not reported back.
        new Thread(new SendTask(this, msg, filePath)).start();
        return "";
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    /**
     * socket连接方法
     *
     */
    public void connect() {
        Log.i("SocketClient", "into connectServer()");
        // Each call runs a new ConnectTask, which also flips the host choice.
        new Thread(new ConnectTask(this)).start();
        Log.i("SocketClient", "out connectServer()");
    }

    public void startReceiving() {
        new Thread(new ReceiveTask(this)).start();
    }

    public void disconnect() {
        closeSocket();
    }

    public void stopReceiving() {
        running = false;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public void setHost(String host) {
        this.host = host;
    }

    //已接收的文件总字节数
    public long getTotalSize() {
        // Same counter as getBytesReceived: bytes of all files received through this instance.
        return bytesReceived;
    }

    public void setMessageListener(MessageListener listener) {
        setListener(listener);
    }

    //停止接收文件
    public void stopTransfer() {
        stopReceiving();
    }

    //关闭连接
    public void close() {
        closeSocket();
    }
}
