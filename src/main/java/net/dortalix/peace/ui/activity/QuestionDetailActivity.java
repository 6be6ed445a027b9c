/*
 * Shows one question as a web page and offers back, share and edit actions. initData parses the
 * question id from the intent, configures the WebViewComment, and asks QuestionBusiness for the
 * detail, showing a loading dialog until either callback arrives. bindDetail then loads the
 * returned URL, passes the topic id to the web view and decides whether the edit button is shown.
 * The share and edit actions read storeDetail, so they depend on that response having arrived.
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.QuestionBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys.IntentExtras;
import net.dortalix.peace.entity.result.StoreDetailResultEntity;
import net.dortalix.peace.ui.view.ConfirmDialog2;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.ui.view.SharePopup;
import net.dortalix.peace.ui.view.WebViewComment;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class QuestionDetailActivity extends BaseFragmentActivity {
	
	@ViewInject(R.id.tv_title)
	private TextView titleView;
	
	@ViewInject(R.id.iv_remark)
	private ImageView remarkButton;

	@ViewInject(R.id.swv_show)
	private WebViewComment webView;
	
	private int questionId;
	StoreDetailResultEntity.StoreDetailDataEntity storeDetail;
	
	@Override
	protected Object getContentLayout() {
		return R.layout.question_detail_activity;
	}

	@Override
	public void initData() {
		super.initData();
		String questionIdStr = getIntent().getStringExtra(IntentExtras.showQuestionId);
		try {
			// A missing extra (null) or a non-numeric string makes parseInt throw, so the screen
			// closes and returns before any view or request uses an unset id.
			questionId = Integer.parseInt(questionIdStr);
		} catch (Exception e) {
			finish();
			return;
		}
		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page title shown in the header comes from the loaded web page, not from the
				// detail response.
				titleView.setText(title);
			}
		});
		webView.setTarget(false,10,questionId,null);
		LoadingDialog.getInstance().show(this);
		new QuestionBusiness().fetchStoreDetail(questionId,new ResponseCallback<StoreDetailResultEntity>() {

			@Override
			public void onSuccess(StoreDetailResultEntity entity) {
				// The loading dialog is dismissed in both callbacks, so it never stays open after
				// the request ends.
				LoadingDialog.getInstance().dismiss();
				storeDetail = entity.getData();
				bindDetail();
			}

			@Override
			public void onFailure(StateException e) {
				LoadingDialog.getInstance().dismiss();
				ErrorHandler.showError(QuestionDetailActivity.this, e);
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reloads the web content each time the screen becomes visible again.
		webView.reload();
	}
	
	private void bindDetail() {
		if(storeDetail != null) {
			webView.loadUrl(storeDetail.getOpen_url());
			webView.setTopic_id(storeDetail.getTopic_id());
			// The edit button is shown only when Is_view_self equals "Y" in any letter case; any
			// other value, including null, hides it.
			if("Y".equalsIgnoreCase(storeDetail.getIs_view_self())) {
				remarkButton.setVisibility(View.VISIBLE);
			} else {
				remarkButton.setVisibility(View.GONE);
			}
		}
	}
	
	@Event({R.id.iv_back, R.id.iv_share, R.id.iv_remark})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_share:
			// Share does nothing until the detail response has arrived and carries share info.
			if(storeDetail != null && storeDetail.getShare_info() != null) {
				new SharePopup(this, true, storeDetail.getShare_info());
			}
			break;
		case R.id.iv_remark:
			new ConfirmDialog2().show(QuestionDetailActivity.this, null, "更新改问答", "取消", new ConfirmDialog2.ConfirmListener() {
				
				@Override
				public void onConfirm() {
					// Opens the edit screen with the same id, passed back as a string under the
					// same extra key, then closes this screen.
					startActivity(new Intent(QuestionDetailActivity.this, EditHelpActivity.class)
					.putExtra(IntentExtras.showQuestionId, String.valueOf(questionId)));
					finish();
				}

				@Override
				public void onCancel() {

				}
			});
			break;
		default:
			break;
		}
	}
}
