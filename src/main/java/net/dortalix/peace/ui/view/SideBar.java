/*
 * Draws the letters A to Z in a vertical strip and reports which letter a finger is over. Each
 * touch is mapped to a letter index from its y position. When that index changes, the listener
 * gets the letter, the optional TextView shows it, and onDraw redraws that letter bold in a
 * different colour. Lifting the finger clears the selection and hides the TextView.
 */
package net.dortalix.peace.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.peace.help.utils.ScreenDisplayUtils;

public class SideBar extends View {
    /**
     * Public and mutable. onDraw and dispatchTouchEvent both work out positions from its length,
     * so changing it changes the cell height.
     */
    public static String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z" };
    /**
     * -1 means no letter is selected, which is the state after ACTION_UP.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private TextView textView;
    private TouchingLetterListener listener;

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }    
    
    public SideBar(Context context) {
        super(context);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division gives each letter an equal cell; a height of 520 gives 20 px per
        // letter. Any leftover pixels stay empty at the bottom.
        int singleChar = height / LETTERS.length;
        float xPos;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(Color.rgb(95, 164, 255));
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenDisplayUtils.getInstance().dp2Px(getContext(), 14.0F));
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // The baseline sits at the bottom of each cell, so with 20 px cells letter i is drawn
            // at y = 20 * (i + 1).
            canvas.drawText(LETTERS[i], xPos, singleChar * i + singleChar, paint);
            // The reset stops the bold text and highlight colour of the selected letter from
            // carrying over. The loop sets colour, anti-aliasing and size again on each pass.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float yPos = event.getY();
        int oldChoose = selectedIndex;
        TouchingLetterListener listener = this.listener;
        // For example, height 520 and y 110 give 110 / 520 * 26 = 5.5, which truncates to 5,
        // letter F. The cast truncates toward zero, so a y just above the top, such as -10 (giving
        // -0.5), also maps to 0.
        int newIndex = (int) (yPos / getHeight() * LETTERS.length);
        switch (action) {
            case MotionEvent.ACTION_UP:
                this.selectedIndex = -1;// 最终结果-1
                invalidate();
                if (null != textView) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            // Down, move and every other action, including cancel, go through this branch.
            default:
                if (oldChoose != newIndex) {
                    // Indices past the end, from touches below the view, are ignored and leave the
                    // selection as it was.
                    if (newIndex >= 0 && newIndex < LETTERS.length) {
                        if (null != listener) {
                            listener.onLetterChanged(LETTERS[newIndex]);
                        }
                        if (null != textView) {
                            textView.setText(LETTERS[newIndex]);
                            textView.setVisibility(View.VISIBLE);
                        }
                        this.selectedIndex = newIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Always consumes the event, so no other handler sees these touches.
        return true;
    }

    public void setOnTouchingLetterChangedListener(TouchingLetterListener listener) {
        this.listener = listener;
    }

    public interface TouchingLetterListener {
        void onLetterChanged(String LETTERS);
    }
}
