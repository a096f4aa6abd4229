/*
 * A Parcelable reply holding a status string and a PDF file path, returned by OpenSignApp calls.
 * writeToParcel writes status and then path. CREATOR reads the two strings back in that same order
 * and passes them to the two-argument constructor.
 */
package com.dratetro.aidl.service;

import android.os.Parcel;
import android.os.Parcelable;

public class GoBackBussAPPRes implements Parcelable {
	
	private String status;
	private String pdfFilePath;
	
	public GoBackBussAPPRes(){}
	
	public GoBackBussAPPRes(String status, String pdfFilePath){
		this.status = status;
		this.pdfFilePath = pdfFilePath;
	}
	
	/**
	 * The read order here must match writeToParcel (status first, then pdfFilePath). Swapping
	 * either side would put each value into the other's field.
	 */
	public static final Parcelable.Creator CREATOR = new Creator() {
		@Override
		public GoBackBussAPPRes createFromParcel(Parcel source) {
			return new GoBackBussAPPRes(source.readString(), source.readString());
		}

		@Override
		public GoBackBussAPPRes[] newArray(int size) {
			return new GoBackBussAPPRes[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getPdfFilePath() {
		return pdfFilePath;
	}

	public String getStatus() {
		return status;
	}

	public void setPdfFilePath(String pdfFilePath) {
		this.pdfFilePath = pdfFilePath;
	}

	/**
	 * Despite the name, this writes the same status field that getStatus returns.
	 */
	public void setSignStatus(String s) {
		this.status = s;
	}

	/**
	 * Returns only the path, so it prints "null" when no path was set.
	 */
	@Override
	public String toString(){
		return pdfFilePath;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(status);
		dest.writeString(pdfFilePath);
	}

}
