/*
 * A ListView with a pull-to-refresh header and a footer that loads more on a pull-up or a tap,
 * both driven by its own touch handling. onTouchEvent turns raw vertical movement into
 * pullDownDistance or pullUpDistance, divided by OFFSET_RATIO, and resizes the header or restyles
 * the footer as the drag goes. On release it either calls startRefresh or startLoadMore, or
 * resets. The refreshing and loadingMore flags block new gestures of that kind until the caller
 * answers with stopRefresh or stopLoadMore. The footer joins the list on the first setAdapter
 * call, and the last refresh time is kept in shared preferences under the tag given to
 * setXListViewListener.
 */
package net.dortalix.peace.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.dortalix.peace.R;

/**
 * 下拉刷新、上拉加载更多的ListView。在顶部下拉超过头部高度后松开即刷新（onRefresh）；
 * 开启加载更多时，在底部上拉超过50px后松开或点底部的“查看更多”即加载（onLoadMore）。
 * 头部由 createHeaderView 创建，子类可换成自己的头部；上次刷新时间按 setXListViewListener
 * 给的tag保存。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Header and footer share these states: NORMAL before the threshold, READY past it (releasing
     * will trigger), LOADING while the caller works.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /** 拖动距离与头部拉开高度之比 */
    private static final float OFFSET_RATIO = 1.8f;
    /**
     * The pull-up distance, after division by OFFSET_RATIO, must go past this before a release
     * loads more; it is in raw pixels and is not scaled by density.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Shared preferences file that holds one last-refresh timestamp per refresh tag.
     */
    private static final String PREFS_NAME = "xlistview";

    /**
     * Raw Y of the previous touch event; -1 means no gesture is in progress, so the next move
     * starts from its own position with a zero delta.
     */
    private float lastY = -1;
    /**
     * Listener given to setOnScrollListener; the list itself stays registered with the superclass
     * and forwards every event to this one.
     */
    private OnScrollListener scrollListener;
    private XListViewListener listViewListener;
    /**
     * Preferences key for the last-refresh time; when null, nothing is saved and the header shows
     * the not-updated text.
     */
    private String refreshTag;

    private View headerView;
    /** 标准头部里可伸缩的内容；子类自定义的头部没有它，头部高度不变 */
    private View headerContent;
    private View headerArrow;
    private View headerProgress;
    private TextView headerHint;
    private TextView headerTime;
    /**
     * Header height built up by the current drag. While it is above zero, later moves keep feeding
     * it even after the list has left the top.
     */
    private int pullDownDistance;
    /**
     * Set from startRefresh until stopRefresh; while it is set, drags do not resize the header.
     */
    private boolean refreshing;

    private View footerView;
    private View footerContent;
    private View footerProgress;
    private TextView footerHint;
    /**
     * Makes setAdapter add the footer only once, even when the adapter is replaced.
     */
    private boolean footerAdded;
    private boolean pullLoadEnable;
    private boolean loadingMore;
    /**
     * Footer counterpart of pullDownDistance, grown by upward moves at the bottom.
     */
    private int pullUpDistance;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The overridden setOnScrollListener only stores the caller's listener, so the list must
        // register itself with the superclass here.
        super.setOnScrollListener(this);

        // A view id missing from a custom header gives null, and each later update skips that
        // view. The footer lookups have no such checks, so the footer layout needs all three ids.
        headerView = createHeaderView(context);
        headerContent = headerView.findViewById(R.id.xlistview_header_content);
        headerArrow = headerView.findViewById(R.id.xlistview_header_arrow);
        headerProgress = headerView.findViewById(R.id.xlistview_header_progressbar);
        headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
        // Only the standard header starts collapsed at height 0; a custom header without the
        // content view keeps its own height and is never resized.
        if (headerContent != null) {
            headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        }
        // Added as a header that is not selectable, so it sits at position 0; isAtTop relies on
        // this.
        addHeaderView(headerView, null, false);

        footerView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        // The footer content stays hidden until setPullLoadEnable(true).
        footerContent.setVisibility(View.GONE);
    }

    /**
     * 创建列表头部。默认是带箭头、提示文字和上次刷新时间的下拉刷新头部。
     */
    protected View createHeaderView(Context context) {
        // Called from the constructor, before a subclass's own field initializers have run, so an
        // override must not rely on its instance fields.
        return LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, after every header, so it stays the last row.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(XListViewListener listener, String tag) {
        listViewListener = listener;
        refreshTag = tag;
        // Shows the stored time for the new tag right away, or the not-updated text if none is
        // saved.
        showRefreshTime();
    }

    /**
     * Enabling resets loadingMore and shows the footer in the normal state, with a click that goes
     * through startLoadMore. Disabling hides only the content, so the footer row stays in the
     * list.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable) {
            loadingMore = false;
            footerContent.setVisibility(View.VISIBLE);
            setFooterState(STATE_NORMAL);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            footerContent.setVisibility(View.GONE);
            footerView.setOnClickListener(null);
        }
    }

    /** 显示刷新中的头部并回调 onRefresh */
    public void startRefresh() {
        // The flag is set first so touch moves stop resizing the header. The header opens to full
        // content height, or 60dp if it has not been laid out yet.
        refreshing = true;
        setHeaderHeight(getHeaderContentHeight());
        setHeaderState(STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onRefresh();
        }
    }

    /**
     * Triggers a refresh without a gesture; it behaves exactly as startRefresh.
     */
    public void autoRefresh() {
        startRefresh();
    }

    public void stopRefresh() {
        // The time is saved only if a refresh was running, so a stray or repeated stopRefresh
        // keeps the stored time but still collapses the header.
        if (refreshing) {
            refreshing = false;
            saveRefreshTime();
        }
        setHeaderHeight(0);
        setHeaderState(STATE_NORMAL);
    }

    public void stopLoadMore() {
        // Clearing the flag lets pull-up and the footer click work again.
        loadingMore = false;
        setFooterState(STATE_NORMAL);
    }

    private void startLoadMore() {
        // Both the pull-up release and the footer click come here, so a second request while
        // loading is dropped.
        if (!pullLoadEnable || loadingMore) {
            return;
        }
        loadingMore = true;
        setFooterState(STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    private int getHeaderContentHeight() {
        // Uses the measured content height once laid out, otherwise 60dp, e.g. 90 px at density
        // 1.5. This value is both the refresh threshold and the open height while refreshing.
        if (headerContent != null && headerContent.getHeight() > 0) {
            return headerContent.getHeight();
        }
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void setHeaderHeight(int height) {
        if (headerContent == null) {
            return;
        }
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
        // Negative heights are clamped to 0, which hides the header row.
        params.height = Math.max(0, height);
        headerView.setLayoutParams(params);
    }

    private void setHeaderState(int state) {
        if (headerArrow != null) {
            // The arrow hides while loading and turns 180 degrees when a release would refresh.
            headerArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
            headerArrow.setRotation(state == STATE_READY ? 180 : 0);
        }
        if (headerProgress != null) {
            headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        }
        if (headerHint != null) {
            if (state == STATE_READY) {
                headerHint.setText(R.string.xlistview_header_hint_ready);
            } else if (state == STATE_LOADING) {
                headerHint.setText(R.string.xlistview_header_hint_loading);
            } else {
                headerHint.setText(R.string.xlistview_header_hint_normal);
            }
        }
    }

    private void setFooterState(int state) {
        // LOADING shows the progress bar and makes the hint INVISIBLE rather than GONE, so the
        // footer keeps its size.
        footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        footerHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        footerHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
                : R.string.xlistview_footer_hint_normal);
    }

    private void saveRefreshTime() {
        if (refreshTag == null) {
            return;
        }
        // commit writes synchronously, so the new time is stored before showRefreshTime reads it
        // back.
        getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(refreshTag, System.currentTimeMillis()).commit();
        showRefreshTime();
    }

    private void showRefreshTime() {
        if (headerTime == null) {
            return;
        }
        SharedPreferences prefs = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // 0 means never refreshed, both for a null tag and for a missing key.
        long time = refreshTag == null ? 0 : prefs.getLong(refreshTag, 0);
        if (time == 0) {
            headerTime.setText(R.string.not_updated_yet);
        } else if (System.currentTimeMillis() - time < 60 * 1000) {
            headerTime.setText(R.string.updated_just_now);
        } else {
            headerTime.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
        }
    }

    private boolean isAtTop() {
        // At top when position 0, the header, is the first visible row and its top has not
        // scrolled above the top padding; an empty list counts as at top.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean isAtBottom() {
        // getCount includes header and footer rows, so this is true when the last row, the footer
        // once added, is visible.
        return getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any action other than DOWN and MOVE, including UP and CANCEL, falls to default and ends
        // the drag.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no DOWN recorded starts from its own position, so it adds nothing.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // A pull-down continues while pullDownDistance is above zero, so dragging back up
                // shrinks the header first; it starts only on a downward move at the top. Example:
                // a 90 px finger move adds 90 / 1.8 = 50 px of header.
                if (!refreshing && (pullDownDistance > 0 || (deltaY > 0 && isAtTop()))) {
                    pullDownDistance = Math.max(0, pullDownDistance + (int) (deltaY / OFFSET_RATIO));
                    setHeaderHeight(pullDownDistance);
                    // READY once the header is taller than the content, e.g. 91 px against a
                    // content height of 90 px.
                    setHeaderState(pullDownDistance > getHeaderContentHeight() ? STATE_READY : STATE_NORMAL);
                    showRefreshTime();
                } else if (pullLoadEnable && !loadingMore && (pullUpDistance > 0 || (deltaY < 0 && isAtBottom()))) {
                    // deltaY is negative on an upward move, so subtracting grows the distance: a
                    // 90 px upward move adds 50.
                    pullUpDistance = Math.max(0, pullUpDistance - (int) (deltaY / OFFSET_RATIO));
                    setFooterState(pullUpDistance > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
                }
                break;
            default:
                lastY = -1;
                // On release the header refreshes if past the content height, otherwise it
                // collapses; the distance is reset either way.
                if (pullDownDistance > 0) {
                    if (pullDownDistance > getHeaderContentHeight()) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                        setHeaderState(STATE_NORMAL);
                    }
                    pullDownDistance = 0;
                }
                if (pullUpDistance > 0) {
                    if (pullUpDistance > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    } else {
                        setFooterState(STATE_NORMAL);
                    }
                    pullUpDistance = 0;
                }
                break;
        }
        // The superclass still gets every event, so the list scrolls normally during the drag.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The list keeps itself as the real listener and passes every event on.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The list has no scroll logic of its own; it only forwards.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Called from startRefresh and startLoadMore. Each call must be answered with stopRefresh or
     * stopLoadMore, or gestures of that kind stay blocked.
     */
    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
