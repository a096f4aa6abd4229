/*
 * Reads framed messages from one client socket until it closes or a read fails. Each frame starts
 * with a UTF string. A "socket_msg" frame is either a finish notice, which moves the matching
 * transfer client to its next file or sends the no-file message, or text passed to the message
 * handler. "socket_file" and "socket_fimsg" frames name a target inside the save directory and are
 * followed by a long size and that many bytes, which are written to disk. A "socket_fimsg" frame
 * with the file-info prefix also registers or reconnects the client; frames with other prefixes
 * are skipped.
 */
package com.norletor.core.hotwifi;

import com.rd.common.ImageUtil;
import com.rd.common.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;

/** 接收数据线程 */
class SocketReceiveTask implements Runnable {

		final HotWifiServer server;

		private final Socket socket;

		SocketReceiveTask(HotWifiServer hotWifiServer, Socket accSocket) {
            this.server=hotWifiServer;
            this.socket=accSocket;
        }

        @Override
        public void run() {
            try {
			        // 处理接收消息的线程
			        DataInputStream input = null;
			        // The input stream is created once and reused for the socket's lifetime.
			        while (!socket.isClosed()) {
			                    try {
			                        if (input == null) {
			                            input = new DataInputStream(new BufferedInputStream(
			                                    socket.getInputStream()));
			                        }
			                    } catch (Exception e) {
			                        System.out.print("接收消息缓存错误\n");
			                        break;
			                    }
			                    try {
			                        String msg = input.readUTF();
			                        String savePath = HotWifiConstants.SAVE_DIR;

									if(msg.startsWith("socket_msg")) {
										String realMsg = msg.substring("socket_msg".length());
										if(realMsg != null && !realMsg.equals("")) {

											/* 对别的文件发送完成的处理 */
											if (realMsg.startsWith(HotWifiConstants.FINISH_PREFIX)) {
												// Every transfer entry on this socket advances one
												// file. Once its index reaches the list size, it is
												// sent the no-file message in place of a path.
												for (int i = 0; i < server.transferClients.size(); i++) {
													if (server.transferClients.get(i).getSocket().equals(socket)) {
														server.transferClients.get(i).advanceFileIndex(1);
														if (server.transferClients.get(i).getFileItems().size() > server.transferClients.get(i).getFileIndex()) {

															String path2 = server.transferClients.get(i).getCurrentFileItem().getFilePath();

															String extra=server.transferClients.get(i).getCurrentFileItem().getExtraName();
															String name = server.transferClients.get(i).getCurrentFileItem().getFileName();
															if (extra != null&&ImageUtil.isApkPath(extra) && !ImageUtil.isApkPath(name)) {
																name += ".apk";
															}
															server.sendFileToClient(server.transferClients.get(i).getSocket(), i, path2,null, name);
														}
														else server.sendFileToClient(server.transferClients.get(i).getSocket(), i, null,HotWifiConstants.NO_FILE_MSG, null);
													}
												}
											} else {
												server.messageHandler.handlerHotMsg(realMsg);
											}
										}
			                    } else {
								   boolean shouldSend = false;
								   int finalI = 0;
								   if(msg.startsWith("socket_file")) {
									   // The text after the prefix is a path relative to the save
									   // directory.
									   savePath += msg.substring("socket_file".length());
									   // A target whose canonical path falls outside the save
									   // directory is skipped and nothing is written.
									   if (!isInsideSaveDir(savePath)) {
										   continue;
									   }
								   } else if(msg.startsWith("socket_fimsg")) {
									   String realMsg = msg.substring("socket_fimsg".length());
									   // Expects three "|"-separated fields: name, id and path.
									   // With fewer fields the array read throws, and the outer
									   // catch then ends the loop.
									   final String[] group = realMsg.split("\\|");
									   String name = group[0];
									   String id = group[1];
									   String path = group[2];
									   savePath += path;
									   if(name == null || name.equals("")) {
										   continue;
									   }
									   if (!isInsideSaveDir(savePath)) {
										   continue;
									   }
									   boolean firstReceive = true;
									   if (name.startsWith(HotWifiConstants.FILE_INFO_PREFIX) && (server.clients != null
											   & server.clients.size() > 0)) {
										   // An entry that already holds this id is given this
										   // socket and clears firstReceive. The entry that owns
										   // this socket is then filled in with name, id and save
										   // path and remembered for the done message. If an
										   // earlier entry matched the id, that socket-owning
										   // entry is removed instead.
										   for (int i = 0; i < server.clients.size(); i++) {
											   if (server.clients.get(i).getClientId() != null
													   && server.clients.get(i).getClientId().equals(id)) {
												   server.clients.get(i).setSocket(socket);
												   firstReceive = false;
											   } else if (server.clients.get(i).getSocket().equals(socket)) {
												   if (firstReceive) {
													   server.clients.get(i).setClientName(name.substring(11));
													   server.clients.get(i).setClientId(id);
													   server.clients.get(i).setSavePath(savePath);
													   finalI = i;
													   shouldSend = true;
												   } else {
													   server.clients.remove(i);
												   }
											   }
										   }
									   }
								   } else {
									   continue;
								   }
								   byte[] inputByte = new byte[1024 * 8]; // 缓冲数据8k
								   // Only the save directory itself is created, not subfolders
								   // named in the target path.
								   File pathFile = new File(HotWifiConstants.SAVE_DIR);
								   if (!pathFile.exists())
									   pathFile.mkdirs();
								   // An existing file is deleted and the output stream below
								   // creates it again, so the new data replaces it.
								   File saveFile = new File(savePath);
								   if (!saveFile.exists()) {
									   saveFile.createNewFile();
								   } else {
									   /* 如果文件存在，覆盖 */
									   saveFile.delete();
								   }
								   // 保存接受的文件
								   DataOutputStream fileOut = new DataOutputStream(new BufferedOutputStream(new BufferedOutputStream(new FileOutputStream(savePath))));
								   try {
								   long filesize = input.readLong();
								   long cutSize = 0L;
								   while(true) {
									   int length = 0;
									   try {
										   if(input != null) {
											   // Each read is capped at the bytes still owed for
											   // this file, so it never reads into the next frame.
											   // For example, a 20000-byte file arrives as reads of
											   // up to 8192, 8192 and 3616 bytes. A size of zero
											   // ends after one empty read.
											   length = input.read(inputByte, 0, (int) Math.min(inputByte.length, filesize - cutSize));
										   }
									   } catch (Exception e) {
										   throw e;
									   }
									   // A negative length means the stream ended before the file
									   // was complete.
									   if (length < 0) {
										   throw new IOException("连接已断开");
									   }
									   try {
										   cutSize += length;
										   fileOut.write(inputByte, 0, length);
										   if(cutSize == filesize) {
											   // Sends the registered client's position in the
											   // client list, appended to the done prefix.
											   if (shouldSend) {
												   server.messageHandler.handlerHotMsg(HotWifiConstants.RECEIVE_DONE_PREFIX
														   + finalI);
											   }
											   break;
										   }
									   } catch (Exception e) {
										   continue;
									   }
								   }
								   System.out.println("接收完成，文件存为" + savePath +"\n");
								   } finally {
								   // The file stream is closed whether or not the copy finished.
								   fileOut.close();
								   }
				                }
                    }catch (Exception e) {
                        System.out.println("接收消息错误" + "\n");
                        break;
                    }
                }

			    }catch(Exception e){

			        LogUtil.logException(e);

            }
	}

	/**
	 * Compares canonical paths, so ".." parts and links are resolved first. Adding the separator
	 * to the base keeps a sibling such as "/data/saved" from matching the base "/data/save".
	 */
	private static boolean isInsideSaveDir(String target) throws IOException {
		String base = new File(HotWifiConstants.SAVE_DIR).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return new File(target).getCanonicalPath().startsWith(prefix);
	}
}
