/*
 * Keeps a checked flag for the Checkable contract and mirrors it onto the selected state of one
 * child TextView, found by id, so that child can restyle itself when the row is checked.
 */
package net.dortalix.peace.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dortalix.peace.R;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
	private boolean checked;
	public CheckableLinearLayout(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		// The child is looked up on every call and must already be inflated, or setSelected is
		// called on null.
		TextView tvName = (TextView) findViewById(R.id.tv_select_works_tag_name);
		tvName.setSelected(checked);
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
	
}
