// Stand-in for the Baidu location SDK (not served by any registry): one location fix, under the
// SDK's obfuscated getter names: d() latitude, e() longitude, r() has an address, t() address,
// u() province, v() city, w() Baidu city code.
package com.baidu.location;

public class BDLocation {

    double latitude;
    double longitude;
    String address;
    String province;
    String city;
    String cityCode;

    public double d() {
        return latitude;
    }

    public double e() {
        return longitude;
    }

    public boolean r() {
        return city != null && city.length() > 0;
    }

    public String t() {
        return address;
    }

    public String u() {
        return province;
    }

    public String v() {
        return city;
    }

    public String w() {
        return cityCode;
    }
}
