/*
 * An XListView whose header, built by overriding createHeaderView, is an empty View 100 dp tall
 * and one pixel wide, so it only reserves blank space above the first row.
 */
package net.dortalix.peace.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.peace.help.utils.ScreenDisplayUtils;

public class DefineHeadListView extends XListView {

    public DefineHeadListView(Context context) {
        super(context);
    }

    public DefineHeadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefineHeadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View createHeaderView(Context mContext) {
        View view = new View(mContext);
        // dp2Px converts the 100 dp into device pixels, so the blank header keeps the same
        // physical height on every screen density.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(1, ScreenDisplayUtils.getInstance().dp2Px(mContext, 100));
        view.setLayoutParams(params);
        return view;
    }
}
