/*
 * Displays a store's detail page in a web view. The store id arrives as a string intent extra, and
 * the page closes at once if it is not an integer. Otherwise it fetches the store detail, keeps
 * the response data, and loads its open_url. The title bar follows the loaded page's title. The
 * share button opens a share popup only after the detail data with share info has arrived.
 */
package net.dortalix.peace.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import net.dortalix.peace.R;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.UserProfileHelper;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.result.StoreDetailResultEntity;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.ui.view.ShowWebView2;
import net.dortalix.peace.ui.view.SharePopup;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 门店详情页
 */


public class StoreDetailActivity extends BaseFragmentActivity {

	@ViewInject(R.id.tv_title)
	private TextView titleText;

	@ViewInject(R.id.swv_show)
	private ShowWebView2 webView;

	private int storeId;

	StoreDetailResultEntity.StoreDetailDataEntity detailData;

	@Override
	protected Object getContentLayout() {
		return R.layout.store_detail_activity;
	}

	@Override
	public void initData() {
		super.initData();

		String extra = getIntent().getStringExtra(AppKeys.IntentExtras.showStoreId);
		try {
			// A missing or non-numeric extra throws here, and the activity finishes before any web
			// view or network setup.
			storeId = Integer.valueOf(extra);
		} catch (Exception e) {
			finish();
			return;
		}

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleText.setText(title);
			}
		});

		LoadingDialog.getInstance().showLoading(this);
		new UserProfileHelper().getStoreDetail(storeId, new ResponseCallback<StoreDetailResultEntity>() {
			@Override
			public void onSuccess(StoreDetailResultEntity response) {
				LoadingDialog.getInstance().hideLoading();
				detailData = response.getData();
				loadDetailPage();
			}

			@Override
			public void onFailure(StateException e) {
				LoadingDialog.getInstance().hideLoading();
				ErrorHandler.handleError(StoreDetailActivity.this, e);
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the foreground, including the first start before any detail URL
		// has been loaded.
		webView.refreshUrl();
	}

	private void loadDetailPage() {
		if (detailData != null) {
			webView.loadUrl(detailData.getOpen_url());
		}
	}

	@Event({R.id.iv_back, R.id.iv_share})
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_share:
				// detailData stays null until the request succeeds, so share taps before then, or
				// after a failure, do nothing.
				if (null != detailData && null != detailData.getShare_info()) {
					new SharePopup(this, true, detailData.getShare_info());
				}
				break;
			default:
				break;
		}
	}
}
