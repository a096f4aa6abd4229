/*
 * Adds a batch of files for one connected client and grows the client's and the server's byte
 * counts by the batch size. If that client has no send in progress, it also starts sending the
 * first file of the batch.
 */
package com.norletor.core.hotwifi;

import com.rd.common.ImageUtil;

import java.util.List;

class ClientProgressTask implements Runnable{

        final HotWifiServer server;

        private final long increment;
        private final List fileItems;
        private final String savePath;
        private final ClientTransfer clientTransfer;

        ClientProgressTask(HotWifiServer hotWifiServer,ClientTransfer clientTransfer,long inc,List items,String target) {
            this.server=hotWifiServer;
            this.clientTransfer=clientTransfer;
            this.increment=inc;
            this.fileItems=items;
            this.savePath=target;
        }

		@Override
		public void run() {
			// An index at or past the list end means every earlier file was sent. The check runs
			// before the items are added, so afterwards the index points at the first new item: 3
			// items with index 3, plus 2 new ones, makes item 3 current.
			if(clientTransfer.getFileIndex()>=clientTransfer.getFileItems().size())
			{
				clientTransfer.setTransferredBytes(clientTransfer.getTransferredBytes()+increment);
				clientTransfer.addFileItems(fileItems);
				server.totalBytes+=increment;
				String path = clientTransfer.getCurrentFileItem().getFilePath();
				String extra=clientTransfer.getCurrentFileItem().getExtraName();
				String name = clientTransfer.getCurrentFileItem().getFileName();
				// Appends ".apk" when ImageUtil treats the extra name as an APK but the file name
				// does not already end that way.
				if (extra != null && ImageUtil.isApk(extra) && !ImageUtil.isApkPath(name)) {
					name += ".apk";
				}
				// The transfer index passed on is the position in transferClients of the entry
				// that shares this client's socket.
				for(int i=0;i<server.transferClients.size();i++)
					if(server.transferClients.get(i).getSocket().equals(clientTransfer.getSocket()))
					{
						server.sendFileToClient(clientTransfer.getSocket(), i, path,savePath,name);
					}
			}
			else
			{
				// A send is still running, so the items only queue here; the finish handling in
				// SocketReceiveTask moves on to them.
				clientTransfer.setTransferredBytes(clientTransfer.getTransferredBytes()+increment);
				clientTransfer.addFileItems(fileItems);
				server.totalBytes+=increment;
			}
		}

    }
