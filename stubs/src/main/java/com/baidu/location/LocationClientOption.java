// Stand-in for the Baidu location SDK (not served by any registry): location options under the
// SDK's obfuscated setter names (a(LocationMode) mode, a(String) coordinate type, a(int) scan span,
// a(boolean) need address, b open GPS, c location notify, e need description, f need POI list,
// h ignore cache exception, i ignore kill process, j enable simulated GPS).
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode mode;
    String coorType;
    int scanSpan;
    boolean needAddress;

    public void a(LocationMode mode) {
        this.mode = mode;
    }

    public void a(String coorType) {
        this.coorType = coorType;
    }

    public void a(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void a(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void b(boolean openGps) {
    }

    public void c(boolean locationNotify) {
    }

    public void e(boolean needLocationDescribe) {
    }

    public void f(boolean needPoiList) {
    }

    public void h(boolean ignoreCacheException) {
    }

    public void i(boolean ignoreKillProcess) {
    }

    public void j(boolean enableSimulateGps) {
    }
}
