/*
 * Fragment base that inflates a fresh root view from getLayoutId on every onCreateView, passes it
 * to ViewHelp.inject, stores the host activity, then calls initData before initViews.
 */
package net.dortalix.peace.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peace.help.ViewHelp;

public abstract class BaseFragment extends Fragment {
    public FragmentActivity activity;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        ViewHelp.inject(this, rootView);
        activity = getActivity();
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
