/*
 * Shows a web page whose address comes from the intent's UrlEntity and passes native events into
 * the page through runScript. It registers on the default EventBus only when a URL is present.
 * WeChat payment responses and finished photo uploads are relayed to the page as path-like script
 * strings.
 */
package net.dortalix.peace.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.tencent.mm.sdk.modelbase.BaseResp;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseH5FragmentActivity;
import net.dortalix.peace.common.CommonConstants;
import net.dortalix.peace.entity.PhotoInfoEntity;
import net.dortalix.peace.entity.UrlEntity;
import net.dortalix.peace.ui.view.WebViewComment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BlankWebActivity extends BaseH5FragmentActivity {

    @ViewInject(R.id.swv_show)
    private WebViewComment webView;
    UrlEntity urlEntity;

    @Override
    protected Object getContentLayout() {
        return R.layout.blank_web_activity;
    }

    @Override
    public void initData() {
        super.initData();

        urlEntity = (UrlEntity) getIntent().getSerializableExtra(CommonConstants.Extras.URL_ENTITY);
        // With no entity, or an empty display URL, there is nothing to show and the activity
        // closes. EventBus registration is skipped in that case, which is why onDestroy tolerates
        // unregister throwing.
        if (urlEntity != null && !TextUtils.isEmpty(urlEntity.getUrl_show())) {
            webView.loadUrl(urlEntity.getUrl_show());
            EventBus.getDefault().register(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each posted BaseResp. For example, an errCode of
     * 0 produces the script "/pay_result/wechat_code=0".
     */
    public void onEventMainThread(BaseResp baseResp) {
        if (baseResp != null) {
            // 将微信支付结果码通知页面
            webView.runScript("/pay_result/wechat_code=" + String.valueOf(baseResp.errCode));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the page every time the activity starts, so returning from another screen shows
        // the page's current state.
        webView.reload();
    }

    @Event({R.id.iv_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPhotosUploaded(boolean success, List<PhotoInfoEntity> uploadPhotos, String action) {
        super.onPhotosUploaded(success, uploadPhotos, action);
        if (success) {
            // Only a successful upload reaches the page, as "/photoslist/" followed by the action
            // string that the upload was made for.
            webView.runScript("/photoslist/" + action);
        }
    }
}
