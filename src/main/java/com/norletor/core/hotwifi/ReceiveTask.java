/*
 * Reads the peer's stream in a loop while SocketClient.running is true. Each unit starts with a
 * writeUTF header from SendTask: socket_msg plus text, which only raises MSG_PEER_NOTICE for
 * notice text, or a socket_file or socket_fimsg header followed by a long length and that many raw
 * bytes. A file is recorded as a FileItem in the shared SocketClient.receivedFiles list, written
 * under HotWifiConstants.RECEIVE_DIR, and its progress reported to the listener after each chunk.
 * A finished file is stored through saveRecord and acknowledged with RECEIVE_DONE_NOTICE; a cancel
 * marker or an error ends it as cancelled or failed.
 */
package com.norletor.core.hotwifi;

import com.uvchip.files.FileItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ReceiveTask implements Runnable {

    final SocketClient client;

    ReceiveTask(SocketClient client) {
        this.client = client;
    }

    /**
     * Keeps only the last path segment of the sender's name, so ../x.txt becomes x.txt and the
     * file lands directly in RECEIVE_DIR; an empty name, . or .. is rejected with an IOException,
     * which ends the thread through the outer catch.
     */
    private static String toLocalName(String name) throws IOException {
        String base = new File(name).getName();
        if (base.isEmpty() || base.equals(".") || base.equals("..")) {
            throw new IOException("Invalid file name: " + name);
        }
        return base;
    }

    public void run() {
        while (client.running) {
            //socket是否还是连接的
            if (SocketClient.socket == null || !(SocketClient.socket.isConnected())
                    || SocketClient.socket.isInputShutdown()) {
                continue;
            }
            DataInputStream inputStream;
            int fileListId = 0;
            try {
                //对获取到服务端的输入流进行读取
                inputStream = new DataInputStream(SocketClient.socket.getInputStream());
            } catch (Exception e) {
                System.out.print("接收消息缓存错误\n");
                return;
            }
            try {
                String fileName;
                String fileSender;
                // readUTF blocks until the next header arrives, so stopReceiving takes effect only
                // after a header or an error.
                String socketMsg = inputStream.readUTF();
                if (socketMsg.startsWith("socket_msg")) {
                    String msg = socketMsg.substring("socket_msg".length());
                    // Notice messages are reported only by type; their text is not passed on.
                    if (msg != null && !msg.equals("") && msg.startsWith(HotWifiConstants.NOTICE_PREFIX)) {
                        client.listener.handlerHotMsg(HotWifiConstants.MSG_PEER_NOTICE);
                    }
                    continue;
                }

                if (socketMsg.startsWith("socket_file")) {
                    fileName = socketMsg.substring("socket_file".length());
                } else if (socketMsg.startsWith("socket_fimsg")) {
                    String filename = socketMsg.substring("socket_file".length());
                    String nameSplit[] = filename.split("\\|");
                    fileSender = nameSplit[0];
                    fileName = nameSplit[1];
                } else {
                    continue;//其他消息不处理
                }
                fileName = toLocalName(fileName);
                String savepath;//存本机上的文件名
                byte[] inputByte;  //输入流的字节
                int length;//每次读取的长度
                int receiveSize = 0;
                savepath = HotWifiConstants.RECEIVE_DIR;
                inputByte = new byte[1024 * 8];
                length = 0;
                // 保存文件名
                FileItem fileItem;
                // The target is RECEIVE_DIR followed by the stripped name.
                savepath += fileName;
                fileItem = new FileItem();
                fileItem.setFileName(fileName);
                fileItem.setFilePath(savepath);
                fileItem.setDownpross("0%");//正在下载 0% ~ 100%  进度  共100
                SocketClient.receivedFiles.add(fileItem);
                // fileListId is the list size right after the add, so index fileListId - 1 is this
                // entry; a value of 0 tells the outer catch that no entry exists yet.
                fileListId = SocketClient.receivedFiles.size();
                client.listener.handlerHotMsg(HotWifiConstants.MSG_RECEIVE_PROGRESS);
                //检查接收目录是否存在
                File hotDir = new File(HotWifiConstants.RECEIVE_DIR);
                if (!hotDir.exists()) {
                    hotDir.mkdirs();
                }
                //文件不存在则创建，存在则删除
                File hunch = new File(savepath);
                // An existing file is deleted rather than appended to; the FileOutputStream below
                // creates it again either way.
                if (!hunch.exists()) {
                    hunch.createNewFile();
                } else {
                    hunch.delete();
                }
                // The length follows the header exactly as SendTask writes it with writeLong.
                long fileLength = inputStream.readLong();
                //设置当前文件大小
                ((FileItem) SocketClient.receivedFiles.get(fileListId - 1)).setFileSize(fileLength);
                System.out.println("文件的长度为:" + fileLength + "\n");
                System.out.println("开始接收文件!" + "\n");
                DataOutputStream fileOut = new DataOutputStream(new BufferedOutputStream(new BufferedOutputStream(new FileOutputStream(savepath))));
                while (true) {
                    try {
                        if (inputStream != null) {
                            // Each read asks for at most the bytes still owed, so the copy never
                            // consumes the next unit's header: a 20000-byte file arrives in reads
                            // of up to 8192, 8192 and 3616.
                            length = inputStream.read(inputByte, 0, (int) Math.min(inputByte.length, fileLength - receiveSize));
                        }
                        // -1 means the peer closed mid-file; the IOException sends control to the
                        // catch below, which marks the entry file_fail.
                        if (length < 0) {
                            throw new IOException("Stream closed");
                        }
                        //判断是否以约定好的结束标志为结束
                        if (length >= HotWifiConstants.CANCEL_MARKER.length
                                && inputByte[length - 5] == HotWifiConstants.CANCEL_MARKER[0]
                                && inputByte[length - 4] == HotWifiConstants.CANCEL_MARKER[1]
                                && inputByte[length - 3] == HotWifiConstants.CANCEL_MARKER[2]
                                && inputByte[length - 2] == HotWifiConstants.CANCEL_MARKER[3]
                                && inputByte[length - 1] == HotWifiConstants.CANCEL_MARKER[4]) {
                            ((FileItem) SocketClient.receivedFiles.get(fileListId - 1)).setDownpross("file_cancel");
                            //通知进度
                            client.listener.handlerHotMsg(HotWifiConstants.MSG_RECEIVE_PROGRESS);
                            break;
                        } else {
                            //判断最后结束的标志位字节
                            boolean isNotFinished = false;
                            // A chunk shorter than the marker, with more data still owed, counts
                            // as a cancel only if all its bytes match the marker's final bytes in
                            // order; ind walks the marker backwards as i walks the chunk
                            // backwards.
                            if (length < HotWifiConstants.CANCEL_MARKER.length && length < fileLength - receiveSize) {
                                int ind = HotWifiConstants.CANCEL_MARKER.length;
                                isNotFinished = true;
                                for (int i = length; i > 0; i--) {
                                    ind--;
                                    if (inputByte[i - 1] != HotWifiConstants.CANCEL_MARKER[ind]) {
                                        isNotFinished = false;
                                    }
                                }
                            }
                            if (isNotFinished) {
                                ((FileItem) SocketClient.receivedFiles.get(fileListId - 1)).setDownpross("file_cancel");
                                //通知进度
                                client.listener.handlerHotMsg(HotWifiConstants.MSG_RECEIVE_PROGRESS);
                                break;
                            } else {
                                receiveSize += length;
                                // client.bytesReceived keeps adding across all files, while
                                // receiveSize counts only this file.
                                client.bytesReceived += length;//已收到文件大小
                                fileOut.write(inputByte, 0, length);//写到本机上
                                //设置已接收大小
                                ((FileItem) SocketClient.receivedFiles.get(fileListId - 1)).setDownSize(receiveSize);
                                //通知进度
                                client.listener.handlerHotMsg(HotWifiConstants.MSG_RECEIVE_PROGRESS);
                                // A zero-length file finishes at once: a read with a zero count
                                // returns 0, neither cancel test applies, and 0 equals fileLength.
                                if (receiveSize == fileLength) {
                                    client.saveRecord(fileName, String.valueOf(receiveSize), savepath);//记录接收的文件的记录
                                    //设置接收成功
                                    ((FileItem) SocketClient.receivedFiles.get(fileListId - 1)).setDownpross("file_success");
                                    //通知进度
                                    client.listener.handlerHotMsg(HotWifiConstants.MSG_RECEIVE_PROGRESS);
                                    // The acknowledgement goes out on its own SendTask thread as a
                                    // socket_msg.
                                    client.sendMessage(HotWifiConstants.RECEIVE_DONE_NOTICE, null);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        ((FileItem) SocketClient.receivedFiles.get(fileListId - 1)).setDownpross("file_fail");
                        //通知进度
                        client.listener.handlerHotMsg(HotWifiConstants.MSG_RECEIVE_PROGRESS);
                        // Any error during the copy marks file_fail and leaves this file; the
                        // outer loop then reads the next header from the same stream.
                        break;
                    }
                }
                System.out.println("接收完成，文件存为" + savepath + "\n");
                // fileOut is closed after every ending of the copy, success, cancel or failure,
                // before the next header is read.
                fileOut.close();
            } catch (Exception e) {
                System.out.println("接收消息错误" + "\n");
                // Errors outside the copy, such as a bad header or a failed readUTF, mark the
                // current entry failed if one exists and then end the thread.
                if (fileListId > 0) {
                    ((FileItem) SocketClient.receivedFiles.get(fileListId - 1)).setDownpross("file_fail");
                    client.listener.handlerHotMsg(HotWifiConstants.MSG_RECEIVE_PROGRESS);
                }
                return;
            }
        }
    }
}
