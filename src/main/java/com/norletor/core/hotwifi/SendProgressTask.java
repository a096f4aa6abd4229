/*
 * Starts a send round. Each client marked ready gets the new file items and is appended to the
 * server's transfer list. If it has an item at its current index, it is sent that item. Server
 * total bytes grow by the batch size once for each ready client.
 */
package com.norletor.core.hotwifi;

import com.rd.common.ImageUtil;

import java.util.List;

class SendProgressTask implements Runnable{

        final HotWifiServer server;

        private final long increment;
        private final List fileItems;
        private final String savePath;

        SendProgressTask(HotWifiServer server,long inc,List items,String target) {
            this.server=server;
            this.increment=inc;
            this.fileItems=items;
            this.savePath=target;
        }

		@Override
		public void run() {
			for(int i=0;i<server.clients.size();i++)
			{
				if(server.clients.get(i).isReady()==true)
				{
					// Sets rather than adds, so the client's transferred count restarts at this
					// batch size.
					server.clients.get(i).setTransferredBytes(increment);
					server.clients.get(i).addFileItems(fileItems);
					server.transferClients.add(server.clients.get(i));
					//计算总传输的字节数
					server.totalBytes+=increment;
					// The entry just appended is last in transferClients, so its position, size -
					// 1, is the index handed to sendFileToClient.
					if(server.transferClients.get(server.transferClients.size()-1).getFileItems().size()>server.transferClients.get(server.transferClients.size()-1).getFileIndex())
					{
						String path2 = server.transferClients.get(server.transferClients.size()-1).getCurrentFileItem().getFilePath();
						String extra=server.transferClients.get(server.transferClients.size()-1).getCurrentFileItem().getExtraName();
						String name = server.transferClients.get(server.transferClients.size()-1).getCurrentFileItem().getFileName();
						if (extra != null && ImageUtil.isApk(extra) && !ImageUtil.isApkPath(name)) {
							name += ".apk";
						}
						server.sendFileToClient(server.transferClients.get(server.transferClients.size()-1).getSocket(),server.transferClients.size() - 1, path2,savePath,name);
					}
				}
			}
		}

    }
