/*
 * Holds one ShowWebView from its layout and loads a fixed web address into it once initViews has
 * run.
 */
package net.dortalix.peace.ui.fragment;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragment;
import net.dortalix.peace.ui.view.ShowWebView;

import org.xutils.view.annotation.ViewInject;

public class NaviArtistShowListFragment extends BaseFragment {


    @ViewInject(R.id.webView)
    private ShowWebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.navi_artist_show_list_fragment;
    }


    @Override
    public void initViews() {
        super.initViews();
        webView.loadUrl("http://www.baidu.com");
    }

}
