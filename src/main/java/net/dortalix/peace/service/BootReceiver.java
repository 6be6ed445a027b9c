/*
 * Reacts only to the boot-completed broadcast, starting ManagerService and then LocationService;
 * any other action is ignored.
 */
package net.dortalix.peace.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 开机广播：开机后启动后台服务
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            context.startService(new Intent(context, ManagerService.class));

            Intent locationIntent = new Intent(context, LocationService.class);
            // The extra under INTENT_KEY_WORK carries WORK_START to LocationService.
            locationIntent.putExtra(LocationService.INTENT_KEY_WORK, LocationService.WORK_START);
            context.startService(locationIntent);
        }
    }
}
