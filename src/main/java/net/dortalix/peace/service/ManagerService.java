/*
 * Keeps a background service that listens for finished downloads and device shutdown, and runs one
 * of three jobs chosen by an int extra. A finished download is handled only if it matches the id
 * stored under "upgrade_downloading_id" in default shared preferences and succeeded. The APK at a
 * fixed path in the public Downloads directory is then opened with an install intent, but only if
 * its package name and signatures match the installed app. On shutdown the service re-enables
 * BootReceiver, and like LocationService it restarts itself from onDestroy.
 */
package net.dortalix.peace.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.base.BaseService;
import net.dortalix.peace.business.AppUpgradeHelper;
import net.dortalix.peace.business.InfoBusiness;
import net.dortalix.peace.business.LaunchBusiness;
import net.dortalix.peace.common.AppKeys;

public class ManagerService extends BaseService {

	private String TAG = ManagerService.class.getSimpleName();

	/**
	 * Read from the AppKeys.IntentExtras.managerService extra: TASK_SYNC loads the config,
	 * TASK_UPDATE loads the city list and TASK_CLEANUP runs the upgrade check.
	 */
	public static final int TASK_SYNC = 100;
	public static final int TASK_UPDATE = 101;
	public static final int TASK_CLEANUP = 102;

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both ids default to 0, which stands for no recorded download, so a missing value on
			// either side ends the handler. A broadcast for any other download also ends it; for
			// example, a stored 42 and a received 43 return at once.
			long downloadingId = PreferenceManager.getDefaultSharedPreferences(HappyApp.getInstance() ).getLong("upgrade_downloading_id", 0);
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			if (downloadingId == 0 || downloadId == 0
					|| downloadingId != downloadId) {
				return;
			}
			
			DownloadManager dm = (DownloadManager) HappyApp.getInstance()
					.getSystemService(Context.DOWNLOAD_SERVICE);
			Query query = new Query();
			query.setFilterById(downloadingId);
			// The query is filtered to the one id, so moveToFirst is false when that download
			// record no longer exists.
			Cursor c = dm.query(query);
			if (c.moveToFirst()) {
				int status = c.getInt(c
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
				switch (status) {
				case DownloadManager.STATUS_SUCCESSFUL:
					// The file is found at this fixed name in the public Downloads directory, not
					// through the cursor's columns.
					String apkPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/kuaisliding.apk";
					// On a mismatch the file is left uninstalled and no message is shown.
					if (!hasMatchingSignature(HappyApp.getInstance(), apkPath)) {
						break;
					}
					Intent intentInstall = new Intent(Intent.ACTION_VIEW);
					intentInstall.setDataAndType(
							Uri.fromFile(new File(apkPath)),
							"application/vnd.android.package-archive");
					// NEW_TASK is needed because the install screen is started from the
					// application context rather than from an activity.
					intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					HappyApp.getInstance().startActivity(intentInstall);
					// 下载完成。
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * Returns true only when the archive can be parsed, carries signatures, has this app's package
	 * name, and its signature array equals the installed one element by element in the same order.
	 * A missing piece or a NameNotFoundException gives false.
	 */
	private static boolean hasMatchingSignature(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 接收关机广播
	 */
	private BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
				try {
					// Waits one second on the receiver's thread; an interrupt only prints the
					// trace, and the component is still enabled.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// DONT_KILL_APP keeps the process running while the component state changes.
				context.getPackageManager().setComponentEnabledSetting(
						new ComponentName(context, BootReceiver.class),
						PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

		// The receivers are registered at runtime, so they only hear broadcasts while this service
		// instance exists.
		IntentFilter filter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(downloadReceiver, filter);

		filter = new IntentFilter(Intent.ACTION_SHUTDOWN);
		registerReceiver(shutdownReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			int work = intent.getIntExtra(
					AppKeys.IntentExtras.managerService, 0);
			// Any other value, including the default 0, does nothing.
			switch (work) {
				case TASK_SYNC:
					new LaunchBusiness().loadConfig();
					break;
				case TASK_UPDATE:
					new InfoBusiness().loadCityList();
					break;
				case TASK_CLEANUP:
					new AppUpgradeHelper().checkUpgrade();
					break;
			}
		}
		return START_STICKY;
	}

	/**
	 * Scans up to Integer.MAX_VALUE running services for one whose class name equals
	 * ManagerService's fully qualified name. A null or empty list gives false.
	 */
	public static boolean isServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> servicelist = manager
				.getRunningServices(Integer.MAX_VALUE);
		if (servicelist == null || servicelist.size() == 0) {
			return false;
		}

		boolean isRunning = false;

		for (int i = 0; i < servicelist.size(); i++) {
			if (servicelist.get(i).service.getClassName().equals(
					ManagerService.class.getName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	@Override
	public void onDestroy() {
		// A fresh start request is issued before super.onDestroy, so a normal stop brings the
		// service back.
		startService(new Intent(this, ManagerService.class));
		super.onDestroy();
	}
}
