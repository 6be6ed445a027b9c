/*
 * Shows every adapter item as a child view in one left-to-right row, and scrolls the row sideways
 * by moving the children rather than this view's own scroll position. Any adapter change rebuilds
 * all children. onMeasure and onLayout then place them from scrollOffset and recompute maxScroll.
 * Drags and flings reach scrollToOffset through a GestureDetector that dispatchTouchEvent feeds.
 * scrollOffset and maxScroll are shared by layout, dragging and flinging, and every layout clamps
 * scrollOffset to 0..maxScroll, so an offset set before the first layout settles there.
 */
package net.dortalix.peace.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表。每一项都是一个子View，按位置从左到右排列（第 i 个子View就是第 i 项），
 * 可左右拖动和惯性滑动，点某一项时回调 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels the row is shifted left: 0 puts the first child at the left padding, and maxScroll
     * puts the last child's right edge at the right padding.
     */
    private int scrollOffset;
    /**
     * Set only in onLayout, so it stays 0 until the first layout, and any scroll attempted before
     * then is clamped to 0.
     */
    private int maxScroll;
    private Scroller scroller;
    private GestureDetector gestureDetector;

    /**
     * Both callbacks rebuild every child from the adapter; scrollOffset is kept and reclamped at
     * the next layout.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildChildren();
        }

        @Override
        public void onInvalidated() {
            rebuildChildren();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter always starts at the left end of the row.
        scrollOffset = 0;
        rebuildChildren();
    }

    private void rebuildChildren() {
        // No views are recycled: each rebuild asks the adapter for every position with a null
        // convertView, so the child at index i is always item i, which setSelection and the tap
        // handler rely on.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // A child without its own params wraps its width and asks for the full height,
                    // which onMeasure turns into an exact height when this view's height is exact.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // A child's left is paddingLeft - scrollOffset + the widths before it, so this sets
            // scrollOffset to the sum of those widths; e.g. 100px children with position 2 give
            // 200, which onLayout then clamps to maxScroll.
            scrollOffset = getChildAt(position).getLeft() + scrollOffset - getPaddingLeft();
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Only a positive fixed width is applied exactly; wrap and match widths are measured
            // unconstrained, so a child is as wide as its content rather than as wide as the list.
            int childWidthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec;
            if (params.height > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else if (params.height == LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
            }
            child.measure(childWidthSpec, childHeightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width always takes the spec size; the height is the tallest child plus padding
        // unless the parent fixed it exactly.
        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(maxChildHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            contentWidth += getChildAt(i).getMeasuredWidth();
        }
        // Example: three 100px children in a 220px view with 10px padding on each side leave 200px
        // visible, so maxScroll is 300 - 200 = 100; content narrower than the view gives 0.
        maxScroll = Math.max(0, contentWidth - (r - l - getPaddingLeft() - getPaddingRight()));
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));

        int left = getPaddingLeft() - scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    private void scrollToOffset(int offset) {
        int newOffset = Math.max(0, Math.min(offset, maxScroll));
        // dx is old minus new, so a larger offset moves every child left; children are shifted in
        // place without a new layout pass.
        int dx = scrollOffset - newOffset;
        if (dx != 0) {
            scrollOffset = newOffset;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(dx);
            }
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Each frame of a fling moves the row to the scroller's x, which fling already bounds to
        // 0..maxScroll, and redraws until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollToOffset(scroller.getCurrX());
            if (!scroller.isFinished()) {
                postInvalidate();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see the event first, and the detector then always sees it too, so a tap on a
        // clickable child can fire both its own click and the item click.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops any running fling; returning true keeps the gesture coming to this
            // view, so scroll, fling and tap callbacks can follow.
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous x minus the current x, so dragging the finger left gives a
            // positive value and increases the offset.
            scrollToOffset(scrollOffset + (int) distanceX);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The velocity is negated because a leftward swipe reports a negative velocityX but
            // must grow the offset; the 0..maxScroll bounds keep the fling inside the content.
            scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxScroll, 0, 0);
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Rect rect = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Hit rects are in this view's coordinates, the same space as the event's x and y,
                // so the first child containing the tap is the tapped item.
                child.getHitRect(rect);
                if (rect.contains((int) e.getX(), (int) e.getY())) {
                    performItemClick(child, i, adapter.getItemId(i));
                    break;
                }
            }
            return true;
        }
    };
}
