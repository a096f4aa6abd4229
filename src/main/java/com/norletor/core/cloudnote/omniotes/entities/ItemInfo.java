/*
 * Mutable record of a numbered item with label, summary and detail text, used by NoteInfo as a
 * note's category.
 */
package com.norletor.core.cloudnote.omniotes.entities;

public class ItemInfo {

    /**
     * An Integer so it can be null; the no-argument constructor leaves it and all three strings
     * null.
     */
    private Integer itemId;
    private String label;
    private String summary;
    private String detail;

    public ItemInfo() {
    }

    /**
     * Assigns all four fields directly, without checks.
     */
    public ItemInfo(Integer itemId, String label, String summary, String detail) {
        this.itemId = itemId;
        this.label = label;
        this.summary = summary;
        this.detail = detail;
    }

    public Integer getItemId() {
        return itemId;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public void setLabel(String label) { this.label = label; }

    public String getLabel() { return label; }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}
