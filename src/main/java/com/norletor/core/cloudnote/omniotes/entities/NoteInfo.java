/*
 * Mutable note model holding text, timestamps, flags, location and attachment lists, with value
 * equality over its scalar fields. Flags are nullable Booleans read through is* getters that map
 * null to false, and they can also be set from ints where only 1 means true. Time and coordinate
 * setters accept strings and absorb parse failures. setAttachments keeps the full list and splits
 * it by URI suffix into image and file lists; calling setImageAttachments or setFileAttachments
 * directly can leave those out of step with the full list.
 */
package com.norletor.core.cloudnote.omniotes.entities;

import com.norletor.core.cloudnote.omniotes.data.utils.EqualityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示note对象
 */

public class NoteInfo{

    /**
     * 笔记类别。
     */
    private ItemInfo category;

    private String title;

    private String description;
    private String subtitle;
    private String content;
    /**
     * Both timestamps are nullable Longs; the String setters store null for text that does not
     * parse as a long.
     */
    private Long updatedTime;
    private Long createdTime;
    /**
     * Defaults to 0 and takes part in equals.
     */
    private int status;

    /*enables note pinning.when 1, the note is pinned.*/
    private Boolean pinned;
    private Boolean starred;

    /**
     * Kept as a string defaulting to "false", unlike the Boolean flags, and it takes part in
     * equals.
     */
    private String locked = "false";

    /**
     * Not compared by equals, so two notes that differ only in sync state count as equal.
     */
    private String synced = "false"; //  同步标志

    /*地理标签*/
    private String location;
    private Double latitude;
    private Double longitude;
    /**
     * Archived and trashed, like pinned and starred, may be null; isArchived and isTrashed report
     * null as false.
     */
    private Boolean archived;
    private Boolean trashed;
    /**
     * Raw lists that start empty; attachments holds AttachmentInfo elements, the image and file
     * lists are derived from it by setAttachments, and thumbnails is set on its own.
     */
    private List attachments = new ArrayList();
    private List thumbnails = new ArrayList();
    private List fileAttachments = new ArrayList();
    private List imageAttachments = new ArrayList<>();

    // NoteInfo 默认构造器
    public NoteInfo() {
        // Title, content, times and coordinates stay null and status stays 0; the flags start
        // false and the lock and sync strings start as "false".
        this.description = "";
        this.subtitle = "";
        this.pinned = false;
        this.starred = false;
        this.archived = false;
        this.trashed = false;
        this.locked = "false";
        this.synced = "false";
    }

    /****************************
     * 构造函数
     ****************************/
    public NoteInfo(NoteInfo source) {
        // Scalar fields are copied through the setters, so null flags become false via the is*
        // getters; category is the same ItemInfo object, not a copy, and thumbnails are not copied
        // and start empty.
        this.setStatus(source.getStatus());
        this.setTitle(source.getTitle());
        this.setDescription(source.getDescription());
        this.setSubtitle(source.getSubtitle());
        this.setCreatedTime(source.getCreatedTime());
        this.setUpdatedTime(source.getUpdatedTime());
        this.setPinned(source.isPinned());
        this.setStarred(source.isStarred());
        this.setContent(source.getContent());
        this.setLatitude(source.getLatitude());
        this.setLongitude(source.getLongitude());
        this.setLocation(source.getLocation());
        this.setCategory(source.getCategory());
        this.setArchived(source.isArchived());
        this.setTrashed(source.isTrashed());
        this.setLocked(source.getLocked());
        this.setSynced(source.getSynced());


        List allAttachments = new ArrayList<>();
        List files = new ArrayList<>();
        List images = new ArrayList<>();

        // Casts the source's raw list, so a non-AttachmentInfo element throws ClassCastException;
        // the new note holds the same attachment objects, not copies.
        for (AttachmentInfo attachment : (List<AttachmentInfo>) source.getAttachments()) {
            allAttachments.add(attachment);
            String path = attachment.getUri();
            if(path == null || path.equals("")){
                files.add(attachment);
            }
            else if ("".equals(path) || ".avi".equals(path) || "".equals(path) ||
                    ".jpeg".equals(path) || ".png".equals(path) || ".jpg".equals(path) ||
                    ".bmp".equals(path) || ".gif".equals(path)) {
                images.add(attachment);
            } else {
                files.add(attachment);
            }

        }

        // Builds the photo attachments list
        this.setImageAttachments(images);
        // Builds the list of the other attachments
        this.setFileAttachments(files);
        // The complete list
        this.setAttachments(allAttachments);


    }

    /****************************
     * Getter & Setter
     ****************************/

    public String getTitle() { return title; }

    public void setStatus(int status) { this.status = status; }

    /**
     * Stores the number as decimal text, e.g. 42 becomes "42".
     */
    public void setContent(long content) { this.content = String.valueOf(content);}


    public void setCategory(ItemInfo category) { this.category = category; }

    public void setPinned(Boolean pinned) {
        this.pinned = pinned;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setCreatedTime(Long creation) {
        this.createdTime = creation;

    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Keeps the given list itself, not a copy, then re-derives both sublists; a null list throws
     * NullPointerException in the loop.
     */
    public void setAttachments(List attachments) {
        this.attachments = attachments;

        List files = new ArrayList<>();
        List images = new ArrayList();

        for (AttachmentInfo attachment : (List<AttachmentInfo>) attachments) {
            String uri = attachment.getUri();
            // Attachments with a null or empty URI count as files.
            if(uri == null || uri.equals("")){
                files.add(attachment);
            }
            else if (uri.endsWith(".jpeg") || uri.endsWith(".png") ||
                    uri.endsWith(".jpg") || uri.endsWith(".bmp") ||
                    uri.endsWith(".gif")) {
                images.add(attachment);
            } else {
                files.add(attachment);
            }
        }

        // Builds the photo attachments list
        this.setImageAttachments(images);
        // Builds the list of the other attachments
        this.setFileAttachments(files);
    }


    /**
     * 判断note是否改变
     */
    public boolean isDifferentFrom(NoteInfo noteToBeCompared) {
        // True when any field compared by equals differs or the attachment lists differ;
        // AttachmentInfo does not override equals, so List.equals matches only the same attachment
        // objects in the same order, which is why a fresh copy made by the copy constructor
        // compares as unchanged here.
        if (!this.equals(noteToBeCompared)
                || !this.getAttachments().equals(noteToBeCompared.getAttachments())) {
            return true;
        } else {
            return false;
        }
    }

    public int getStatus() { return status;
    }

    /**
     * Only 1 means true: 0, 2 or -1 all give false, and the other int flag setters follow the same
     * rule.
     */
    public void setPinned(int pinned) { this.pinned = pinned == 1;
    }

    public void setStarred(Boolean starred) {
        this.starred = starred;
    }

    public void setLongitude(Double longitude) { this.longitude = longitude; }

    public void setUpdatedTime(Long update) { this.updatedTime = update;
    }

    public void setDescription(String description) {
        // Null becomes "", so getDescription and toString never return null.
        this.description = description == null ? "" : description;
    }

    public void setThumbnails(List thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getDescription() { return description == null ? "" : description;
    }

    public void setStarred(int starred) {this.starred = starred == 1;
    }

    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    public void setSubtitle(String subtitle) { this.subtitle = subtitle == null ? "" : subtitle; }

    public void setFileAttachments(List filesAttachments) { this.fileAttachments = filesAttachments;
    }

    public String getSubtitle() {
        return subtitle == null ? "" : subtitle;
    }

    public void setTrashed(Boolean trashed) {
        this.trashed = trashed;
    }

    public void setLocked(String locked) {this.locked = locked;
    }

    public void setImageAttachments(List photoAttachments) {this.imageAttachments = photoAttachments;
    }

    public void setArchived(int archived) {
        this.archived = archived == 1;
    }

    public Long getCreatedTime()
    {
        return createdTime;
    }

    public void setTrashed(int trashed) {
        this.trashed = trashed == 1;
    }

    public void setSynced(String synced) {
        this.synced = synced;
    }

    /**
     * 确定两个笔记是否相等
     */
    @Override
    public boolean equals(Object noteToBeCompared) {
        boolean result;
        NoteInfo noteCompared;
        try {
            // A non-NoteInfo argument fails the cast and returns false, while null passes the cast
            // and is caught by the next check.
            noteCompared = (NoteInfo) noteToBeCompared;
        } catch (Exception e) {
            return false;
        }
        if (noteCompared == null) {
            return false;
        }

        // Compares 16 values pairwise through EqualityUtils; flags go through the is* getters so
        // null and false match, and synced, attachments and thumbnails are left out.
        result = EqualityUtils.areEqual(new Object[] {title, description, subtitle, content, category,
                        createdTime, updatedTime, status, isPinned(), isStarred(), locked, location,
                        latitude, longitude, isArchived(), isTrashed()},
                new Object[] {noteCompared.title, noteCompared.description, noteCompared.subtitle,
                        noteCompared.content, noteCompared.category, noteCompared.createdTime,
                        noteCompared.updatedTime, noteCompared.status, noteCompared.isPinned(),
                        noteCompared.isStarred(), noteCompared.locked, noteCompared.location,
                        noteCompared.latitude, noteCompared.longitude, noteCompared.isArchived(),
                        noteCompared.isTrashed()});

        return result;
    }

    public String getLocked() {
        return locked;
    }

    public void setCreatedTime(String creation) {
        Long creationLong;
        try {
            // Long.parseLong throws NumberFormatException for null as well, so null, "" or "12a"
            // store null, while "1700" stores 1700L.
            creationLong = Long.parseLong(creation);
        } catch (NumberFormatException e) {
            creationLong = null;
        }
        this.createdTime = creationLong;
    }

    public String getSynced() { return synced; }

    /**
     * Follows the same parsing rule as setCreatedTime(String).
     */
    public void setUpdatedTime(String updated) {
        Long updatedLong;
        try {
            updatedLong = Long.parseLong(updated);
        } catch (NumberFormatException e) {
            updatedLong = null;
        }
        this.updatedTime = updatedLong;
    }

    public Long getUpdatedTime() {
        return this.updatedTime;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean isPinned() {
        // A null flag reads as false.
        return pinned != null ? pinned : false;

    }

    public void setLatitude(String latitude) {
        try {
            // Double.parseDouble throws NullPointerException on null; that case and unparsable
            // text both leave the current latitude unchanged.
            this.setLatitude(Double.parseDouble(latitude));
        } catch (NumberFormatException | NullPointerException e) {
            // Nothing to do
        }
    }

    public Boolean isStarred() {
        return starred != null ? starred : false;
    }

    public void setLongitude(String longitude) {
        try {
            // Unparsable text leaves the current longitude unchanged, but null input clears it to
            // null, unlike setLatitude(String).
            this.setLongitude(Double.parseDouble(longitude));
        } catch (NumberFormatException e) {
            // Nothing to do
        } catch (NullPointerException ne) {
            this.longitude = null;
        }
    }

    public String getContent() {
        return content;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Double getLatitude() {
        return this.latitude;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    public ItemInfo getCategory() {
        return this.category;
    }

    public Boolean isArchived() {
        return archived != null ? archived : false;
    }

    public Boolean isTrashed() {
        return trashed != null ? trashed : false;
    }

    public String getLocation() {
        return this.location;
    }

    public List getAttachments() {
        return this.attachments;
    }

    public List getThumbnails() {
        return this.thumbnails;
    }

    public List getFileAttachments() {
        return this.fileAttachments;
    }


    @Override
    public String toString() {
        return this.getDescription();
    }

    public List getImageAttachments() {
        return this.imageAttachments;
    }
}
