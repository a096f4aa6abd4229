/*
 * Writes one outgoing unit on the shared SocketClient.socket from its own thread, in the framing
 * ReceiveTask reads. Text alone goes out as writeUTF of socket_msg plus the text. A file goes out
 * as a writeUTF header (socket_fimsg plus message, a bar and the file name, or socket_file plus
 * the name when there is no message), then writeLong of the file length, then the file's bytes.
 * With no usable socket, or with both message and path empty, nothing is sent, and I/O errors are
 * only logged.
 */
package com.norletor.core.hotwifi;

import android.util.Log;

import com.rd.common.LogUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class SendTask implements Runnable {

    final SocketClient client;
    private final String message;
    private final String filePath;

    SendTask(SocketClient client, String message, String filePath) {
        this.client = client;
        this.message = message;
        this.filePath = filePath;
    }

    public void run() {
        try {
            // Without a connected socket whose output is open the unit is dropped and the caller
            // is not told.
            if (SocketClient.socket != null && SocketClient.socket.isConnected() && !SocketClient.socket.isOutputShutdown()) {
                //如果连接的话，开始发送消息
                try {
                    DataOutputStream dout = new DataOutputStream(SocketClient.socket.getOutputStream());
                    //发送普通消息
                    if (message != null && !message.equals("") && (filePath == null || filePath.equals(""))) {
                        //在传输前加入一个Flag，作为消息传输前缀
                        dout.writeUTF("socket_msg" + message);
                        dout.flush();
                    }
                    //发送文件
                    else if (filePath != null && !filePath.equals("")) {
                        //新建一个File对象
                        File file = new File(filePath);
                        //读取文件后的stream
                        DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
                        try {
                        //缓冲区大小
                        int bufferSize = 1024 * 8;
                        //读取文件的缓冲区
                        byte[] buf = new byte[bufferSize];
                        //每次读取的长度
                        int len = 0;
                        //发送文件聊天信息
                        if (message != null && !message.equals("")) {
                            // ReceiveTask splits this header at | and takes the first two parts as
                            // sender and file name.
                            dout.writeUTF("socket_fimsg" + message + "|" + file.getName());
                        } else {
                            //只发送文件名
                            dout.writeUTF("socket_file" + file.getName());
                        }
                        dout.flush();
                        //将文件长度发送出去
                        dout.writeLong(file.length());
                        dout.flush();
                        // Copies in 8 KB chunks, flushing each one so the peer's progress follows
                        // the send.
                        while (true) {
                            if (dis != null) {
                                //读取已经附加缓冲的流读取的字节长度赋予len
                                len = dis.read(buf);
                            }
                            if (len == -1) {
                                break;
                            }
                            //缓冲区字节数组写入目的地址的流中
                            dout.write(buf, 0, len);
                            dout.flush();

                        }
                        } finally {
                            //关闭流
                            dis.close();
                        }
                    }
                } catch (IOException e) {
                    LogUtil.logException(e);
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
            Log.d("SocketClient", "client snedMsg error!");
        }
    }
}
