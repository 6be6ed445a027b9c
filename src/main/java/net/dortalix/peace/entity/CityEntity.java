package net.dortalix.peace.entity;

import java.io.Serializable;

/**
 * A city of raw/cityarray or of the service city list.
 */
public class CityEntity implements Serializable {
    private String code;
    /**
     * The city name.
     */
    private String value;
    /**
     * Initial letter used to group the city list.
     */
    private String pingyin;
    /**
     * The city code the location service reports for this city.
     */
    private String b_code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPingyin() {
        return pingyin;
    }

    public void setPingyin(String pingyin) {
        this.pingyin = pingyin;
    }

    public String getB_code() {
        return b_code;
    }
}
