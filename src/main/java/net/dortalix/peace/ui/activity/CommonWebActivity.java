/*
 * Shows a web page given by a UrlEntity intent extra, titled from the entity or from the page.
 * initData closes the screen when the extra is missing; otherwise it sets any given title, loads
 * url_show and installs a WebChromeClient that updates the title. onStart calls refreshUrl on the
 * view every time the activity starts.
 */
package net.dortalix.peace.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.UrlEntity;
import net.dortalix.peace.ui.view.ShowWebView2;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CommonWebActivity extends BaseFragmentActivity {

	@ViewInject(R.id.tv_title)
	private TextView titleView;

	@ViewInject(R.id.swv_show)
	private ShowWebView2 webView;

	UrlEntity urlEntity;

	@Override
	protected Object getContentLayout() {
		return R.layout.common_web_activity;
	}

	@Override
	public void initData() {
		super.initData();

		urlEntity = (UrlEntity) getIntent().getSerializableExtra(
				AppKeys.IntentExtras.toUrlShow);
		// finish does not return from initData, so the else branch keeps the null entity from
		// being read.
		if (urlEntity == null) {
			finish();
		} else {
			if (!TextUtils.isEmpty(urlEntity.getTitle())) {
				titleView.setText(urlEntity.getTitle());
			}
			webView.loadUrl(urlEntity.getUrl_show());
			webView.setWebChromeClient(new WebChromeClient() {


				@Override
				public void onReceivedTitle(WebView webView, String s) {
					super.onReceivedTitle(webView,s);
					if(titleView!=null){
						// A title from the entity always wins; the page's own title is shown only
						// when the entity had none, e.g. an empty entity title and a page titled
						// "Help" show "Help".
						if (TextUtils.isEmpty(urlEntity.getTitle())){

							titleView.setText(s);
						}else {
							titleView.setText(urlEntity.getTitle());
						}

					}
				}


			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so coming back from another screen calls refreshUrl again.
		webView.refreshUrl();
	}

	@Event({ R.id.iv_back })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}
}
