/*
 * Read-only pair of an int code and its text for a works category.
 */
package net.dortalix.peace.entity;

import java.io.Serializable;

public class WorksCategoryEntity implements Serializable {
    private int code;
    private String value;

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
