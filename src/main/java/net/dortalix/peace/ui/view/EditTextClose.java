/*
 * An EditText with a clear icon on its right that shows only while there is text; a touch release
 * near the right edge empties the field. The icon comes from the right drawable set in layout or
 * from setId_close, and updateClearIcon re-applies or removes it after every text change.
 */
package net.dortalix.peace.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.peace.help.LogHelp;
import com.peace.help.utils.ScreenDisplayUtils;

/**
 * 带清除图标的编辑框
 * 
 */
public class EditTextClose extends EditText{

    private Drawable clearDrawable;//编辑框清除字段的图片。

	private String TAG = EditTextClose.class.getSimpleName() ;
	
	public EditTextClose(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public EditTextClose(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public EditTextClose(Context context) {
		super(context);
		initView();
	}
	
    /**
     * Only stores the drawable; it appears after the next text change, since updateClearIcon is
     * not called here.
     */
    public void setId_close(int id) {
        this.clearDrawable = this.getResources().getDrawable(id);
    }
	/**
	 * 为EditText设置清除图标，监听。
	 */
	private void initView(){
	    //添加文字改变监听，这里主要是刷新清除图片。
	    this.addTextChangedListener(new TextWatcher() {
			
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
            
            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
	    
	    //设置EditText左右边距
		int padding = ScreenDisplayUtils.getInstance().dp2Px(getContext(), 10);
        // Runs after the superclass has applied the layout attributes, so this padding replaces
        // any padding set in layout.
        setPadding(padding, 0, padding, 0);

        //设置图标与文字间的距离
		setCompoundDrawablePadding(ScreenDisplayUtils.getInstance().dp2Px(getContext(), 5));
		
        //设置触摸文字监听
        this.setOnTouchListener(new View.OnTouchListener() {
        	@Override
        	public boolean onTouch(View v, MotionEvent event){
        		switch (event.getAction()) {
        		case MotionEvent.ACTION_UP:
        			LogHelp.i(TAG, "up x = "+event.getX()+"   width = "+v.getWidth());
        			// The clear area is the last 80 pixels of the width, not scaled by screen
        			// density. Releases there are consumed even when no icon shows, and the text
        			// is cleared only when a right drawable is present; releases elsewhere request
        			// focus and return false so normal handling goes on.
        			if (event.getX() > v.getWidth() -80 ) {
        				Drawable[] compoundDrawables = getCompoundDrawables();
        				if (compoundDrawables != null && compoundDrawables.length > 3 && compoundDrawables[2] != null) {
        					setText("");
        				}
        				return true;
        			}else {
        				v.requestFocus();
        			}
        			break;
        		default:
        			break;
        		}
        		return false;
        	}
        });
        
        //获得图标。
        Drawable[] compoundDrawables = this.getCompoundDrawables();
        if (compoundDrawables != null && compoundDrawables.length > 3 && compoundDrawables[2] != null) {
            clearDrawable = compoundDrawables[2];
        }
        updateClearIcon();
	}
	
	/**
	 * editText清除图标的更新。如果文字长度等于零就去除清除的图标。
	 */
	private void updateClearIcon() {
	    
	    if (TextUtils.isEmpty(this.getText().toString())) {
            // Zero ids remove all four compound drawables, left and top icons included, not just
            // the clear icon.
            this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }else {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
        }
    }
	
}
