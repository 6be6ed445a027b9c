/*
 * Carries the province, city and district codes of a search area as a Serializable object. Each
 * field has a getter and a setter and stays null until set.
 */
package net.dortalix.peace.entity;

import java.io.Serializable;

/**
 * The area a store search is limited to.
 */
public class SearchStoreIntentExtraEntity implements Serializable {
    /**
     * Java serialization matches fields by name, so renaming this field drops its value when
     * reading objects written under the old name.
     */
    private String pronviceCode;
    private String cityCode;
    private String districtCode;

    public String getPronviceCode() {
        return pronviceCode;
    }

    public void setPronviceCode(String pronviceCode) {
        this.pronviceCode = pronviceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }
}
