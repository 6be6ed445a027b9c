/*
 * Read-only pair of an int code and its text, 0 and null when absent.
 */
package net.dortalix.peace.entity;

import java.io.Serializable;

/**
 * 作品项目：代码与名称
 */
public class WorkServiceEntity implements Serializable {
    private int code;
    private String value;

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
