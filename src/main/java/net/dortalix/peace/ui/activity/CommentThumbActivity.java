/*
 * A message hub screen: initData sets the title, and the click handler maps each row to another
 * activity, closes on the back icon and does nothing for the comment row.
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CommentThumbActivity extends BaseFragmentActivity {

	@ViewInject(R.id.tv_title)
	private TextView titleView;

	@Override
	protected Object getContentLayout() {
		return R.layout.message_list_activity;
	}

	@Override
	protected void initData() {
		super.initData();
		titleView.setText("消息");
	}

	@Event({ R.id.iv_back, R.id.rl_message_thumb, R.id.rl_message_save,
			R.id.rl_message_comment,R.id.rl_message_notify })
	private void onClick(View view) {
		Intent  toIntent = null;
		// The thumb row opens mobile-number binding, the save row opens profile tag editing, and
		// the notify row opens profile editing.
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_message_thumb:
			toIntent = new Intent(CommentThumbActivity.this,BindMobileNumberActivity.class);
			startActivity(toIntent);
			break;
		case R.id.rl_message_save:
			toIntent = new Intent(CommentThumbActivity.this,EditProfileTagActivity.class);
			startActivity(toIntent);
			break;
		// The comment row is registered for clicks but has no action, so tapping it changes
		// nothing.
		case R.id.rl_message_comment:

			break;
		case R.id.rl_message_notify:
			toIntent = new Intent(CommentThumbActivity.this,EditProfileActivity.class);
			startActivity(toIntent);
			break;
		default:
			break;
		}
	}

}
