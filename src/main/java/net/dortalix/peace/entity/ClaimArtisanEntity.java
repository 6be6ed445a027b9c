/*
 * Bundles a target user id, a phone string and two separate photo lists into one Serializable
 * value, read and written only through field-for-field getters and setters.
 */
package net.dortalix.peace.entity;

import java.io.Serializable;
import java.util.List;

public class ClaimArtisanEntity implements Serializable {
    /**
     * A long id that reads 0 until set.
     */
    private long target_artisan_user_id;
    private String phone;
    /**
     * Card and store photos are kept as distinct lists, and Java serialization of this object
     * succeeds only if each list implementation and its PhotoInfoEntity elements can be
     * serialized.
     */
    private List<PhotoInfoEntity> card_photos;
    private List<PhotoInfoEntity> store_photos;

    public long getTarget_artisan_user_id() {
        return target_artisan_user_id;
    }

    public void setTarget_artisan_user_id(long target_artisan_user_id) {
        this.target_artisan_user_id = target_artisan_user_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<PhotoInfoEntity> getCard_photos() {
        return card_photos;
    }

    public void setCard_photos(List<PhotoInfoEntity> card_photos) {
        this.card_photos = card_photos;
    }

    public List<PhotoInfoEntity> getStore_photos() {
        return store_photos;
    }

    public void setStore_photos(List<PhotoInfoEntity> store_photos) {
        this.store_photos = store_photos;
    }
}
