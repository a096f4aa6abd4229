/*
 * A Parcelable request naming a file, a PDF path and a document id, sent through OpenSignApp.
 * writeToParcel writes fileName, pdfFilePath and docId in that order. CREATOR rebuilds the object
 * by reading three strings into the three-argument constructor in the same order.
 */
package com.dratetro.aidl.service;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenSignAPPReq implements Parcelable {
	private String fileName;
	private String pdfFilePath;
	private String docId;
	/**
	 * Leaves all three fields null. Parcel string writes accept null, so such an object still
	 * round-trips with null fields.
	 */
	public OpenSignAPPReq(){}
	
	public OpenSignAPPReq(String fileName, String pdfFilePath, String docId){
		this.fileName = fileName;
		this.pdfFilePath =  pdfFilePath;
		this.docId = docId;
	}
	
	/**
	 * Each readString consumes the next string in the parcel, so this argument order must track
	 * writeToParcel exactly.
	 */
	public static final Parcelable.Creator CREATOR = new Creator() {
		@Override
		public OpenSignAPPReq createFromParcel(Parcel source) {
			return new OpenSignAPPReq(source.readString(), source.readString(), source.readString());
		}

		@Override
		public OpenSignAPPReq[] newArray(int size) {
			return new OpenSignAPPReq[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getDocId() {
		return docId;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public String getPdfFilePath() {
		return pdfFilePath;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setPdfFilePath(String pdfFilePath) {
		this.pdfFilePath = pdfFilePath;
	}

	/**
	 * Any field added to this class must be written here and read in CREATOR at the same position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(pdfFilePath);
		dest.writeString(docId);
	}

}
