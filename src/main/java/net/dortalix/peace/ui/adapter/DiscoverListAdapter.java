/*
 * Pager adapter over its own list of DiscoverShowFragment pages: the constructor copies the given
 * list, addFragments appends, setFragments replaces, and both call notifyDataSetChanged so
 * getItemPosition can report which pages keep their place.
 */
package net.dortalix.peace.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.base.BaseVpFragment;
import net.dortalix.peace.ui.fragment.DiscoverShowFragment;

/**
 * 发现页的ViewPager适配器。加载下一页时追加页面，重新加载第一页时整体替换页面。
 */
public class DiscoverListAdapter extends FragmentStatePagerAdapter {

    private List<DiscoverShowFragment> fragments = new ArrayList<DiscoverShowFragment>();

    public DiscoverListAdapter(FragmentManager fm, List<DiscoverShowFragment> fragments) {
        super(fm);
        if (fragments != null) {
            // Copies the entries, so later changes to the caller's list do not reach the adapter.
            this.fragments.addAll(fragments);
        }
    }

    public void addFragments(List<DiscoverShowFragment> list) {
        // list must not be null, as addAll throws on null.
        fragments.addAll(list);
        notifyDataSetChanged();
    }

    public void setFragments(List<DiscoverShowFragment> list) {
        fragments.clear();
        fragments.addAll(list);
        notifyDataSetChanged();
    }

    /** 没有该位置的页面时返回 null */
    public BaseVpFragment getFragmentAt(int position) {
        if (position < 0 || position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    public BaseVpFragment getFragmentOrNull(int position) {
        return getFragmentAt(position);
    }

    @Override
    public Fragment getItem(int position) {
        // No bounds check here, unlike getFragmentAt; the ViewPager asks only for 0 to getCount()
        // - 1.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages still in the list keep their place; replaced pages are removed and rebuilt.
        int index = fragments.indexOf(object);
        // indexOf relies on Fragment.equals, which is identity, so only the same instance keeps
        // its place.
        return index < 0 ? POSITION_NONE : index;
    }
}
