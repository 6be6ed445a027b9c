/*
 * Shows three equal-width text tabs side by side with dividers between them, colouring the
 * selected tab black and the others light gray. setTabs fills in the titles, stores the listener
 * and selects the first tab; taps on a tab and outside calls both go through selectTab, which
 * ignores a repeat of the current tab and reports each change to the listener. The tabs are
 * created in the constructors, so setTabs only changes their text and the listener.
 */
package net.dortalix.peace.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dortalix.peace.R;

/**
 * Description :  三个选项卡的切换视图，选中的选项卡文字显示为黑色
 */
public class FavorShowSwitchView extends RelativeLayout {

    public interface OnTabChangeListener {
        void onTabChanged(int index);
    }

    /**
     * -1 means nothing is selected yet, so the first selectTab(0) always passes the repeat check
     * and notifies the listener.
     */
    private int currentIndex = -1;
    private TextView firstTab;
    private TextView secondTab;
    private TextView thirdTab;
    private OnTabChangeListener listener;

    public FavorShowSwitchView(Context context) {
        super(context);
        initViews();
    }

    public FavorShowSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FavorShowSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {

        this.setBackgroundResource(R.color.white);

        LayoutParams containerLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each tab gets weight 1, so the three share the row width equally.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        LinearLayout ll = new LinearLayout(getContext());
        ll.setDividerDrawable(getResources().getDrawable(R.drawable.gray_vertical_divider));
        // Dividers are drawn only between tabs, not before the first or after the last.
        ll.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        firstTab = new TextView(getContext());
        firstTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        firstTab.setTextColor(getResources().getColor(R.color.gray_light_text));
        firstTab.setGravity(Gravity.CENTER);
        firstTab.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(View v) {
                selectTab(0);
            }
        });

        secondTab = new TextView(getContext());
        secondTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        secondTab.setTextColor(getResources().getColor(R.color.gray_light_text));
        secondTab.setGravity(Gravity.CENTER);
        secondTab.setOnClickListener(new OnClickListener() {



			@Override
            public void onClick(View v) {
                selectTab(1);
            }
        });

        thirdTab = new TextView(getContext());
        thirdTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        thirdTab.setTextColor(getResources().getColor(R.color.gray_light_text));
        thirdTab.setGravity(Gravity.CENTER);
        thirdTab.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(View v) {
                selectTab(2);

            }
        });

        ll.addView(firstTab, linearLayoutParams);
        ll.addView(secondTab, linearLayoutParams);
        ll.addView(thirdTab, linearLayoutParams);

        addView(ll, containerLayoutParams);

    }

    public void setTabs(String firstTitle, String secondTitle, String thirdTitle, OnTabChangeListener onTabChangeListener) {
        firstTab.setText(firstTitle);
        secondTab.setText(secondTitle);
        thirdTab.setText(thirdTitle);
        this.listener = onTabChangeListener;
        // Selects the first tab and notifies the new listener right away, unless the first tab was
        // already the selected one.
        selectTab(0);
    }

    public void selectTab(int index) {
        // Larger indexes wrap around, so 4 selects the second tab.
        index = index % 3;
        if (currentIndex == index) {
            return;
        }
        switch (index) {
            case 0:
                firstTab.setTextColor(getResources().getColor(R.color.black));
                secondTab.setTextColor(getResources().getColor(R.color.gray_light_text));
                thirdTab.setTextColor(getResources().getColor(R.color.gray_light_text));
                break;
            case 1:
                firstTab.setTextColor(getResources().getColor(R.color.gray_light_text));
                secondTab.setTextColor(getResources().getColor(R.color.black));
                thirdTab.setTextColor(getResources().getColor(R.color.gray_light_text));
                break;
            case 2:
                firstTab.setTextColor(getResources().getColor(R.color.gray_light_text));
                secondTab.setTextColor(getResources().getColor(R.color.gray_light_text));
                thirdTab.setTextColor(getResources().getColor(R.color.black));
                break;
            default:
                break;
        }

        // The listener runs before currentIndex is updated, so during the callback the previous
        // index is still stored.
        if (listener != null) {

            listener.onTabChanged(index);
        }

        currentIndex = index;
    }
}
