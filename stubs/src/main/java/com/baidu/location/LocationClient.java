// Stand-in for the Baidu location SDK (not served by any registry): once started it reports one fix
// to the registered listeners on the main thread. The fix comes from system properties
// peace.location.lat, .lon, .province, .city, .cityCode, .address (defaults: Hangzhou).
// Obfuscated names: b(listener) register listener, a(option) set option, h() start, i() stop.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void b(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void a(LocationClientOption option) {
        this.option = option;
    }

    public void h() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = fix();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.a(location);
                }
            }
        });
    }

    public void i() {
        started = false;
    }

    private BDLocation fix() {
        BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(System.getProperty("peace.location.lat", "30.274085"));
        location.longitude = Double.parseDouble(System.getProperty("peace.location.lon", "120.15507"));
        if (option == null || option.needAddress) {
            location.province = System.getProperty("peace.location.province", "浙江省");
            location.city = System.getProperty("peace.location.city", "杭州市");
            location.cityCode = System.getProperty("peace.location.cityCode", "179");
            location.address = System.getProperty("peace.location.address", "中国浙江省杭州市");
        }
        return location;
    }
}
