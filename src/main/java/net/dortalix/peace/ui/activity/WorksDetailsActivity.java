/*
 * Shows the details of one work, whose id arrives as a string intent extra. initData parses the
 * id, hooks the web view's title and scroll callbacks to the toolbar title, then asks WorksApi for
 * the detail. showDetail uses that detail to load the page and to set the toolbar buttons from its
 * "Y" flags: the owner gets an edit/delete menu and other users get a favorite toggle. The
 * activity itself is the callback for the delete request, so a deletion that succeeds closes the
 * screen.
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
import net.dortalix.peace.business.CommunityBusiness;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.business.PushBusiness;
import net.dortalix.peace.business.WorksApi;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.result.WorkDetailResultEntity;
import net.dortalix.peace.ui.view.ConfirmDialog2;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.ui.view.ShowWebView2;
import net.dortalix.peace.ui.view.SharePopup;
import net.dortalix.peace.ui.view.ThreeOptionDialog;
import net.dortalix.peace.ui.view.WebViewComment;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 作品详情页
 */

public class WorksDetailsActivity extends BaseFragmentActivity implements ResponseCallback<BaseReplyEntity> {
    /**
     * Parsed id of the work, used by every API call, by the web view target and by the edit
     * intent.
     */
    int workId;

    @ViewInject(R.id.webView)
    private WebViewComment webView;

    @ViewInject(R.id.iv_save)
    private ImageView saveView;

    @ViewInject(R.id.iv_remark)
    private ImageView remarkView;

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    /**
     * Stays null until getWorkDetail succeeds, so the click handlers and flag helpers check it
     * first; its favorite flag is changed locally after each add or cancel that succeeds.
     */
    WorkDetailResultEntity.WorkDetailDataEntity workDetail;

    @Override
    protected Object getContentLayout() {
        return R.layout.works_details_activity;
    }

    @Override
    public void initData() {
        super.initData();
        String workIdS = getIntent().getStringExtra(AppKeys.IntentExtras.showWorksId);
        // Integer.valueOf throws on a missing or non-numeric extra, for example "abc", and the
        // activity then closes before any listener or request is set up; "12" gives 12.
        try {
            workId = Integer.valueOf(workIdS);
        } catch (Exception e) {
            finish();
            return;
        }

        // Puts the loaded page's document title into the toolbar title view.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleView != null) {
                    titleView.setText(title);
                }
            }
        });

        // Hides the title at the top of the page and shows it again as soon as the user scrolls.
        webView.setOnScrollChangeListener(new ShowWebView2.OnScrollChangeListener() {
            @Override
            public void onScrolling(int l, int t, int oldl, int oldt) {
                if (titleView != null && titleView.getVisibility() != View.VISIBLE) {
                    titleView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollToTop(int l, int t, int oldl, int oldt) {
                if (titleView != null) {
                    titleView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollToBottom(int l, int t, int oldl, int oldt) {
            }
        });

        // Both callbacks below dismiss the same singleton dialog, so it never stays open after the
        // request ends.
        LoadingDialog.getInstance().show(this);

        new WorksApi().getWorkDetail(workId, new ResponseCallback<WorkDetailResultEntity>() {
            @Override
            public void onSuccess(WorkDetailResultEntity result) {
                LoadingDialog.getInstance().dismiss();
                // getData may yield null; showDetail then does nothing.
                workDetail = result.getData();
                showDetail();
            }

            @Override
            public void onFailure(StateException e) {
                LoadingDialog.getInstance().dismiss();
                ErrorHandler.handle(WorksDetailsActivity.this, e);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the page reloads each time the screen becomes visible again.
        webView.reload();
    }

    private void showDetail() {
        if (workDetail != null) {
            webView.loadUrl(workDetail.getOpen_url());
            webView.setTopic_id(workDetail.getTopic_id());
            // The flag is compared case-insensitively, so "y" also counts. Both blocks read the
            // same flag, so the save button and the remark menu are never shown together.
            if ("Y".equalsIgnoreCase(workDetail.getIs_view_self())) {
                saveView.setVisibility(View.GONE);
            } else {
                saveView.setVisibility(View.VISIBLE);
                updateFavoriteIcon();
            }

            if ("Y".equalsIgnoreCase(workDetail.getIs_view_self())) {
                remarkView.setVisibility(View.VISIBLE);
                // The first argument is false for the viewer's own work and true otherwise; the
                // rest is the same in both cases.
                webView.setTarget(false, 1, workId, workDetail.getSubject());
            } else {
                remarkView.setVisibility(View.GONE);
                webView.setTarget(true, 1, workId, workDetail.getSubject());
            }

            webView.setThumbSelected(isThumbsUp());

            // Records a click event whose label joins id and subject, for example 12 and "Sea"
            // give "12_Sea".
            PushBusiness.recordEvent("作品点击", "work", workId + "_" + workDetail.getSubject());
        }
    }

    /**
     * True only for "Y" in any case; a null detail, null flag or any other value gives false.
     */
    private boolean isFavorite() {
        boolean result = false;
        if (workDetail != null && "Y".equalsIgnoreCase(workDetail.getIs_favorite())) {
            result = true;
        }
        return result;
    }

    private boolean isThumbsUp() {
        boolean result = false;
        if (workDetail != null && "Y".equalsIgnoreCase(workDetail.getIs_thumbs_up())) {
            result = true;
        }
        return result;
    }

    /**
     * Called when the detail is first shown and after each add or cancel that succeeds, so the
     * icon follows the stored flag.
     */
    private void updateFavoriteIcon() {
        if (isFavorite()) {
            saveView.setImageResource(R.drawable.work_save_yes);
        } else {
            saveView.setImageResource(R.drawable.work_save_no);
        }
    }

    /**
     * xUtils binds this method to clicks on all four listed views.
     */
    @Event(value = {R.id.iv_back, R.id.iv_share, R.id.iv_save, R.id.iv_remark})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                // Share is ignored until the detail with its share info has loaded.
                if (workDetail != null && workDetail.getShare_info() != null) {
                    new SharePopup(this, true, workDetail.getShare_info());
                }
                break;
            case R.id.iv_remark:
                new ThreeOptionDialog().showDialog(this, null, "更新本作品秀", "删除本作品秀", "取消",
                        new ThreeOptionDialog.OptionListener() {

                            @Override
                            public void onSecondOption() {
                                showDeleteConfirm();
                            }

                            @Override
                            public void onFirstOption() {
                                // Passes the id as an int extra and finishes this screen, so it is
                                // not left on the back stack behind the editor.
                                startActivity(new Intent(WorksDetailsActivity.this, EditWorksActivity.class)
                                        .putExtra(AppKeys.IntentExtras.workId, workId));
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            case R.id.iv_save:
                // Nothing happens unless checkLogin returns true.
                if (new LoginBusiness().checkLogin(this)) {
                    // Adds the favorite when none is set and removes it when one is set. With a
                    // null detail isFavorite is false, so neither branch runs.
                    if (workDetail != null && !isFavorite()) {
                        CommunityBusiness communityBusiness = new CommunityBusiness();
                        communityBusiness.addCollect(1, workId, new ResponseCallback<BaseReplyEntity>() {
                            @Override
                            public void onSuccess(BaseReplyEntity result) {
                                // The flag changes only after the server reports success; a
                                // failure leaves both the flag and the icon as they were.
                                workDetail.setIs_favorite("Y");
                                updateFavoriteIcon();
                                PushBusiness.recordEvent("作品收藏", "work",workId + "_" + workDetail.getSubject());
                            }

                            @Override
                            public void onFailure(StateException e) {
                                ErrorHandler.handle(WorksDetailsActivity.this, e);
                            }
                        });
                    } else if (isFavorite()) {
                        CommunityBusiness communityBusiness = new CommunityBusiness();
                        communityBusiness.cancelCollect(1, workId, new ResponseCallback<BaseReplyEntity>() {
                            @Override
                            public void onSuccess(BaseReplyEntity result) {
                                workDetail.setIs_favorite("N");
                                updateFavoriteIcon();
                            }

                            @Override
                            public void onFailure(StateException e) {
                                ErrorHandler.handle(WorksDetailsActivity.this, e);
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showDeleteConfirm() {
        // On confirm, the delete request reports back to this activity's own onSuccess and
        // onFailure.
        new ConfirmDialog2().showDialog(this, "确认删除本作品秀吗？", "确认删除", "取消", new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                new WorksApi().workAction(workId, WorksDetailsActivity.this);
            }
        });
    }

    /**
     * Only the delete request uses this callback; on success it shows a toast and closes the
     * screen.
     */
    @Override
    public void onSuccess(BaseReplyEntity result) {
        AlertUtils.showToast(this, "删除成功");
        finish();
    }

    @Override
    public void onFailure(StateException e) {
        AlertUtils.showToast(this, "删除失败");
    }
}
