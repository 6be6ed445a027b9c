/*
 * Checks for a newer app version, shows an upgrade dialog over the last tracked activity, and can
 * download the package through the system DownloadManager. checkUpgrade schedules fetchUpgradeInfo
 * through ThreadManager. That method first uses upgrade info cached in ConfigManager and otherwise
 * asks the server through CommunityBusiness. A forced upgrade is cached and shown on every check,
 * while an optional one is shown at most once per calendar day, based on the last check time
 * stored in ConfigManager. enqueueDownload saves the download id in the default shared preferences
 * under upgrade_downloading_id.
 */
package net.dortalix.peace.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;

import com.peace.help.utils.ThreadManager;
import com.peace.help.utils.ThreadManager.ThreadManagerCallBack;
import com.peace.help.utils.ThreadManager.ThreadManagerUiCallBack;
import com.peace.help.utils.ThreadManager.ThreadState;
import com.peace.help.utils.TimeUtil;

import java.io.File;
import java.util.Date;
import java.util.List;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.callback.UpgradeCallback;
import net.dortalix.peace.entity.result.CheckUpgradeResultEntity.CheckUpgradeDataEntity;
import net.dortalix.peace.manager.ConfigManager;
import net.dortalix.peace.ui.view.UpgradeDialog;
import net.dortalix.peace.utils.PhoneUtils;

public class AppUpgradeHelper {
	
	/** 关闭应用程序（目前仅仅是关闭全部Activity） **/
	public void finishAllActivities() {
		// Walks the activity list from the end, so the most recently added activities finish
		// first; a failure on one is ignored so the rest are still finished.
		List<Activity> activityList = HappyApp.getInstance().getActivities();
		for(int i = activityList.size() - 1; i >= 0; i--) {
			if(activityList.get(i) != null) {
				try {
					activityList.get(i).finish();
				} catch (Exception e) {

				}
			}
		}
	}
	
	/** 是否有多个页面在启动  **/
	public boolean hasMultipleActivities() {
		List<Activity> activityList = HappyApp.getInstance().getActivities();
		// True only for two or more tracked activities; an empty list or a single activity gives
		// false.
		if(activityList.size() > 1) {
			return true;
		}
		return false;
	}
	
	public void checkUpgrade() {
		// The first callback is empty; the second one runs fetchUpgradeInfo, with 2000L passed as
		// the delay in the last argument.
		ThreadManager.getInstance().putShortTimeUiDelayed(new ThreadManagerCallBack() {

			@Override
			public void threadCallBack(ThreadState state) {
				
			}
		}, new ThreadManagerUiCallBack() {

			@Override
			public void threadUiCallBack(ThreadState state) {
				fetchUpgradeInfo();
			}
		}, "检测客户端升级 ", 2000L);
	}
	
	private void fetchUpgradeInfo() {
		CheckUpgradeDataEntity upd = ConfigManager.getInstance().getUpgradeInfo();
		// In this class only forced upgrades are saved with saveUpgradeInfo, so a cached version
		// newer than the installed one shows the dialog without contacting the server.
		if(upd != null 
				&& upd.getVersion_code() > PhoneUtils.getVersionCode()) {
			this.showUpgradeDialog(upd);
		} else {
			new CommunityBusiness().checkUpgrade(HappyApp.getInstance(), PhoneUtils.getVersionCode(), new UpgradeCallback() {
				
				@Override
				public void onUpgradeResult(CheckUpgradeDataEntity data, int errorCode, String errorMsg) {
					// 5020 ends the check silently; any other code than 2000, or null data, also
					// shows nothing.
					if(errorCode == 5020){
						return;
					}
					if(data != null && errorCode == 2000){
						// A forced upgrade is cached so that later checks show the dialog from the
						// stored entry.
						if("Y".equalsIgnoreCase(data.getForce_upgrade())){
							ConfigManager.getInstance().saveUpgradeInfo(data);
							showUpgradeDialog(data);
						} else {
							// Compares the yyyy-MM-dd strings of the last check and of now. If the
							// last check was yesterday, the strings differ, so the time is saved
							// and the dialog shows. A second optional result on the same day then
							// matches and is skipped.
							long lastCheckTime = ConfigManager.getInstance().getLastCheckTime();
							String lastDateSt = TimeUtil.toStrDateFromUtilDateByFormat(new Date(lastCheckTime), "yyyy-MM-dd");
							String nowDateSt = TimeUtil.toStrDateFromUtilDateByFormat(new Date(System.currentTimeMillis()), "yyyy-MM-dd");
							if(!lastDateSt.equalsIgnoreCase(nowDateSt)){
								ConfigManager.getInstance().saveLastCheckTime(System.currentTimeMillis());
								showUpgradeDialog(data);
							}
						}
					}
				}
			});
		}
	}
	
	public void showUpgradeDialog(CheckUpgradeDataEntity upd) {
		UpgradeDialog updateDialog = new UpgradeDialog();
		List<Activity> activityList = HappyApp.getInstance().getActivities();
		// The dialog is attached to the last activity in the list; with no activities, nothing is
		// shown.
		if(!activityList.isEmpty()) {
			updateDialog.show(activityList.get(activityList.size() - 1), upd);
		}
	}
	
	public void downloadApk(String downUrl, String memo) {
		// Any exception from enqueueDownload is printed and otherwise ignored, so callers get no
		// signal of failure.
		try {
			enqueueDownload(downUrl, memo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public void enqueueDownload(String downUrl, String memo) throws Exception {
		DownloadManager downloadManager = (DownloadManager) HappyApp
				.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
		// The file name is fixed, and any earlier file with that name in the public Downloads
		// folder is deleted first, so the name is free for the new download.
		String apkPath = Environment.getExternalStorageDirectory()
				+ "/" + Environment.DIRECTORY_DOWNLOADS + "/kuaisliding.apk";
 		File apkFile = new File(apkPath);
		apkFile.delete();
		Uri uri = Uri.parse(downUrl);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// Mobile data and Wi-Fi are allowed, but roaming is not.
		request.setAllowedNetworkTypes(Request.NETWORK_MOBILE
				| Request.NETWORK_WIFI);
		request.setAllowedOverRoaming(false);
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// The MIME type is looked up from the URL's file extension; a URL without a known
		// extension yields null.
		String mimeString = mimeTypeMap
				.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downUrl));
		request.setMimeType(mimeString);
		// API level 11 and above use the visibility setting that keeps the notification after
		// completion; older levels fall back to the running-notification flag.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		} else {
			request.setShowRunningNotification(true);
		}
		request.setVisibleInDownloadsUi(true);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
				"kuaisliding.apk");
		request.setTitle(memo);
		// The id returned by enqueue is stored with commit, which writes synchronously, under
		// upgrade_downloading_id.
		long requestId = downloadManager.enqueue(request);
		PreferenceManager.getDefaultSharedPreferences(HappyApp.getInstance())
				.edit().putLong("upgrade_downloading_id", requestId).commit();
	}
}
