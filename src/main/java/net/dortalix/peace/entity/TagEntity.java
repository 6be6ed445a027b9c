/*
 * Describes one tag by int category, int id, name, a source string and an is_selected string, with
 * plain accessors, and nests an enum of source kinds.
 */
package net.dortalix.peace.entity;

import java.io.Serializable;

public class TagEntity implements Serializable {
    private int category;
    private int tag_id;
    private String tag_name;
    /**
     * Stored as a plain string rather than as SourceType, so nothing here checks its value against
     * the enum.
     */
    private String tag_source;
    private String is_selected;

    public String getIs_selected() {
        return is_selected;
    }

    public void setIs_selected(String is_selected) {
        this.is_selected = is_selected;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getTag_source() {
        return tag_source;
    }

    public void setTag_source(String tag_source) {
        this.tag_source = tag_source;
    }

    // 自定义标签还是系统标签
    public static enum SourceType {
        /**
         * The constant names are lowercase, so name() returns exactly "system" or "user".
         */
        system, user
    }
}
