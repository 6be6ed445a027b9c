/*
 * Summarises one work: ids, a title, a single PhotoURLEntity with a separate photo count, and the
 * artist's id, name and avatar string plus an addV string. Accessors store and return values as
 * given.
 */
package net.dortalix.peace.entity;

import java.io.Serializable;

public class WorksEntity implements Serializable {
    private long works_id;
    private PhotoURLEntity photo;
    /**
     * Kept apart from photo, which holds only one entry, and nothing here ties the two, so a count
     * of 5 can sit beside a single photo.
     */
    private int photo_count;
    private String works_title;
    private long artist_id;
    private String artist_name;
    private String artist_avatar;
    /**
     * A string that is null until set, and nothing here limits its values.
     */
    private String addV;

    public long getWorks_id() {
        return works_id;
    }

    public void setWorks_id(long works_id) {
        this.works_id = works_id;
    }

    public PhotoURLEntity getPhoto() {
        return photo;
    }

    public void setPhoto(PhotoURLEntity photo) {
        this.photo = photo;
    }

    public int getPhoto_count() {
        return photo_count;
    }

    public void setPhoto_count(int photo_count) {
        this.photo_count = photo_count;
    }

    public String getWorks_title() {
        return works_title;
    }

    public void setWorks_title(String works_title) {
        this.works_title = works_title;
    }

    public long getArtist_id() {
        return artist_id;
    }

    public void setArtist_id(long artist_id) {
        this.artist_id = artist_id;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }

    public String getArtist_avatar() {
        return artist_avatar;
    }

    public void setArtist_avatar(String artist_avatar) {
        this.artist_avatar = artist_avatar;
    }

    public String getAddV() {
        return addV;
    }

    public void setAddV(String addV) {
        this.addV = addV;
    }
}
