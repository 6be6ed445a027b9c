/*
 * Holds province, city, city code and coordinates of a location fix. The coordinates can be set
 * but not read back through this class.
 */
package net.dortalix.peace.entity;

/**
 * The last location fix, kept in the preferences.
 */
public class LocationEntity {
    private String province;
    private String city;
    private String cityCode;
    /**
     * Latitude and longitude are doubles, 0.0 until set, so 0.0 cannot be told apart from a fix at
     * that value.
     */
    private double lat;
    private double lon;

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

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
