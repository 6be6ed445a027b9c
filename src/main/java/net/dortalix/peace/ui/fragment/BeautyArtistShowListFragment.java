package net.dortalix.peace.ui.fragment;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragment;
import net.dortalix.peace.ui.view.ShowWebView;

import org.xutils.view.annotation.ViewInject;

public class BeautyArtistShowListFragment extends BaseFragment {

    @ViewInject(R.id.webView)
    private ShowWebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.beauty_artist_show_list_fragment;
    }

    @Override
    public void initViews() {
        super.initViews();

        // Uses a fixed address instead of one built by ConfigManager.
        webView.loadUrl("http://www.baidu.com");

    }

}
