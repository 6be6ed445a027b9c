/*
 * Same inflate, inject, initData then initViews flow as BaseFragment, but built on StatedFragment;
 * the root view is inflated anew on each onCreateView and activity is refreshed from getActivity
 * each time.
 */
package net.dortalix.peace.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.StatedFragment;
import com.peace.help.ViewHelp;

public abstract class BaseSaveFragment extends StatedFragment {
    public FragmentActivity activity;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        ViewHelp.inject(this, rootView);
        activity = getActivity();
        // initData runs before initViews, so data loaded there is ready when the views are set up.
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
