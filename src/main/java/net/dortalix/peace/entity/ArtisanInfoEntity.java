/*
 * Holds an artisan's profile as read from data: id, name, avatar, title, phone, store name and
 * address. Only the name can be changed after it is filled.
 */
package net.dortalix.peace.entity;

import java.io.Serializable;

public class ArtisanInfoEntity implements Serializable {
    /**
     * A long, unlike the int user_id of UserInfoEntity, so ids above Integer.MAX_VALUE fit here.
     */
    private long user_id;
    private String artist_name;
    private String artist_avatar;
    private String artist_title;
    private String artist_phone;
    private String store_name;
    private String address;

    public long getUser_id() {
        return user_id;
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

    public String getArtist_title() {
        return artist_title;
    }

    public String getArtist_phone() {
        return artist_phone;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getAddress() {
        return address;
    }
}
