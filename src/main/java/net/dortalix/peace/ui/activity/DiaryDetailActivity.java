/*
 * Shows one diary entry in a comment-capable web view. The id comes in as a string intent extra
 * and is parsed first; the detail is then fetched and kept in the detail field. refreshDiary uses
 * that field to load the page URL, set the comment target and set the thumbs-up state. On the
 * owner's own diary, the remark icon opens a menu to edit (hand off to EditDiaryActivity and
 * close) or delete. The delete result comes back through this activity's own onSuccess and
 * onFailure.
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peace.help.utils.AlertUtils;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.DiaryBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.result.StoreDetailResultEntity;
import net.dortalix.peace.ui.view.ConfirmDialog2;
import net.dortalix.peace.ui.view.ConfirmDialog2.ConfirmListener;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.ui.view.SharePopup;
import net.dortalix.peace.ui.view.ThreeOptionDialog;
import net.dortalix.peace.ui.view.ThreeOptionDialog.OptionListener;
import net.dortalix.peace.ui.view.WebViewComment;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class DiaryDetailActivity extends BaseFragmentActivity implements
		ResponseCallback<BaseReplyEntity> {
	@ViewInject(R.id.tv_title)
	private TextView titleView;
	@ViewInject(R.id.iv_remark)
	private ImageView remarkIcon;
	@ViewInject(R.id.swv_show)
	private WebViewComment webView;

	/**
	 * Parsed from the intent extra before anything else; a missing or non-numeric value closes the
	 * screen before any request is sent.
	 */
	private int diaryId;

	/**
	 * Stays null until the detail request succeeds, so the share and refresh code check it before
	 * use.
	 */
	StoreDetailResultEntity.StoreDetailDataEntity detail;

	@Override
	protected Object getContentLayout() {
		return R.layout.diary_detail_activity;
	}

	@Override
	public void initData() {
		super.initData();
		String idStr = getIntent().getStringExtra(
				AppKeys.IntentExtras.showDiaryId);
		try {
			// Integer.valueOf(null) also throws, so a missing extra ends in finish just like a
			// malformed one.
			diaryId = Integer.valueOf(idStr);
		} catch (Exception e) {
			finish();
			return;
		}
		// The title bar shows the loaded web page's own title, not a value from the detail entity.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleView.setText(title);
			}
		});
		LoadingDialog.getInstance().show(this);
		new DiaryBusiness().getDiaryDetail(diaryId,
				new ResponseCallback<StoreDetailResultEntity>() {
					@Override
					public void onSuccess(StoreDetailResultEntity result) {
						LoadingDialog.getInstance().dismiss();
						detail = result.getData();
						refreshDiary();
					}

					@Override
					public void onFailure(StateException error) {
						LoadingDialog.getInstance().dismiss();
						ErrorHandler.handleError(DiaryDetailActivity.this, error);
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads on every onStart, so coming back to this screen from another activity refreshes
		// the page and its comments.
		webView.reload();
	}

	/**
	 * 更新页面数据
	 */
	private void refreshDiary() {
		if (detail != null) {
			webView.loadUrl(detail.getOpen_url());

			webView.setTopic_id(detail.getTopic_id());
			// 自己的留言
			if ("Y".equalsIgnoreCase(detail.getIs_view_self())) {
				remarkIcon.setVisibility(View.VISIBLE);
				// 设置评论被赞/回复的对象，添加评论的时候，需要设置对象
				webView.setTarget(false, 4, diaryId, null);
			} else {
				remarkIcon.setVisibility(View.GONE);
				webView.setTarget(true, 4, diaryId, null);
			}
			// Highlighted only when the server reports "Y" for is_thumbs_up, in any case.
			webView.setThumbSelected(isThumbsUp());
		}
	}

	private boolean isThumbsUp() {
		// Y：点赞过了, N:没有点赞
		return detail != null
				&& "Y".equalsIgnoreCase(detail.getIs_thumbs_up());
	}

	@Event({ R.id.iv_back, R.id.iv_share, R.id.iv_remark })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_share:
			// With no detail yet or no share info, the tap does nothing.
			if (detail != null && detail.getShare_info() != null) {
				new SharePopup(DiaryDetailActivity.this, true,
						detail.getShare_info());
				return;
			}
			break;
		case R.id.iv_remark:
			new ThreeOptionDialog().showDialog(this, null,
					"更新本日记", "删除本日记",
					"取消",
					new OptionListener() {
						@Override
						public void onSecondOption() {
							showDeleteDialog();
						}

						@Override
						public void onFirstOption() {
							startActivity(new Intent(DiaryDetailActivity.this,
									EditDiaryActivity.class).putExtra(
									AppKeys.IntentExtras.showDiaryId,
									String.valueOf(diaryId)));
							// Closing here means the edit screen's success path opens a fresh
							// detail screen, instead of the user returning to this one with stale
							// content.
							DiaryDetailActivity.this.finish();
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

	/**
	 * 显示删除日记的对话框
	 */
	private void showDeleteDialog() {
		// 弹出对话框
		new ConfirmDialog2().show(this, "确认删除本日记吗？",
				"确认删除", "取消", new ConfirmListener() {
					@Override
					public void onConfirm() {
						// Passing this activity as the callback routes the delete result to
						// onSuccess and onFailure below.
						new DiaryBusiness().deleteDiary(diaryId,
								DiaryDetailActivity.this);
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * Only the delete request uses this callback; success toasts and closes the screen.
	 */
	@Override
	public void onSuccess(BaseReplyEntity result) {
		AlertUtils.showToast(this, "删除成功");
		finish();
	}

	@Override
	public void onFailure(StateException error) {
		// On failure the screen stays open, so the user can try again.
		AlertUtils.showToast(this, "删除失败");
	}
}
