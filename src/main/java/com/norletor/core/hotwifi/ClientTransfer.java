/*
 * Holds the transfer state for one client: its socket, name, id and save path, a queue of FileItem
 * objects with an index to the one being sent, and byte counts with readable text for progress.
 * addFileItems only appends while advanceFileIndex moves the index forward, so items before the
 * index are finished. getCurrentFileItem works only while the index is below the list size.
 */
package com.norletor.core.hotwifi;

import com.uvchip.files.FileItem;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class ClientTransfer{

	private Socket socket;
	private String clientName;
	private String clientId;
	private String savePath;
	private long transferredBytes;
	private long totalBytes;
	private String progressText = "0%";
	private String transferredText;
	private boolean active = true;

	/**
	 * Raw list of FileItem entries; the getters cast on read.
	 */
	private List fileItems = new ArrayList();

	private long gigabyteThreshold = 1024 * 1024 * 1024; // 1GB
	/**
	 * Sizes from 1024*1024/10 (104857 bytes) upward use megabytes, so 524288 bytes shows as
	 * "0.5MB".
	 */
	private long megabyteThreshold = 1024 * 1024 / 10; // 0.1MB

	private boolean ready = false;


	private int fileIndex = 0;

	public FileItem getFileItem(int index) {
		return (FileItem) fileItems.get(index);
	}

	public String getProgressText() {
		return progressText;
	}

	/**
	 * The text form is rebuilt on every set, so it always matches the count.
	 */
	public void setTransferredBytes(long transferredBytes) {
		this.transferredBytes = transferredBytes;
		transferredText = formatSize(transferredBytes);
	}

	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}

	public void setSocket(Socket socket) {
		this.socket = socket;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setFileIndex(int fileIndex) {
		this.fileIndex = fileIndex;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isActive() {
		return active;
	}

	public String getClientId() {
		return clientId;
	}

	/**
	 * Multiplies by ten before dividing to keep one truncated decimal, and drops a trailing ".0".
	 * For example, 1536 bytes gives 15 tenths of a KB, shown as "1.5KB", and 2147483648 bytes
	 * gives 20 tenths of a GB, shown as "2GB".
	 */
	public String formatSize(long size) {
		String suffix = null;


		if (size >= gigabyteThreshold) {
			size = size * 10 / gigabyteThreshold;
			if (size % 10 == 0) {
				suffix =size / 10 + "G"+"B";
			} else {
				suffix = (size / 10) + "." + (size % 10) + "G"+"B";
			}
		}else if (size >= megabyteThreshold) {
			size = size * 10 / (1024 * 1024);
			if (size % 10 == 0) {
				suffix =size / 10 + "M"+"B";
			} else {
				suffix = (size / 10) + "." + (size % 10) + "M"+"B";
			}
		}else {
			size = size * 10 / 1024;
			if (size % 10 == 0) {
				suffix =size / 10 + "K"+"B";
			}else {
				suffix = (size / 10) + "." + (size % 10) + "K"+"B";
			}
		}
		return suffix;
	}


	public void advanceFileIndex(int parm) {
		fileIndex += parm;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public List getFileItems() {
		return fileItems;
	}


	public void addFileItems(List records) {
		fileItems.addAll(records);

	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	/**
	 * ArrayList throws IndexOutOfBoundsException once the index reaches the list size.
	 */
	public FileItem getCurrentFileItem() {
		return (FileItem)fileItems.get(fileIndex);
	}

	public Socket getSocket() {
		return socket;
	}

	public String getSavePath() {
		return savePath;
	}

	public long getTransferredBytes() {
		return transferredBytes;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	/**
	 * Total comes first and transferred second, each formatted by formatSize.
	 */
	public String getProgressSummary() {
		return formatSize(totalBytes) + "/" + formatSize(transferredBytes);
	}

	public int getFileIndex() {
		return fileIndex;
	}

	public String getClientName() {
		return clientName;
	}

	public boolean isReady() {
		return ready;
	}


}
