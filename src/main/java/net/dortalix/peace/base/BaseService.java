/*
 * Service base whose onBind returns null, so clients cannot bind to it.
 */
package net.dortalix.peace.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BaseService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
