/*
 * Holds one edit entry read from JSON and orders entries by their edit time.
 */
package com.norletor.core.docmeta;

import com.norletor.util.JsonNode;

import java.io.Serializable;

public class EditRecord implements Serializable, Comparable {

    public String userId;
    public String userName;
    public String editTime;
    public String editPlace;
    public String editDevice;

    public EditRecord(JsonNode json) {
        this.userId = json.getString("userid");
        this.editTime = json.getString("edittime");
        this.editPlace = json.getString("editplace");
        this.userName = json.getString("username");
        this.editDevice = json.getString("editdevice");
    }

    /**
     * Compares editTime as text, which sorts by time only when all times share one fixed-width
     * format; a null editTime throws NullPointerException.
     */
    public int compareEditTime(EditRecord other) {
        return this.editTime.compareTo(other.editTime);
    }

    @Override
    public int compareTo(Object other) {
        // Passing anything other than an EditRecord throws ClassCastException.
        return this.compareEditTime((EditRecord) other);
    }
}
