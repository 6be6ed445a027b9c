/*
 * Extends WebView so pages can drive the app through "cmd:" links, and lets the app report results
 * back to those pages. The WebViewClient installed by initSettings catches each "cmd" URL. When
 * the current page passes ServerConfig.isOwnPage, it hands the URL to handleCommand and then to
 * any UrlCommandListener. handleCommand matches the URL against the prefix constants and opens
 * activities, starts payments, follows users or logs events. Results go back to the page through
 * sendCommand, which appends a command to the current URL's fragment. refreshUrl reloads the page
 * with the login token as its sid parameter and an update fragment, and onScrollChanged reports
 * top, bottom or middle positions to an OnScrollChangeListener.
 */
package net.dortalix.peace.ui.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peace.help.LogHelp;
import com.peace.help.O2OHelp;
import com.peace.help.utils.AlertUtils;
import com.peace.help.utils.ThreadManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.PushBusiness;
import net.dortalix.peace.business.FollowBusiness;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.business.AlbumPickBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.CommonConstants;
import net.dortalix.peace.common.ServerConfig;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.BitmapDetailEntity;
import net.dortalix.peace.entity.ShareInfoEntity;
import net.dortalix.peace.entity.UrlEntity;
import net.dortalix.peace.entity.result.PayResult;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.ui.activity.BitmapDetailActivity;
import net.dortalix.peace.ui.activity.BlankWebActivity;
import net.dortalix.peace.ui.activity.ClaimArtisanActivity;
import net.dortalix.peace.ui.activity.CommonWebActivity;
import net.dortalix.peace.ui.activity.DiaryDetailActivity;
import net.dortalix.peace.ui.activity.EditDiaryActivity;
import net.dortalix.peace.ui.activity.EditHelpActivity;
import net.dortalix.peace.ui.activity.EditProfileActivity;
import net.dortalix.peace.ui.activity.EditWorksActivity;
import net.dortalix.peace.ui.activity.FeedbackActivity;
import net.dortalix.peace.ui.activity.InfoDetailActivity;
import net.dortalix.peace.ui.activity.LoginActivity;
import net.dortalix.peace.ui.activity.PersonalDetailsActivity;
import net.dortalix.peace.ui.activity.QuestionDetailActivity;
import net.dortalix.peace.ui.activity.StoreDetailActivity;
import net.dortalix.peace.ui.activity.WorksDetailsActivity;
import net.dortalix.peace.utils.AppUtils;

import org.json.JSONObject;

public class ShowWebView2 extends WebView {
	private String TAG = ShowWebView2.class.getSimpleName();
	/**
	 * Starts true; while false, the interceptor skips its cmd, mailto and tel handling, and every
	 * URL takes the default WebViewClient path.
	 */
	private boolean autoUrl = true;
	/**
	 * Notified after handleCommand for each intercepted cmd URL from an own page; null means no
	 * notification.
	 */
	private UrlCommandListener urlCommandListener;
	/**
	 * Package-private and set through setOnScrollChangeListener; while null, onScrollChanged
	 * reports nothing.
	 */
	OnScrollChangeListener scrollChangeListener;

	/**
	 * Command prefixes, matched with startsWith in handleCommand; for the ones ending in '=',
	 * everything after the prefix is the argument.
	 */
	private final String storeIdCmd = "cmd:detail/store_id=";
	private final String userIdCmd = "cmd:detail/user_id=";
	private final String editUserCmd = "cmd:edit/user_id=";
	private final String followUserCmd = "cmd:follow/user_id=";
	private final String unfollowUserCmd = "cmd:unfollow/user_id=";
	private final String workIdCmd = "cmd:detail/work_id=";
	private final String diaryIdCmd = "cmd:detail/diary_id=";
	private final String questionIdCmd = "cmd:detail/question_id=";
	private final String infoIdCmd = "cmd:detail/info_id=";
	private final String publishWorkCmd = "cmd:publish/work";
	private final String publishDiaryCmd = "cmd:publish/diary";
	private final String publishQuestionCmd = "cmd:publish/question";
	private final String linkUrlCmd = "cmd:link/url=";
	private final String linkAllUrlCmd = "cmd:link_all/url=";
	/**
	 * Fragment marker appended by refreshUrl, followed by a millisecond timestamp.
	 */
	private final String updateSuffix = "/update/";
	private final String shareInfoCmd = "cmd:share/share_info=";
	private final String opinionCmd = "cmd:opinion";
	private final String bitmapInfoCmd = "cmd:bitmap/bitmap_info=";
	private final String claimUserCmd = "cmd:claim/user_id=";
	private final String gpsAddrCmd = "cmd:gps/addr=";
	private final String addPhotosCmd = "cmd:add_photos/max_number=";
	private final String alipayCmd = "cmd:pay/alipay=";
	private final String wechatPayCmd = "cmd:pay/wechatpay=";
	private final String closeCmd = "cmd:close";

	/**
	 * Every constructor calls initSettings right after super, so the settings, URL interceptor and
	 * user agent are set before any page can load.
	 */
	public ShowWebView2(Context context) {
		super(context);
		initSettings();
	}

	public ShowWebView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettings();
	}

	public ShowWebView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSettings();
	}

	public ShowWebView2(Context context, AttributeSet attrs, int defStyle,
			boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		initSettings();
	}

	public boolean isAutoUrl() {
		return autoUrl;
	}

	public void setAutoUrl(boolean autoUrl) {
		this.autoUrl = autoUrl;
	}

	public void setUrlCmd(UrlCommandListener listener) {
		urlCommandListener = listener;
	}

	/**
	 * 将url 参数拆分成列表
	 * 
	 * @param str
	 *            aa=11&bb=22&cc=33
	 */
	public List<String> parseParams(String str) {
		// Splits on '&' and returns one entry per non-empty segment; an empty or null input gives
		// an empty list, never null.
		List<String> resultList = new ArrayList<String>();

		if (!TextUtils.isEmpty(str)) {
			String[] strlist = str.split("&");
			if (strlist != null) {
				for (int i = 0; i < strlist.length; i++) {
					if (!TextUtils.isEmpty(strlist[i])) {
						// lastIndexOf splits at the final '=', so "a=b=c" yields key "a=b" and
						// value "c".
						int index = strlist[i].lastIndexOf("=");
						if (index >= 0) {// =号存在
							String key = strlist[i].substring(0, index);

							try {
								// Key and decoded value are concatenated with no separator, so
								// "aa=11&bb=%2F" gives ["aa11", "bb/"]; a segment whose value
								// fails to decode is dropped.
								resultList.add(strlist[i].substring(0, index)
										+ URLDecoder.decode(
												strlist[i]
														.substring(index + 1),
												"UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							}

						} else {// =号不存在
							// Segments without '=' are kept verbatim.
							resultList.add(strlist[i]);
						}
					}
				}

			}
		}

		return resultList;
	}

	/**
	 * 处理url命令
	 */
	public boolean handleCommand(String url) {
		// Returns true only when a branch below marks the command handled; an unknown prefix
		// returns false.
		boolean isProcessed = false;
		if (!TextUtils.isEmpty(url)) {
			LogHelp.i(TAG, "url = " + url);
			// The parsed list only gates dispatch: a URL made only of '&' characters produces no
			// entries, and nothing runs.
			List<String> arrs = parseParams(url);
			if (arrs != null && arrs.size() > 0) {
				// Only the first matching prefix in this else-if chain runs; the unfollow and
				// opinion checks further down sit outside the chain.
				if (url.startsWith("cmd:login")) {
					Intent intent = new Intent(getContext(), LoginActivity.class);
					getContext().startActivity(intent);
					isProcessed = true;
				} else if (url.startsWith("cmd:um_dot/")) {
					// Example: "cmd:um_dot/event_id=share&key=from&value=home" sets event_id
					// "share", key "from", value "home". A segment with no '=' is taken whole,
					// because lastIndexOf returns -1 and -1 + 1 is 0.
					String[] strlist = url.split("&");
					String event_id = null, key = null, value = null;
					if (strlist != null) {
						for (int i = 0; i < (strlist.length); i++) {
							try {
								// event_id is tested first because the checks are plain substring
								// matches; a segment is assigned to at most one of the three
								// variables.
								if (strlist[i].contains("event_id")) {
									event_id = strlist[i].substring(strlist[i]
											.lastIndexOf("=") + "=".length());
								} else if (strlist[i].contains("key")) {
									key = strlist[i].substring(strlist[i]
											.lastIndexOf("=") + "=".length());
								} else if (strlist[i].contains("value")) {
									value = strlist[i].substring(strlist[i]
											.lastIndexOf("=") + "=".length());
								}

							} catch (Exception e) {
							}
						}

						// Without a key, only the event id is recorded; with one, the key and
						// value (possibly null) go along.
						if (TextUtils.isEmpty(key)) {
							PushBusiness.recordSimpleEvent(event_id);
						} else {
							PushBusiness.recordEvent(event_id, key, value);
						}
					}
					isProcessed = true;
				} else if (url.startsWith(closeCmd)) {
					// Finishes the hosting Activity; with any other Context the command is still
					// reported as handled.
					if (getContext() instanceof Activity) {
						((Activity) getContext()).finish();
					}
					isProcessed = true;
				} else if (url.startsWith(alipayCmd)) {
					try {
						// The order string follows the prefix and is URL-decoded once; any
						// exception here is printed and the command still counts as handled.
						final String payInfo = URLDecoder.decode(
								url.substring(alipayCmd.length()),
								"UTF-8");
						ThreadManager.ThreadManagerCallBack managerCallBack = new ThreadManager.ThreadManagerCallBack() {
							
							@Override
							public void threadCallBack(ThreadManager.ThreadState state) {
								com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(
										(Activity) getContext());
								// PayTask.pay runs in the background callback; the raw result goes
								// into the payResult field, which the UI callback reads next.
								payResult = alipay.pay(payInfo, false);
							}
						};
						ThreadManager.ThreadManagerUiCallBack managerUiCallBack = new ThreadManager.ThreadManagerUiCallBack() {
							
							@Override
							public void threadUiCallBack(ThreadManager.ThreadState state) {
								PayResult result = new PayResult(payResult);
								result.getResult();
								String resultStatus = result.getResultStatus();
								LogHelp.i(TAG, "阿里支付结果 ="+payResult+"  "+resultStatus);
								// Reports the status back to the page as fragment
								// "/pay_result/ali_code=<status>" through sendCommand.
								sendCommand("/pay_result/ali_code="+resultStatus);
							}
						};
						ThreadManager.getInstance().putShortTimeUi(managerCallBack, managerUiCallBack,"支付宝充值");

					} catch (Exception e) {
						e.printStackTrace();
					}
					isProcessed = true;
				} else if (url.startsWith(wechatPayCmd)) {
					IWXAPI msgApi = WXAPIFactory.createWXAPI(getContext(),
							"WECHAT_APP_ID");
					// Proceeds only when the installed client reports an API level at least this
					// constant; otherwise a toast suggests the other payment option.
					if (msgApi.getWXAppSupportAPI() >= 570425345) {
						msgApi.registerApp("WECHAT_APP_ID");
						try {
							int index = url.indexOf(wechatPayCmd);
							// indexOf finds the prefix at 0 here because startsWith matched, so
							// the substring is the URL-decoded JSON order.
							String data = URLDecoder.decode(
									url.substring(index + wechatPayCmd.length()),
									"UTF-8");
							final PayReq req = new PayReq();
							// All seven keys must be present; a missing one throws JSONException,
							// which is caught, so no request is sent but the command is still
							// handled.
							JSONObject json = new JSONObject(data);
							req.appId = json.getString("appid");
							req.partnerId = json.getString("partnerid");
							req.prepayId = json.getString("prepayid");
							req.nonceStr = json.getString("noncestr");
							req.timeStamp = json.getString("timestamp");
							req.packageValue = json.getString("package");
							req.sign = json.getString("sign");
							req.extData = "app data";
							msgApi.sendReq(req);

						} catch (Exception e) {
							e.printStackTrace();
						}

						isProcessed = true;
					} else {
						AlertUtils.showToast(getContext(), "你未安装微信，用支付宝支付吧~");
						isProcessed = true;

					}
				} else if (url.startsWith(gpsAddrCmd)) {
					try {
						// Example: "cmd:gps/addr=31.2,121.4%26poiname%3DPark" decodes to
						// "31.2,121.4&poiname=Park" and becomes "geo:31.2,121.4?q=Park".
						Uri uri = Uri.parse("geo:"
								+ URLDecoder
										.decode(url.substring(gpsAddrCmd
												.length()), "UTF-8")
										.replaceAll("&poiname=", "?q="));
						Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
						// A missing map app or bad URI lands in the empty catch, and the command
						// is still reported as handled.
						getContext().startActivity(mapIntent);
					} catch (Exception e) {
					}
					isProcessed = true;
				} else if (url.startsWith(addPhotosCmd)) {
					// cmd:add_photos/max_number=6
					String maxnum = url.substring(addPhotosCmd.length());
					AlbumPickBusiness picker = new AlbumPickBusiness();
					// The context must be an Activity, and the remainder must parse as an int; a
					// NumberFormatException from parseInt is not caught in this method.
					picker.openLocalAlbum((Activity) getContext(), Integer.parseInt(maxnum));
					isProcessed = true;
				} else if (url.startsWith(publishWorkCmd)) {
					getContext().startActivity(
							new Intent(getContext(), EditWorksActivity.class));
					isProcessed = true;
				} else if (url.startsWith(publishDiaryCmd)) {
					getContext().startActivity(
							new Intent(getContext(), EditDiaryActivity.class));
					isProcessed = true;
				} else if (url.startsWith(publishQuestionCmd)) {
					getContext().startActivity(
							new Intent(getContext(), EditHelpActivity.class));
					isProcessed = true;
				} else if (url.startsWith(storeIdCmd)) {
					// cmd:detail/store_id=12
					String store_id = url.substring(storeIdCmd.length());
					Intent intent = new Intent(getContext(),
							StoreDetailActivity.class);
					intent.putExtra(CommonConstants.Extras.STORE_ID, store_id);
					getContext().startActivity(intent);
					isProcessed = true;
				} else if (url.startsWith(shareInfoCmd)) {
					// cmd:share/share_info=
					String data = url.substring(shareInfoCmd.length());
					ShareInfoEntity shareInfoEntity = null;
					try {
						shareInfoEntity = O2OHelp.getInstance().json2Object(
								URLDecoder.decode(data, "UTF-8"),
								ShareInfoEntity.class);

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}

					if (shareInfoEntity != null) {
						SharePopup dialog = new SharePopup(
								(Activity) getContext(), true, shareInfoEntity);
					}

					isProcessed = true;
				} else if (url.startsWith(userIdCmd)) {
					// cmd:detail/user_id=12
					String user_id = url.substring(userIdCmd.length());
					Intent intent = new Intent(getContext(),
							PersonalDetailsActivity.class);
					intent.putExtra(CommonConstants.Extras.USER_ID, user_id);
					getContext().startActivity(intent);
					isProcessed = true;
				} else if (url.startsWith(claimUserCmd)) {
					// cmd:claim/user_id=12
					// 用户

					String userid = url.substring(claimUserCmd.length());
					// An empty user id opens nothing and leaves isProcessed false.
					if (!TextUtils.isEmpty(userid)) {
						Intent intent = new Intent(getContext(),
								ClaimArtisanActivity.class);
						intent.putExtra(CommonConstants.Extras.USER_ID, userid);
						getContext().startActivity(intent);
						isProcessed = true;
					}
				} else if (url.startsWith(workIdCmd)) {
					// cmd:detail/work_id=12
					// 作品
					String work_id = url.substring(workIdCmd.length());
					Intent intent = new Intent(getContext(),
							WorksDetailsActivity.class);
					intent.putExtra(CommonConstants.Extras.WORK_ID, work_id);
					getContext().startActivity(intent);
					isProcessed = true;
				} else if (url.startsWith(diaryIdCmd)) {
					// cmd:detail/diary_id=12
					// 日记
					String diary_id = url.substring(diaryIdCmd.length());
					Intent intent = new Intent(getContext(),
							DiaryDetailActivity.class);
					intent.putExtra(CommonConstants.Extras.DIARY_ID, diary_id);
					getContext().startActivity(intent);
					isProcessed = true;
				} else if (url.startsWith(questionIdCmd)) {
					// cmd:detail/question_id=12
					// 问题
					String question_id = url.substring(questionIdCmd.length());
					Intent intent = new Intent(getContext(),
							QuestionDetailActivity.class);
					intent.putExtra(CommonConstants.Extras.QUESTION_ID, question_id);
					getContext().startActivity(intent);
					isProcessed = true;
				} else if (url.startsWith(infoIdCmd)) {
					// cmd:detail/info_id=12
					// 资讯

					String info_id = url.substring(infoIdCmd.length());
					Intent intent = new Intent(getContext(),
							InfoDetailActivity.class);
					intent.putExtra(CommonConstants.Extras.INFO_ID, info_id);
					getContext().startActivity(intent);
					isProcessed = true;
				} else if (url.startsWith(editUserCmd)) {
					// cmd:edit/user_id=12
					// 编辑资料

					String userId = url.substring(editUserCmd.length());
					Intent intent = new Intent(getContext(),
							EditProfileActivity.class);
					intent.putExtra(CommonConstants.Extras.USER_ID, userId);
					getContext().startActivity(intent);
					isProcessed = true;
				} else if (url.startsWith(linkUrlCmd)) {
					String showUrl = url.substring(linkUrlCmd.length());
					UrlEntity urlEntity = new UrlEntity().setUrl_show(showUrl);
					getContext().startActivity(
							new Intent(getContext(), CommonWebActivity.class)
									.putExtra(CommonConstants.Extras.URL_ENTITY, urlEntity));
					isProcessed = true;
				} else if (url.startsWith(linkAllUrlCmd)) {
					String showUrl = url.substring(linkAllUrlCmd.length());
					UrlEntity urlEntity = new UrlEntity().setUrl_show(showUrl);
					getContext().startActivity(
							new Intent(getContext(), BlankWebActivity.class)
									.putExtra(CommonConstants.Extras.URL_ENTITY, urlEntity));
					isProcessed = true;
				} else if (url.startsWith(bitmapInfoCmd)) {
					// cmd:bitmap/bitmap_info=
					String bitmap_info = url.substring(bitmapInfoCmd.length());
					// The remainder is parsed as JSON without URL-decoding; the command counts as
					// handled only if parsing gives an entity.
					BitmapDetailEntity bitmapDetailEntity = O2OHelp
							.getInstance().json2Object(bitmap_info,
									BitmapDetailEntity.class);
					if (bitmapDetailEntity != null) {
						getContext().startActivity(
								new Intent(getContext(),
										BitmapDetailActivity.class).putExtra(
										CommonConstants.Extras.BITMAP_DETAIL, bitmapDetailEntity));
						isProcessed = true;
					}
				} else if (url.startsWith(followUserCmd)) {
					try {
						// When checkLogin fails, handleCommand returns false at once. This branch
						// never sets isProcessed, so a follow command also returns false after the
						// request is sent.
						if (!(new LoginBusiness()).checkLogin((Activity) getContext())) {
							return false;
						}
						// A non-numeric id throws inside the try and is swallowed; on success the
						// page receives "/follow/ok", and failures are ignored.
						int followUserId = Integer.parseInt(url
								.substring(followUserCmd.length()));
						(new FollowBusiness()).follow(followUserId,
								new ResponseCallback<BaseReplyEntity>() {
									@Override
									public void onSuccess(BaseReplyEntity r) {
										sendCommand("/follow/ok");
									}

									@Override
									public void onFailure(StateException e) {
									}
								});
					} catch (Exception e) {
					}
				}
				// Evaluated after the chain regardless of earlier matches; unlike follow, there is
				// no login check, and isProcessed stays unchanged.
				if (url.startsWith(unfollowUserCmd)) {
					try {
						int unfollowUserId = Integer.parseInt(url
								.substring(unfollowUserCmd.length()));
						(new FollowBusiness()).unfollow(unfollowUserId,
								new ResponseCallback<BaseReplyEntity>() {

									@Override
									public void onSuccess(BaseReplyEntity r) {
										sendCommand("/unfollow/ok");
									}

									@Override
									public void onFailure(StateException e) {
									}
								});
					} catch (Exception e) {
					}
				}
				// Also outside the chain; "cmd:opinion" opens feedback and marks the command
				// handled.
				if (url.startsWith(opinionCmd)) {
					// cmd:opinion
					getContext().startActivity(
							new Intent(getContext(), FeedbackActivity.class));
					isProcessed = true;
				}

			}
		}
		return isProcessed;
	}

	/**
	 * Set by the background pay callback and read by the UI callback; it is shared instance state,
	 * so overlapping payments write to the same field.
	 */
	String payResult;

	/**
	 * Webview 给服务端发送命令
	 * 
	 * @param url
	 */
	public void sendCommand(String url) {
		// A null current URL becomes empty, so the result is just "#" plus the command.
		String curUrl = getUrl();
		if (curUrl == null) {
			curUrl = "";
		}
		// 是否包含命令
		if (!curUrl.contains("#")) {
			curUrl += "#";
		}

		String send = curUrl + url;
		LogHelp.i(TAG, "响应反馈命令 = " + send);
		loadUrl(send);
	}

	/**
	 * 更新Url
	 */
	public void refreshUrl() {
		// Does nothing when no page URL is set; the sid rewrite happens only with a non-empty
		// token on a ServerConfig own page.
		String url = getUrl();
		if (!TextUtils.isEmpty(url)) {
			String sid = LoginManager.getInstance().getToken();
			if (!TextUtils.isEmpty(sid) && ServerConfig.isOwnPage(url)) {
				if (url == null) {
					url = "";
				}
				// This tests for "sid" anywhere in the URL, but the loop below rewrites only
				// segments containing "sid="; other segments are just rejoined with '&'.
				if (url.contains("sid")) {
					int comandIndex = url.indexOf("#");
					String params = url, comand = "";
					if (comandIndex >= 0) {
						params = url.substring(0, comandIndex);
						comand = url.substring(comandIndex);
					}

					String result = "";

					String[] strlist = params.split("&");
					if (strlist != null) {
						for (int i = 0; i < strlist.length; i++) {
							if (!TextUtils.isEmpty(strlist[i])) {
								String temp = strlist[i];
								// The text before the last "sid=" is kept and the token is
								// appended after it, so "sid=old" becomes "sid=<token>".
								int index = strlist[i].lastIndexOf("sid=");
								if (index >= 0) {
									temp = result + strlist[i].substring(0, index);
									temp += "sid=" + sid ;
								} else {
									temp = result + strlist[i];
								}
								temp += "&";
								result = temp;
							}
						}

					}

					url = result + comand;
				} else {
					int index = url.indexOf("#");
					String params = url, comand = "";
					if (index >= 0) {
						params = url.substring(0, index);
						comand = url.substring(index);
					}
					if (params.contains("?")) {
						params += "&sid=" + sid;
					} else {
						params += "?sid=" + sid;
					}
					url = params + comand;
				}

			}

			if (url == null) {
				url = "";
			}
			if (!url.contains("#")) {
				url += "#";
			}
			// The current time in milliseconds makes each update fragment different from the last,
			// e.g. "...#/x/update/1700000000000".
			String send = url + updateSuffix + System.currentTimeMillis();
			LogHelp.i(TAG, "响应反馈命令  update = " + send);
			loadUrl(send);
		}
	}

	/**
	 * Public, and also run by every constructor; calling it again replaces the WebViewClient and
	 * appends the user-agent tag a second time.
	 */
	public void initSettings() {
		WebSettings settings = getSettings();
		settings.setSupportMultipleWindows(false);
		settings.setSupportZoom(false);// 设置不支持缩放模式
		settings.setJavaScriptEnabled(true);// 设置支持javascript脚本
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDomStorageEnabled(true);// 启用DOM存储

		setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!TextUtils.isEmpty(url) && isAutoUrl()) {
					if (url.startsWith("cmd")) {
						// A cmd URL is consumed in every case, but it is executed only when the
						// current page passes ServerConfig.isOwnPage; otherwise it is dropped
						// silently.
						if (!ServerConfig.isOwnPage(view.getUrl())) {
							return true;
						}
						// The listener is called after handleCommand, whatever handleCommand
						// returns.
						handleCommand(url);

						if (urlCommandListener != null) {
							urlCommandListener.onUrlCommand(url);
						}

						return true;
					} else if (url.startsWith("mailto:")
							|| url.startsWith("tel:")) {
						// mailto and tel links go to an external app; when none can handle them,
						// the failure is logged and the link is still consumed.
						Intent intent = new Intent("android.intent.action.VIEW",
								Uri.parse(url));
						try {
							getContext().startActivity(intent);
						} catch (ActivityNotFoundException e) {
							LogHelp.i(TAG, "no activity for url = " + url);
						}
						return true;
					}
				}

				// All other URLs, and all URLs while autoUrl is false, get the default
				// WebViewClient decision.
				return super.shouldOverrideUrlLoading(view, url);
			}

		});

		String userAgent = settings.getUserAgentString();
		// The tag and AppUtils.getVersionName() are appended to the default agent with no
		// separating space.
		settings.setUserAgentString(userAgent + "Chasing/" + AppUtils.getVersionName());
		setWebChromeClient(new WebChromeClient());

	}

	/**
	 * Receives scroll positions from onScrollChanged; exactly one of the three methods is called
	 * per scroll event.
	 */
	public interface OnScrollChangeListener {
		public void onScrollToTop(int l, int t, int oldl, int oldt);

		public void onScrollToBottom(int l, int t, int oldl, int oldt);

		public void onScrolling(int l, int t, int oldl, int oldt);
	}

	/**
	 * Called with the raw cmd URL after handleCommand has run.
	 */
	public interface UrlCommandListener {
		public void onUrlCommand(String url);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollChangeListener != null) {
			// Bottom means the scaled content height is within 1 px of the view height plus
			// scrollY. Example: content 1000 at scale 2.0 is 2000, and height 800 plus scrollY
			// 1200 is 2000, so bottom.
			if (Math.abs(getContentHeight() * getScale()
					- (getHeight() + getScrollY())) < 1) {
				scrollChangeListener.onScrollToBottom(l, t, oldl, oldt);
			} else if (getScrollY() == 0) {
				scrollChangeListener.onScrollToTop(l, t, oldl, oldt);
			} else {
				scrollChangeListener.onScrolling(l, t, oldl, oldt);
			}

		}
	}

	public void setOnScrollChangeListener(
			OnScrollChangeListener scrollChangeListener) {
		this.scrollChangeListener = scrollChangeListener;
	}

}
