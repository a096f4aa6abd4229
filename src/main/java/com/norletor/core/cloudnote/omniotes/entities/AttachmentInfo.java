/*
 * Plain mutable holder for one attachment's id, name, size, modification time, storage path, URI
 * and MIME type, plus encrypted and synced markers kept as strings. It has no logic beyond getters
 * and setters.
 */
package com.norletor.core.cloudnote.omniotes.entities;

public class AttachmentInfo {

    /**
     * Defaults to 0 until setAttachmentId is called.
     */
    private int attachmentId;
    private String name;
    private long size;
    private long dateModified;
    private String path;
    /**
     * Starts as "false" but is held as a string, and the setter stores any text given, including
     * null.
     */
    private String encrypted = "false";
    private String synced = "false";   //false表示未同步
    private String mimeType;
    /**
     * NoteInfo.setAttachments sorts attachments into images and files by the suffix of this value,
     * not by path or mimeType.
     */
    private String uri;

    public AttachmentInfo() {
    }

    public String getName() {
        return name;
    }

    public void setAttachmentId(int attachmentId) { this.attachmentId = attachmentId;}
    public void setSize(long size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAttachmentId() { return this.attachmentId; }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    //    文件存储位置
    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    //    是否加密
    public void setEncrypted(String encrypted) {
        this.encrypted = encrypted;
    }

    public String getEncrypted() {
        return encrypted;
    }

    //同步
    public void setSynced(String synced) {
        this.synced = synced;
    }

    //设置MimeType
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getSynced() {
        return synced;
    }

    public String getMimeType() {
        return mimeType;
    }


    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getSize() {
        return size;
    }

    public long getDateModified() {
        return dateModified;
    }

    public String getUri() {
        return uri;
    }
}
