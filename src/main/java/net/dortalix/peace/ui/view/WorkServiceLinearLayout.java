/*
 * Row for a checkable list that shows its checked state by swapping black and white between the
 * background and text colour of its child with id textView. toggle and setChecked both go through
 * the one flag that isChecked reports.
 */
package net.dortalix.peace.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dortalix.peace.R;

public class WorkServiceLinearLayout extends LinearLayout implements Checkable{

	private boolean checked;
	public WorkServiceLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		// The child is looked up on every call, so it must exist by the time the checked state is
		// first set.
		TextView textView = (TextView)this.findViewById(R.id.textView);
		if(checked){
			textView.setBackgroundColor(Color.BLACK);
			textView.setTextColor(Color.WHITE);
		}else{
			textView.setBackgroundColor(Color.WHITE);
			textView.setTextColor(Color.BLACK);
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
	
}
