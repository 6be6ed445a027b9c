/*
 * A HorizontalListView that decides on each move whether its parent may take the gesture: mostly
 * horizontal moves keep the parent from intercepting, mostly vertical ones let it.
 */
package net.dortalix.peace.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DefineTouchHorizontalListView extends HorizontalListView {

	public DefineTouchHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    private String TAG = "DefineTouchHorizontalListView";
    /**
     * Touch-down point, the reference for every following move of the same gesture.
     */
    float startX, startY;
    
	@Override 
    public boolean dispatchTouchEvent(MotionEvent ev) { 
        switch(ev.getAction()){ 
        case MotionEvent.ACTION_DOWN:
            startX = ev.getX();
            startY = ev.getY(); 
            break; 
        case MotionEvent.ACTION_MOVE:
            float moveY = ev.getY() - startY;           // 竖轴上滑动距离
            float moveX = ev.getX() - startX;           // 横轴上滑动距离
            // Equal distances count as vertical, so the parent may then intercept.
            if(Math.abs(moveY) < Math.abs(moveX)){      // 判断手指滑动是横向滑动，那么不拦截
                getParent().requestDisallowInterceptTouchEvent(true);
            }else{                                      // 判断是竖向滑动，拦截
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            break; 
        case MotionEvent.ACTION_UP:   
            break; 
        default: 
            break; 
        } 
        // Every event still reaches the superclass, so the list's own scrolling is unchanged.
        return super.dispatchTouchEvent(ev); 
    }
}
