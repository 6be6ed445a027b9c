package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.manager.MessageCounter;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * This screen lists the message categories with their unread badges. Opening a category resets
 * only that category's count.
 */
public class MessageActivity extends BaseFragmentActivity {

	@ViewInject(R.id.tv_title)
	private TextView titleView;

	@ViewInject(R.id.tv_num_comment)
	private TextView commentCountView;

	@ViewInject(R.id.tv_num_thumb)
	private TextView thumbCountView;

	@ViewInject(R.id.tv_num_save)
	private TextView saveCountView;

	@ViewInject(R.id.tv_num_system)
	private TextView systemCountView;

	@Override
	protected Object getContentLayout() {
		return R.layout.message_list_activity;
	}

	@Override
	protected void initData() {
		super.initData();
		titleView.setText("消息");
		refreshCounts();
	}

	@Event({ R.id.iv_back, R.id.rl_message_comment, R.id.rl_message_thumb, R.id.rl_message_save, R.id.rl_message_notify })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();break;
		case R.id.rl_message_comment: 
			startActivity(new Intent(this, MessageCommentListActivity.class));
			// 消除消息
			MessageCounter.getInstance().setCommentCount(0);
			refreshCounts();
			break;
		case R.id.rl_message_thumb: 
			startActivity(new Intent(this, MessageThumbListActivity.class));
			// 消除消息
			MessageCounter.getInstance().setThumbCount(0);
			refreshCounts();
			break;
		case R.id.rl_message_save: 
			startActivity(new Intent(this, MessageSaveListActivity.class));
			// 消除消息
			MessageCounter.getInstance().setSaveCount(0);
			refreshCounts();
			break;
		case R.id.rl_message_notify: 
			startActivity(new Intent(this, MessageNotifyListActivity.class));
			// 消除消息
			MessageCounter.getInstance().setSystemCount(0);
			refreshCounts();
			break;
		default:
			break;
		}

	}
	
	/**
	 * 刷新消息界面
	 */
	private void refreshCounts(){
		// A badge is shown only for counts of 1 or more; zero or negative counts hide it.
		if (MessageCounter.getInstance().getMessageNum().getNum_comment() < 1) {
			commentCountView.setVisibility(View.GONE);
		} else {
			commentCountView.setVisibility(View.VISIBLE);
			commentCountView.setText(String.valueOf(MessageCounter.getInstance().getMessageNum().getNum_comment()));
		}
		if (MessageCounter.getInstance().getMessageNum().getNum_save() < 1) {
			saveCountView.setVisibility(View.GONE);
		} else {
			saveCountView.setVisibility(View.VISIBLE);
			saveCountView.setText(String.valueOf(MessageCounter.getInstance().getMessageNum().getNum_save()));
		}
		if (MessageCounter.getInstance().getMessageNum().getNum_thumb() < 1) {
			thumbCountView.setVisibility(View.GONE);
		} else {
			thumbCountView.setVisibility(View.VISIBLE);
			thumbCountView.setText(String.valueOf(MessageCounter.getInstance().getMessageNum().getNum_thumb()));
		}
		if (MessageCounter.getInstance().getMessageNum().getNum_system() < 1) {
			systemCountView.setVisibility(View.GONE);
		} else {
			systemCountView.setVisibility(View.VISIBLE);
			systemCountView.setText(String.valueOf(MessageCounter.getInstance().getMessageNum().getNum_system()));
		}
	}

}
