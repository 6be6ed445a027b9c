package net.dortalix.peace.ui.fragment;

import android.os.Bundle;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseSaveFragment;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.manager.ConfigManager;
import net.dortalix.peace.ui.activity.ShowActivity;
import net.dortalix.peace.ui.view.ShowWebView2;

import org.xutils.view.annotation.ViewInject;

/**
 * Web page listing artisans; which page is loaded is chosen by the type passed in the constructor,
 * which keeps it in the arguments so that a fragment the system recreates loads the same page.
 */
public class ArtistListFragment extends BaseSaveFragment {
    @ViewInject(R.id.webView)
    private ShowWebView2 webView;

    int artisanType;

    public ArtistListFragment() {
    }

    public ArtistListFragment(int artisanType){
        this.artisanType = artisanType;
        Bundle args = new Bundle();
        args.putInt("artisanType", artisanType);
        setArguments(args);
    }

    @Override
    public int getLayoutId() {
        return R.layout.artist_list_fragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        artisanType = getArguments().getInt("artisanType");
        // Types 0 to 2 load the hair, nail and beauty artist lists, and 10 to 12 load the matching
        // ranking lists. Any other value leaves the web view empty.
        switch(artisanType){
            case 0:
                //发型师
                webView.loadUrl(ConfigManager.getInstance().buildUrl(TypeCom.UrlType.ARTISAN_HAIR_URL));
                break;
            case 1:
                //美甲师
                webView.loadUrl(ConfigManager.getInstance().buildUrl(TypeCom.UrlType.ARTISAN_NAIL_URL));
                break;
            case 2:
                //美容师
                webView.loadUrl(ConfigManager.getInstance().buildUrl(TypeCom.UrlType.ARTISAN_BEAUTY_URL));
                break;
            case ShowActivity.CHANNEL_HAIR:
                //美发师排行
                webView.loadUrl(ConfigManager.getInstance().buildUrl(TypeCom.UrlType.CHANNEL_HAIR_RANK_URL));
                break;
            case ShowActivity.CHANNEL_NAIL:
                //美甲师排行
                webView.loadUrl(ConfigManager.getInstance().buildUrl(TypeCom.UrlType.CHANNEL_NAIL_RANK_URL));
                break;
            case ShowActivity.CHANNEL_BEAUTY:
                //美容师排行
                webView.loadUrl(ConfigManager.getInstance().buildUrl(TypeCom.UrlType.CHANNEL_BEAUTY_RANK_URL));
                break;
        }

        // Commands sent from the page are received and ignored.
        webView.setUrlCmd(new ShowWebView2.UrlCommandListener() {
            @Override
            public void onUrlCommand(String cmd) {

            }
        });

    }
}
