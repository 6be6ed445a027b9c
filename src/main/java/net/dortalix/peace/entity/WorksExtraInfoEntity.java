/*
 * Holds the store, artisan and location details linked to a work as a Serializable value, plus a
 * nested pair of user-defined names. The region fields and the city code are independent strings,
 * and none is looked up from another.
 */
package net.dortalix.peace.entity;

import java.io.Serializable;

public class WorksExtraInfoEntity implements Serializable {
    private long store_id;
    private long artisan_user_id;
    private String store_name;
    private String artisan_name;
    private String province;// 省
    private String city;// 城市
    private String city_code;
    private String district;// 区县
    /**
     * Null until set, so read it with a null check before using its names.
     */
    private UserDefineEntity user_defined;

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public UserDefineEntity getUser_defined() {
        return user_defined;
    }

    public void setUser_defined(UserDefineEntity user_defined) {
        this.user_defined = user_defined;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public long getStore_id() {
        return store_id;
    }

    public void setStore_id(long store_id) {
        this.store_id = store_id;
    }

    /**
     * The accessor name drops "user": getArtisan_id and setArtisan_id read and write the
     * artisan_user_id field. Bean-property introspection therefore sees artisan_id, while anything
     * matching by field name sees artisan_user_id.
     */
    public long getArtisan_id() {
        return artisan_user_id;
    }

    public void setArtisan_id(long artisan_user_id) {
        this.artisan_user_id = artisan_user_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getArtisan_name() {
        return artisan_name;
    }

    public void setArtisan_name(String artisan_name) {
        this.artisan_name = artisan_name;
    }

    /**
     * Inner, non-static class, so creating an instance needs an enclosing WorksExtraInfoEntity,
     * and serializing it brings that outer object along. Its two names are kept apart from the
     * outer store_name and artisan_name, and nothing fills one pair from the other.
     */
    public class UserDefineEntity implements Serializable {
        private String store_name;
        private String artisan_name;

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getArtisan_name() {
            return artisan_name;
        }

        public void setArtisan_name(String artisan_name) {
            this.artisan_name = artisan_name;
        }

    }
}
