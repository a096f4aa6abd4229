/*
 * Mutable holder for a label's id, name, color and icon, with no constructor logic or validation.
 */
package com.norletor.core.cloudnote.omniotes.entities;

public class LabelInfo {
    private Integer labelId;
    private String name;
    /**
     * Color and icon are kept as strings, and no format is checked when they are set.
     */
    private String color;
    private String icon;

    public Integer getLabelId() {
        return labelId;
    }

    public void setLabelId(Integer labelId) {
        this.labelId = labelId;
    }

    public void setName(String name) { this.name = name; }

    public String getName() { return name; }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }
}
