/*
 * Collects province, city, district and a keyword for a store search. It is write-only, and any
 * field never set stays null.
 */
package net.dortalix.peace.entity;

/**
 * A store search; sent as the request data.
 */
public class SearchStoreEntity {
    private String province;
    private String city;
    private String district;
    private String store_keyword;

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStore_keyword(String store_keyword) {
        this.store_keyword = store_keyword;
    }
}
