package net.dortalix.peace.ui.fragment;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragment;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.manager.ConfigManager;
import net.dortalix.peace.ui.view.ShowWebView;

import org.xutils.view.annotation.ViewInject;

public class ArtistShowListFragment extends BaseFragment {


    @ViewInject(R.id.webView)
    private ShowWebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.hair_artist_show_list_fragment;
    }

    @Override
    public void initViews() {
        super.initViews();

        // Loads the same page as ArtistListFragment does with type 0.
        webView.loadUrl(ConfigManager.getInstance().buildUrl(TypeCom.UrlType.ARTISAN_HAIR_URL));

    }
}
