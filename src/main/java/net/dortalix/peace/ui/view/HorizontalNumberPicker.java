/*
 * Lays out a minus label, the current number and a plus label in one row. Tapping the labels steps
 * the number down or up by one, and setNumber raises any value below minNumber to minNumber before
 * showing it.
 */
package net.dortalix.peace.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number between "−" and "+" buttons; it does not go below its minimum.
 */
public class HorizontalNumberPicker extends LinearLayout implements View.OnClickListener {
    private final TextView minusView;
    private final TextView numberView;
    private final TextView plusView;
    private int minNumber;
    private int number;

    public HorizontalNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minusView = addText("－");
        numberView = addText("0");
        plusView = addText("＋");
        minusView.setOnClickListener(this);
        plusView.setOnClickListener(this);
    }

    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        // 36dp is converted to pixels with the screen density.
        view.setMinWidth((int) (36 * getResources().getDisplayMetrics().density));
        addView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the two labels have this listener, so any view other than plusView is the minus
        // label; there is no upper limit.
        setNumber(v == plusView ? number + 1 : number - 1);
    }

    public void setMinNumber(int minNumber) {
        this.minNumber = minNumber;
        // Reapplies the current number so it rises to the new minimum at once; e.g. number 0
        // followed by setMinNumber(1) shows 1.
        setNumber(number);
    }

    public void setNumber(int number) {
        this.number = Math.max(minNumber, number);
        numberView.setText(String.valueOf(this.number));
    }

    public int getNumber() {
        return number;
    }
}
