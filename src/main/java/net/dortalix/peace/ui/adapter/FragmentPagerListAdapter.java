/*
 * Pager adapter backed by a list it holds by reference; a null list, in either constructor or in
 * setFragments, becomes a new empty list, so getCount and getItem never see null.
 */
package net.dortalix.peace.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以Fragment列表为页面的ViewPager适配器。列表按引用保存，调用方改动列表后调用
 * notifyDataSetChanged 即可。
 */
public class FragmentPagerListAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private List<T> fragments;

    public FragmentPagerListAdapter(FragmentManager fm) {
        this(fm, null);
    }

    public FragmentPagerListAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        this.fragments = fragments == null ? new ArrayList<T>() : fragments;
    }

    public void setFragments(List<T> fragments) {
        this.fragments = fragments == null ? new ArrayList<T>() : fragments;
        // Only the count and item lookups change; since getItemPosition is not overridden,
        // FragmentPagerAdapter keeps pages it has already created in place.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
