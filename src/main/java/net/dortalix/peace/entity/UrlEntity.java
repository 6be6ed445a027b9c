/*
 * Adds a title and a url_show string to BaseEntity.
 */
package net.dortalix.peace.entity;

import java.io.Serializable;

public class UrlEntity extends BaseEntity implements Serializable {
    private String title;
    private String url_show;

    public String getUrl_show() {
        return url_show;
    }

    /**
     * Returns this so calls can chain, as in new UrlEntity().setTitle(t).setUrl_show(u).
     */
    public UrlEntity setUrl_show(String url_show) {
        this.url_show = url_show;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public UrlEntity setTitle(String title) {
        this.title = title;
        return this;
    }
}
