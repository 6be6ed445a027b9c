/*
 * Carries the store side of an artisan application. It holds the region and city code and whether
 * the artisan has a fixed store. It also holds the chosen store's id, name, address, phone,
 * photos, hours, wifi and parking, or a typed-in name in Userdefine. Province, city, district,
 * city_code, fix_store and user_defined are write-only, while the store fields have both getters
 * and setters. A screen can therefore read back and edit the store part it has filled.
 */
package net.dortalix.peace.entity;

import java.io.Serializable;
import java.util.List;

public class JoinArtistExtraStoreEntity implements Serializable {
    private String province;
    private String city;
    private String district;
    private String city_code;
    /**
     * "Y" when the artisan works at a fixed store.
     */
    private String fix_store;
    /**
     * 0 when no listed store was set.
     */
    private long store_id;
    private String store_name;
    private String store_address;
    private String store_phone;
    /**
     * Holds PhotoInfoEntity items, while the reply type ApplyUpdateArtisanInfoExtraEntity holds
     * plain strings. The list is kept as passed, not copied.
     */
    private List<PhotoInfoEntity> store_photos;
    private String open_hours;
    private String is_wifi;
    private String is_park;
    /**
     * A store the user typed in that is not listed.
     */
    private Userdefine user_defined;

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public void setFix_store(String fix_store) {
        this.fix_store = fix_store;
    }

    public long getStore_id() {
        return store_id;
    }

    public void setStore_id(long store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_address() {
        return store_address;
    }

    public void setStore_address(String store_address) {
        this.store_address = store_address;
    }

    public String getStore_phone() {
        return store_phone;
    }

    public void setStore_phone(String store_phone) {
        this.store_phone = store_phone;
    }

    public List<PhotoInfoEntity> getStore_photos() {
        return store_photos;
    }

    public void setStore_photos(List<PhotoInfoEntity> store_photos) {
        this.store_photos = store_photos;
    }

    public String getOpen_hours() {
        return open_hours;
    }

    public void setOpen_hours(String open_hours) {
        this.open_hours = open_hours;
    }

    public String getIs_wifi() {
        return is_wifi;
    }

    public void setIs_wifi(String is_wifi) {
        this.is_wifi = is_wifi;
    }

    public String getIs_park() {
        return is_park;
    }

    public void setIs_park(String is_park) {
        this.is_park = is_park;
    }

    /**
     * Null unless set, when the store is a listed one.
     */
    public void setUser_defined(Userdefine user_defined) {
        this.user_defined = user_defined;
    }

    /**
     * An inner, non-static class, so each instance holds a reference to an outer
     * JoinArtistExtraStoreEntity and is created as outer.new Userdefine(). Java serialization
     * writes that outer object along with it, which works because the outer class is Serializable
     * too.
     */
    public class Userdefine implements Serializable {
        private String store_name;

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }
    }
}
