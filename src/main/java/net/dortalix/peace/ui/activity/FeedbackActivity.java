/*
 * Shows the logged-in user's feedback conversation and lets them send new text. The list adapter
 * reads the conversation object directly, with a fixed welcome message as row 0. A Handler drives
 * a loop that fetches replies every ten seconds while the activity is not finishing; any other
 * message it receives just refreshes the list. onDestroy cancels the queued loop message.
 */
package net.dortalix.peace.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.peace.help.LogHelp;
import com.peace.help.ViewHelp;
import com.umeng.fb.b_2;
import com.umeng.fb.d.b;

import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.entity.UserInfoEntity;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.ui.view.CircleImageView;
import net.dortalix.peace.ui.view.XListView;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class FeedbackActivity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.xlv_fd)
    private XListView listView;
    @ViewInject(R.id.fb_send_content)
    private EditText contentEdit;

    private com.umeng.fb.a_2 feedbackAgent;
    /**
     * The conversation is taken from the agent in initData and read by the adapter for every row.
     */
    private com.umeng.fb.d.a conversation;
    private FeedbackAdapter adapter;
    private String tag = FeedbackActivity.class.getSimpleName();
    /**
     * MSG_REFRESH, 10, drives the polling loop; messages built with new Message() have what 0 and
     * fall to the handler's default branch. REFRESH_INTERVAL is in milliseconds, so polling runs
     * every 10 seconds.
     */
    private final int MSG_REFRESH = 0X0a;
    private final long REFRESH_INTERVAL = 10000;

    @Override
    protected Object getContentLayout() {
        return R.layout.feedback_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        // Without a login the activity closes before the agent and conversation are created, and
        // nothing else in initData runs.
        if (!new LoginBusiness().checkLogin(this)) {
            finish();
            return;
        }
        titleView.setText(R.string.title_feedback);
        feedbackAgent = new com.umeng.fb.a_2(this);
        conversation = feedbackAgent.b();
        adapter = new FeedbackAdapter(this);
        listView.setAdapter(adapter);
        // Only pull-to-refresh is used, and it triggers an immediate fetch.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                fetchReplies();
            }

            @Override
            public void onLoadMore() {
            }
        }, tag);
        // Starts polling: one fetch now and the next one queued for ten seconds later.
        startAutoRefresh();
    }

    @Event(value = {R.id.iv_back, R.id.fb_send_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fb_send_btn:
                // The text is read before the field is cleared; empty input is dropped after
                // clearing.
                String content = contentEdit.getText().toString();
                contentEdit.getEditableText().clear();
                if (!TextUtils.isEmpty(content)) {
                    conversation.a(content);
                    // The list is refreshed right after the text is passed on, and then replies
                    // are fetched.
                    handler.sendMessage(new Message());
                    fetchReplies();
                }
                break;
        }
    }

    private void fetchReplies() {
        // Once the activity is finishing, neither polling nor a pull starts a new request.
        if (!isFinishing()) {
            conversation.a(new b_2() {
                @Override
                public void a(List<b> replyList) {

                }

                @Override
                public void b(List<b> replyList) {
                    // The indicators are stopped in every case, even when the list is null.
                    if (listView != null) {
                        listView.stopLoadMore();
                        listView.stopRefresh();
                    }
                    if (replyList == null)
                        return;
                    // The rows are refreshed only when the list holds at least one entry; an empty
                    // or null list changes nothing.
                    if (replyList.size() >= 1) {
                        handler.sendMessage(new Message());
                    }
                }
            });
        }
    }

    private void startAutoRefresh() {
        if (!isFinishing()) {
            LogHelp.i(tag, "定时获取数据");
            fetchReplies();
            // Each run queues the next MSG_REFRESH, so the loop continues until isFinishing is
            // true or onDestroy removes the queued message.
            handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_INTERVAL);
        }
    }

    /**
     * Built as a field initialiser, so it exists before initData starts polling; the no-argument
     * Handler uses the looper of the thread that creates the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    startAutoRefresh();
                    break;
                // Any message other than MSG_REFRESH, including the what-0 messages sent after a
                // send or a non-empty fetch, refreshes the adapter and sets the list selection.
                default:
                    adapter.notifyDataSetChanged();
                    listView.setSelection(listView.getBottom());
            }

        }
    };

    @Override
    protected void onDestroy() {
        handler.removeMessages(MSG_REFRESH);
        super.onDestroy();
    }

    private class FeedbackAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private final Context context;

        public FeedbackAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // One extra row for the welcome text at position 0. Example: 3 entries give 4 rows,
            // and row 2 shows entry 1.
            return conversation.a().size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Shifts past the welcome row to get the entry index.
            position--;
            return conversation.a().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String welcomeText = null;
            b reply = null;
            // Row 0 gets the welcome string and every other row gets entry position - 1, so only
            // one of welcomeText and reply is set.
            if (position == 0) {
                welcomeText = getString(R.string.tips_feedback_welcome_info);
            } else {
                reply = conversation.a().get(position - 1);
            }
            // New rows are injected and rendered once; recycled rows reuse their holder and
            // rebind, since a recycled view may have shown the other kind of row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.feedback_list_item, null);
                ReplyViewHolder vh = new ReplyViewHolder(reply, welcomeText);
                ViewHelp.inject(vh, convertView);
                convertView.setTag(vh);
                vh.render();
            } else {
                ReplyViewHolder holder = (ReplyViewHolder) convertView
                        .getTag();
                holder.bind(reply, welcomeText);
            }
            return convertView;
        }

        class ReplyViewHolder {
            @ViewInject(R.id.layout_user_message)
            private View userLayout;
            @ViewInject(R.id.layout_kuai_message)
            private View kuaiLayout;
            @ViewInject(R.id.tv_user_message)
            private TextView userText;
            @ViewInject(R.id.tv_kuai_message)
            private TextView kuaiText;
            @ViewInject(R.id.civ_user_avatar)
            private CircleImageView avatarView;

            private b reply;
            private String welcomeText;

            public ReplyViewHolder(b reply, String welcomeText) {
                this.reply = reply;
                this.welcomeText = welcomeText;
            }

            public void bind(b reply, String welcomeText) {
                this.reply = reply;
                this.welcomeText = welcomeText;
                render();
            }

            public void render() {
                // The avatar comes from the logged-in user on every row, when user info exists.
                UserInfoEntity userInfo = LoginManager.getInstance().getUserInfo();
                if (userInfo != null)
                    ErrorHandler.loadAvatar(avatarView, userInfo.getAvatar(), userInfo.getGender());
                if (reply != null) {
                    // Entries for which "dev_reply" ends with reply.n go to the kuai layout and
                    // the rest to the user layout; each branch hides the other layout so a
                    // recycled row never shows both.
                    if ("dev_reply".endsWith(reply.n)) {
                        kuaiLayout.setVisibility(View.VISIBLE);
                        userLayout.setVisibility(View.GONE);
                        kuaiText.setText(reply.k);
                    } else {
                        kuaiLayout.setVisibility(View.GONE);
                        userLayout.setVisibility(View.VISIBLE);
                        userText.setText(reply.k);
                    }
                } else if (welcomeText != null) {
                    kuaiLayout.setVisibility(View.VISIBLE);
                    userLayout.setVisibility(View.GONE);
                    kuaiText.setText(welcomeText);
                }
            }

        }
    }
}
