/*
 * Pages through adapter items laid side by side, with each child the size of this view, by moving
 * the view's own scrollX. All children are built at once whenever the adapter is set or changes. A
 * drag moves scrollX; on release the page is chosen by fling speed or by the nearest half, and the
 * Scroller animates there. currentIndex changes when a snap starts, but the indicator hears of the
 * switch only when the animation ends, through switchPending in computeScroll; it also receives
 * every scroll change.
 */
package net.dortalix.peace.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import net.dortalix.peace.R;

/**
 * 左右翻页的视图流：每一项占满整个控件，拖动后对齐到一页。翻页和滚动都告诉 ViewFlowChild。
 * getViewsCount 返回 sidebuffer（调用方设为实际图片数量）。
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * Fling speed in pixels per second, the unit that computeCurrentVelocity(1000) gives. Above
     * it, a release turns one page even if less than half was dragged.
     */
    private static final int SNAP_VELOCITY = 1000;

    private Adapter adapter;
    /**
     * Read from the sidebuffer attribute (default 2) or set by setmSideBuffer, and reported by
     * getViewsCount; it does not change how many children are built.
     */
    private int sideBuffer = 2;
    private int currentIndex;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private float lastMotionX;
    /**
     * True while a finger drag, or a caught animation, owns the gesture; onLayout will not realign
     * scrollX while it is set.
     */
    private boolean dragging;
    /**
     * Set when a snap targets a different page, so that computeScroll notifies the indicator once
     * the animation is finished.
     */
    private boolean switchPending;
    private int touchSlop;
    private ViewFlowChild indicator;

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

    public ViewFlow(Context context) {
        super(context);
        init(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
        sideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
        a.recycle();
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface FlowListener {
        void onSwitched(View view, int position);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        currentIndex = 0;
        rebuildChildren();
    }

    private void rebuildChildren() {
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                addViewInLayout(child, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
            }
        }
        // Keeps the page index within the new children; with no children, getChildCount() - 1 is
        // -1 and the index becomes 0.
        currentIndex = Math.max(0, Math.min(currentIndex, getChildCount() - 1));
        requestLayout();
    }

    public void setmSideBuffer(int sideBuffer) {
        this.sideBuffer = sideBuffer;
    }

    public int getViewsCount() {
        return sideBuffer;
    }

    public void setFlowIndicator(ViewFlowChild flowIndicator) {
        indicator = flowIndicator;
        // The indicator gets a reference back to this view as soon as it is attached.
        indicator.setViewFlow(this);
    }

    @Override
    public View getSelectedView() {
        return getChildAt(currentIndex);
    }

    @Override
    public void setSelection(int position) {
        if (getChildCount() == 0) {
            return;
        }
        scroller.forceFinished(true);
        currentIndex = Math.max(0, Math.min(position, getChildCount() - 1));
        // Jumps without animation and notifies the indicator at once, whereas a snap waits for its
        // animation to end.
        scrollTo(currentIndex * getWidth(), 0);
        notifySwitched();
    }

    private void notifySwitched() {
        if (indicator != null) {
            indicator.onSwitched(getChildAt(currentIndex), currentIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child is forced to exactly this view's measured size, so each page fills the view.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Page i spans i*width to (i+1)*width, so scrollX = i*width shows exactly page i.
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        // Only an idle view is realigned, which keeps the current page in place after a size
        // change without cutting into a running snap or drag.
        if (scroller.isFinished() && !dragging) {
            scrollTo(currentIndex * width, 0);
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (indicator != null) {
            indicator.onScrollChanged(h, v, oldh, oldv);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                // A touch that lands while a snap is still animating is taken at once, so the
                // animation can be caught and dragged.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // lastMotionX is reset only once the slop is crossed, so small moves add up until
                // together they exceed touchSlop.
                if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
                    dragging = true;
                    lastMotionX = ev.getX();
                }
                break;
            default:
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left makes dx positive and scrolls toward later pages; scrollX
                // is clamped to 0..(count-1)*width.
                int dx = (int) (lastMotionX - ev.getX());
                lastMotionX = ev.getX();
                int maxX = (getChildCount() - 1) * getWidth();
                scrollTo(Math.max(0, Math.min(getScrollX() + dx, maxX)), 0);
                dragging = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                // A positive velocity means the finger moved right, so the view goes to the
                // previous page; the index checks stop a fling past either end.
                if (velocityX > SNAP_VELOCITY && currentIndex > 0) {
                    snapToScreen(currentIndex - 1);
                } else if (velocityX < -SNAP_VELOCITY && currentIndex < getChildCount() - 1) {
                    snapToScreen(currentIndex + 1);
                } else if (getWidth() > 0) {
                    // Rounds to the nearest page: with width 1000, scrollX 1400 gives 1900/1000 =
                    // 1, and scrollX 1600 gives 2100/1000 = 2. A zero width skips the snap.
                    snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
        }
        return true;
    }

    private void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        switchPending = whichScreen != currentIndex;
        currentIndex = whichScreen;
        int dx = whichScreen * getWidth() - getScrollX();
        // The duration is two milliseconds per pixel to travel, e.g. 1000ms for a 500px snap.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (switchPending) {
            switchPending = false;
            notifySwitched();
        }
    }
}
