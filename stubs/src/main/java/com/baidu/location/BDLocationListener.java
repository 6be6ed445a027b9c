// Stand-in for the Baidu location SDK (not served by any registry): a(BDLocation) is the
// (obfuscated) onReceiveLocation.
package com.baidu.location;

public interface BDLocationListener {

    void a(BDLocation location);
}
