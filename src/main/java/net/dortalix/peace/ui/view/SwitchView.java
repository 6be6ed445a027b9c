/*
 * A three-tab selector built the same way as the two-tab one: three equal-width TextViews in one
 * row. The selected tab shows white text on black; the others show black text in a framed
 * rectangle. Each tab's click calls selectTab with its index, which restyles all three and
 * notifies the ThreeWaySwitchListener when the selection changes. setItems sets the labels and
 * listener and selects tab 0; selectedIndex starts at -1, so that first call always notifies.
 */
package net.dortalix.peace.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dortalix.peace.R;

/**
 * <p>
 * Class: SwitchView
 * </p>
 * <p>
 * 用于快速创建“三个平级菜单标签”
 * </p>
 */
public class SwitchView extends RelativeLayout {
    private TextView leftView;
    private TextView middleView;
    private TextView rightView;
    /**
     * Stays -1 until the first selectTab. Each request is compared against it so repeats are
     * skipped.
     */
    private int selectedIndex = -1;
    private ThreeWaySwitchListener listener;

    public SwitchView(Context context) {
        super(context);
        initViews();
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setBackgroundResource(R.color.white);
        LayoutParams rParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Weight 1 on each child gives the three tabs equal thirds of the row.
        android.widget.LinearLayout.LayoutParams lParams = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        LinearLayout root = new LinearLayout(getContext());
        leftView = new TextView(getContext());
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        leftView.setTextColor(getResources().getColor(R.color.white));
        // Tab 0 starts in the selected style while selectedIndex is still -1.
        leftView.setBackgroundColor(getResources().getColor(R.color.black));
        leftView.setGravity(Gravity.CENTER);
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }

        });
        middleView = new TextView(getContext());
        middleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        middleView.setTextColor(getResources().getColor(R.color.black));
        middleView.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_frame_rectangle));
        middleView.setGravity(Gravity.CENTER);
        // Clicking the middle tab selects index 1.
        middleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }

        });

        rightView = new TextView(getContext());
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rightView.setTextColor(getResources().getColor(R.color.black));
        rightView.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_frame_rectangle));
        rightView.setGravity(Gravity.CENTER);
        // Clicking the right tab selects index 2.
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(2);
            }
        });
        root.addView(leftView, lParams);
        root.addView(middleView, lParams);
        root.addView(rightView, lParams);
        addView(root, rParams);
    }

    /**
     * 用于初始化表盘的内容
     * 
     * @param tabOne
     * @param tabTwo
     * @param tabThree
     * @param listener
     */
    public void setItems(String tabOne, String tabTwo, String tabThree, ThreeWaySwitchListener listener) {
        leftView.setText(tabOne);
        middleView.setText(tabTwo);
        rightView.setText(tabThree);
        // The listener is stored before selectTab(0), so it receives the first switch to tab 0.
        this.listener = listener;
        selectTab(0);
    }

    /**
     * 处理切换
     * 
     * @param selectedIndex
     */
    public void selectTab(int selectedIndex) {
        // The input is reduced modulo 3, so 4 selects tab 1 and 5 selects tab 2. A negative index
        // keeps its sign, such as -2: it restyles nothing but is still passed to the listener and
        // stored.
        selectedIndex = selectedIndex % 3;
        // Repeating the current selection does nothing and sends no callback.
        if (this.selectedIndex != selectedIndex) {
            switch (selectedIndex) {
                // Each case sets all three tabs, so the result does not depend on which tab was
                // selected before.
                case 0:
                    leftView.setTextColor(getResources().getColor(R.color.white));
                    leftView.setBackgroundColor(getResources().getColor(R.color.black));
                    middleView.setTextColor(getResources().getColor(R.color.black));
                    middleView.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_frame_rectangle));
                    rightView.setTextColor(getResources().getColor(R.color.black));
                    rightView.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_frame_rectangle));
                    break;
                case 1:
                    leftView.setTextColor(getResources().getColor(R.color.black));
                    leftView.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_frame_rectangle));
                    middleView.setTextColor(getResources().getColor(R.color.white));
                    middleView.setBackgroundColor(getResources().getColor(R.color.black));
                    rightView.setTextColor(getResources().getColor(R.color.black));
                    rightView.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_frame_rectangle));
                    break;
                case 2:
                    leftView.setTextColor(getResources().getColor(R.color.black));
                    leftView.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_frame_rectangle));
                    middleView.setTextColor(getResources().getColor(R.color.black));
                    middleView.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_frame_rectangle));
                    rightView.setTextColor(getResources().getColor(R.color.white));
                    rightView.setBackgroundColor(getResources().getColor(R.color.black));
                // Case 2 has no break and falls into default, which only breaks.
                default:
                    break;
            }
            if (null != listener) {
                // Notified before selectedIndex changes, with the reduced index.
                listener.onSwitched(selectedIndex);
            }
            this.selectedIndex = selectedIndex;
        }
    }

    /**
     * Gets the reduced index of the newly selected tab, from 0 to 2 for non-negative input.
     */
    public interface ThreeWaySwitchListener {
        void onSwitched(int num);
    }
}
