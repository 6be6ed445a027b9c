/*
 * Describes a store as delivered: id, name, photos, contact and city, distance, rating, hours, and
 * flags for wifi, parking, certification and claimable artisans. Apart from setName, every field
 * is read-only once filled.
 */
package net.dortalix.peace.entity;

import java.io.Serializable;
import java.util.List;

public class StoreEntity implements Serializable {
    private long store_id;
    private String name;
    private String photo;
    /**
     * photo holds one string and photos a list of strings, each with its own getter.
     */
    private List<String> photos;
    private String address;
    private String phone;
    private String city;
    /**
     * A String rather than a number, so it is shown as given and no unit conversion happens here.
     */
    private String distance;
    /**
     * A float rating, 0.0 unless the data supplies one.
     */
    private float star;
    private String hours;
    /**
     * Kept as strings like the two flags below, not as booleans.
     */
    private String has_wifi;
    private String has_park;
    /**
     * "Y" for a certified store.
     */
    private String is_certificated;
    /**
     * "Y" when the store has artisans that can be claimed.
     */
    private String has_claim_artisan;

    public long getStore_id() {
        return store_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Returns the held list itself, so changes to it change this store.
     */
    public List<String> getPhotos() {
        return photos;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getCity() {
        return city;
    }

    public String getDistance() {
        return distance;
    }

    public float getStar() {
        return star;
    }

    public String getHours() {
        return hours;
    }

    public String getHas_wifi() {
        return has_wifi;
    }

    public String getHas_park() {
        return has_park;
    }

    public String getIs_certificated() {
        return is_certificated;
    }

    public String getHas_claim_artisan() {
        return has_claim_artisan;
    }
}
