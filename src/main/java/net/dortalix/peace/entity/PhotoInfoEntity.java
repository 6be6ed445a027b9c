/*
 * Describes one photo as a Serializable value with plain accessors, holding a remote url string, a
 * local url string, a size, a name, a success flag and pixel dimensions.
 */
package net.dortalix.peace.entity;

import java.io.Serializable;

public class PhotoInfoEntity implements Serializable {
    private String img_url;
    /**
     * Kept beside img_url so one object can carry a local and a remote location at once, and
     * neither is filled from the other.
     */
    private String img_url_local;
    private long img_size;
    private String img_name;
    /**
     * Starts false explicitly, and only setSuccessed changes it.
     */
    private boolean successed = false;
    /**
     * Width and height default to 0 until set, so any ratio computed from them must guard against
     * division by zero.
     */
    private int width;
    private int height;

    public boolean isSuccessed() {
        return successed;
    }

    public void setSuccessed(boolean successed) {
        this.successed = successed;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public long getImg_size() {
        return img_size;
    }

    public void setImg_size(long img_size) {
        this.img_size = img_size;
    }

    public String getImg_name() {
        return img_name;
    }

    public void setImg_name(String img_name) {
        this.img_name = img_name;
    }

    public String getImg_url_local() {
        return img_url_local;
    }

    public void setImg_url_local(String img_url_local) {
        this.img_url_local = img_url_local;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
