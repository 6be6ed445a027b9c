/*
 * Fragment base that inflates its layout only once and hands the same root view back on every
 * later onCreateView. Subclasses supply the layout id and override initData and initViews, which
 * run on every call, including when the cached view is reused.
 */
package net.dortalix.peace.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peace.help.ViewHelp;

/**
 * fragment缓存root view
 */
public abstract class BaseCachedFragment extends Fragment {
    public FragmentActivity activity;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            ViewHelp.inject(this, rootView);
        }
        activity = getActivity();
        // A reused root may still be attached to the container of an earlier view, and Android
        // refuses to add a view that already has a parent, so it is detached here.
        ViewGroup vg = (ViewGroup) rootView.getParent();
        if (vg != null) {
            vg.removeView(rootView);
        }
        initData();
        initViews();
        return rootView;
    }

    public abstract int getLayoutId();


    public void initViews() {

    }

    /**
     * note: override this method to load data
     */
    public void initData() {

    }
}
