/*
 * Loads one information item by the id in the intent and shows it in a web view with a title, like
 * and comment controls, and a favourite toggle. initData parses the id, shows a loading dialog and
 * requests the detail. On success the result is kept in detailData, and fillData sets up the views
 * from its Y/N flags. The click handler later reads and changes the same detailData, so share and
 * add-favourite requests are not sent before the detail has arrived. A favourite change updates
 * the local flag and the icon only after the server call succeeds.
 */
package net.dortalix.peace.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.CommunityBusiness;
import net.dortalix.peace.business.InfoBusiness;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.business.PushBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.result.InfoDetailResultEntity;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.ui.view.SharePopup;
import net.dortalix.peace.ui.view.WebViewComment;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class InfoDetailActivity extends BaseFragmentActivity {
	@ViewInject(R.id.tv_title) private TextView titleView;
	@ViewInject(R.id.swv_show) private WebViewComment webView;
	@ViewInject(R.id.iv_save) private ImageView saveIcon;

	private int infoId;
	/**
	 * Latest server detail; null until onSuccess; the save button also edits its is_favorite flag
	 * locally.
	 */
	InfoDetailResultEntity.InfoDetailDataEntity detailData;

	@Override
	protected Object getContentLayout() {
		return R.layout.info_details_activity;
	}

	@Override
	public void initData() {
		super.initData();

		String infoIdStr = getIntent().getStringExtra(AppKeys.IntentExtras.showInfoId);
		// A missing or non-numeric id closes the activity before any request, e.g. "12a" throws
		// NumberFormatException and finish runs.
		try {
			infoId = Integer.valueOf(infoIdStr);
		} catch (Exception e) {
			finish();
			return;
		}

		LoadingDialog.getInstance().showLoading(this);
		new InfoBusiness().getInfoDetail(infoId, new ResponseCallback<InfoDetailResultEntity>(){
			@Override
			public void onSuccess(InfoDetailResultEntity result) {
				LoadingDialog.getInstance().hideLoading();
				// getData may return null, and in that case fillData leaves every view unchanged.
				detailData = result.getData();
				fillData();
			}

			@Override
			public void onFailure(StateException exception) {
				LoadingDialog.getInstance().hideLoading();
				ErrorHandler.handle(InfoDetailActivity.this, exception);
			}
		});
	}

	private void fillData() {
		if(detailData != null){
			webView.loadUrl(detailData.getOpen_url());

			// 设置底部区域
			webView.setTopic_id(detailData.getTopic_id());
			// The compare ignores case, so "y" also counts; any other value, including null, shows
			// the icon.
			if("Y".equalsIgnoreCase(detailData.getIs_view_self())){ // 自己则不显示
				saveIcon.setVisibility(View.GONE);
			} else {
				saveIcon.setVisibility(View.VISIBLE);
				updateSaveIcon(); // 要显示则判断是否收藏。
			}
			// The same own-item flag sets the first argument: false for the viewer's own item,
			// true otherwise; 3 is the same type value the favourite calls pass.
			if("Y".equalsIgnoreCase(detailData.getIs_view_self())){
				webView.setTarget(false, 3, infoId, detailData.getTitle());
			}else{
				webView.setTarget(true, 3, infoId, detailData.getTitle());
			}

			webView.setThumbSelected(isThumbsUp());
			// The remark area shows only when both reviewing and liking are allowed; one Y with
			// one N hides it.
			if("Y".equalsIgnoreCase(detailData.getCan_review()) && "Y".equalsIgnoreCase(detailData.getCan_thumbs_up())){
				webView.setRemarkVisible(true);
			}else{
				webView.setRemarkVisible(false);
			}


			// 设置顶部区域
			if(titleView != null){
				titleView.setText(detailData.getTitle());
			}

			// Logs a click event labelled with id and title, e.g. id 42 with title News gives
			// "42_News".
			PushBusiness.recordEvent("资讯点击", "info", infoId + "_" + detailData.getTitle());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads whatever page the web view holds each time the activity starts again.
		webView.reload();
	}

	private boolean isThumbsUp(){
		// False while the detail is still missing, so the like state starts unselected.
		return detailData != null && "Y".equalsIgnoreCase(detailData.getIs_thumbs_up());
	}

	private boolean isFavorite(){
		return detailData != null && "Y".equalsIgnoreCase(detailData.getIs_favorite());
	}

	private void updateSaveIcon(){
		if(isFavorite()){
			saveIcon.setImageResource(R.drawable.work_save_yes);
		}else{
			saveIcon.setImageResource(R.drawable.work_save_no);
		}
	}


	@Event({R.id.iv_back, R.id.iv_share, R.id.iv_save})
	private void onClick(View view){
		switch (view.getId()){
			case R.id.iv_back:
				finish();
				break;

			case R.id.iv_share:
				if(detailData != null && detailData.getShare_info() != null){
					new SharePopup(this,true,detailData.getShare_info());
				}

				break;

			case R.id.iv_save:
				// The favourite requests are sent only when checkLogin returns true.
				if(new LoginBusiness().checkLogin(InfoDetailActivity.this)){
					// 如果已经收藏，则取消收藏
					if(isFavorite()){
						// Removes the favourite for type 3 and this id; the flag becomes N only on
						// success, so a failed call leaves the icon as it was.
						new CommunityBusiness().cancelCollect(3, infoId, new ResponseCallback<BaseReplyEntity>(){
							@Override
							public void onSuccess(BaseReplyEntity result) {
								detailData.setIs_favorite("N");
								updateSaveIcon();
							}

							@Override
							public void onFailure(StateException exception) {
								ErrorHandler.handle(InfoDetailActivity.this,exception);
							}
						});
					} else if(detailData != null) {
						// The detailData check matters because both callbacks write its flag; on
						// success the icon turns to saved and a favourite event is logged.
						new CommunityBusiness().addCollect(3, infoId, new ResponseCallback<BaseReplyEntity>(){
							@Override
							public void onSuccess(BaseReplyEntity result) {
								detailData.setIs_favorite("Y");
								updateSaveIcon();
                                PushBusiness.recordEvent("资讯收藏", "info", infoId + "_" + detailData.getTitle());
							}

							@Override
							public void onFailure(StateException exception) {
								ErrorHandler.handle(InfoDetailActivity.this,exception);
							}
						});

					}
				}
				break;
		}
	}

}
