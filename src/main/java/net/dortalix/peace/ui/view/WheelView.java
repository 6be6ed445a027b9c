/*
 * Renders string items as fixed-height rows in a vertical ScrollView, padded with blank rows above
 * and below so that any item can sit in the middle row. onScrollChanged derives the selected index
 * from the scroll position, recolors the rows and reports onChanged. After a touch ends, snapTask
 * waits for scrolling to stop, then smooth-scrolls so the selected row is exactly centered. Taps
 * and setSelection also work by scrolling, so the selection always follows the scroll position.
 */
package net.dortalix.peace.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：一次显示5项，中间一项为选中项。滚动停下后对齐到最近的一项，点某一项则滚到该项。
 */
public class WheelView extends ScrollView {

    private static final int VISIBLE_ITEMS = 5;
    /**
     * Two blank rows on each side: with five visible rows the middle row is the third, so scrollY
     * = index * itemHeight puts item index in the middle.
     */
    private static final int OFFSET = VISIBLE_ITEMS / 2;

    private LinearLayout container;
    private List<String> items = new ArrayList<String>();
    /**
     * 40dp in pixels; every row and all the scroll math use this one height.
     */
    private int itemHeight;
    private int selectedIndex;
    private OnWheelSelectListener listener;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    public void setItems(List<String> list) {
        // A null list becomes empty, which leaves only the four blank rows and a null selected
        // item.
        items = list == null ? new ArrayList<String>() : list;
        container.removeAllViews();
        for (int i = 0; i < OFFSET; i++) {
            container.addView(createItemView(""));
        }
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView itemView = createItemView(items.get(i));
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(index);
                }
            });
            container.addView(itemView);
        }
        for (int i = 0; i < OFFSET; i++) {
            container.addView(createItemView(""));
        }
        // Resetting to the top here does not fire onChanged, because the recomputed index 0 equals
        // selectedIndex.
        selectedIndex = 0;
        scrollTo(0, 0);
        refreshItems();
    }

    private TextView createItemView(String text) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setSingleLine(true);
        textView.setText(text);
        return textView;
    }

    /** 选中项为黑色，其它为灰色 */
    private void refreshItems() {
        for (int i = 0; i < items.size(); i++) {
            // Real items sit after the leading blank rows, hence the offset.
            TextView itemView = (TextView) container.getChildAt(i + OFFSET);
            itemView.setTextColor(i == selectedIndex ? 0xFF333333 : 0xFFBBBBBB);
        }
    }

    public void setSelection(int index) {
        // Scrolls rather than setting the index directly; onScrollChanged updates selectedIndex as
        // rows pass, so onChanged can fire for each item crossed on the way.
        smoothScrollTo(0, index * itemHeight);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSelectedItem() {
        return items.isEmpty() ? null : items.get(selectedIndex);
    }

    public void setOnWheelSelectListener(OnWheelSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly five rows, whatever the parent allows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * VISIBLE_ITEMS, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (items.isEmpty()) {
            return;
        }
        // Rounds to the nearest row: with itemHeight 80, scrollY 100 gives 1.25 and item 1, while
        // scrollY 130 gives 1.625 and item 2; the result is then clamped to the real items.
        int index = Math.round((float) t / itemHeight);
        index = Math.max(0, Math.min(index, items.size() - 1));
        if (index != selectedIndex) {
            selectedIndex = index;
            refreshItems();
            if (listener != null) {
                listener.onChanged(index, items.get(index));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // The ScrollView may keep flinging after the finger lifts, so snapping is left to the
            // polling task rather than done here.
            postDelayed(snapTask, 50);
        }
        return super.onTouchEvent(ev);
    }

    /** 等滚动（包括惯性滚动）停下后，对齐到选中项 */
    private final Runnable snapTask = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            // Polls every 50ms, and snaps only once scrollY is unchanged between two polls; lastY
            // is then reset so the next touch starts a fresh wait.
            if (y != lastY) {
                lastY = y;
                postDelayed(this, 50);
            } else {
                lastY = -1;
                smoothScrollTo(0, selectedIndex * itemHeight);
            }
        }
    };

    public interface OnWheelSelectListener {
        /** 滚动中选中项改变 */
        void onChanged(int index, String value);

        /** 点确定选定 */
        void onSelected(int index, String value);
    }
}
