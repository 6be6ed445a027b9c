/*
 * Checkable row that mirrors its state onto the selected flag of its tag-name TextView, so that
 * view's selected-state appearance shows the choice. toggle flips the stored flag through
 * setChecked.
 */
package net.dortalix.peace.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dortalix.peace.R;

public class WorksTagLinearLayout extends LinearLayout implements Checkable{
	
	private boolean checked;
	
	public WorksTagLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		((TextView)findViewById(R.id.tv_select_works_tag_name)).setSelected(checked);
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
