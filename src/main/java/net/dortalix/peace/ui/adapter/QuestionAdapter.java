/*
 * Fills question-list rows with the asker's avatar, expert badge, name, gender icon and post time,
 * plus the question's cover image, subject, message, answer count and an optional label. Each
 * holder binds one QuestionDataEntity and keeps it and its position for the click handler. Tapping
 * the row first tells the optional QuestionActionListener, then opens QuestionDetailActivity with
 * the question id. Tapping the avatar opens PersonalDetailsActivity for the asker, but only when a
 * positive user id is present.
 */
package net.dortalix.peace.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;

import net.dortalix.peace.R;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.result.QuestionResultEntity;
import net.dortalix.peace.ui.activity.PersonalDetailsActivity;
import net.dortalix.peace.ui.activity.QuestionDetailActivity;
import net.dortalix.peace.ui.view.CircleImageView;
import net.dortalix.peace.utils.ErrorHandler;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class QuestionAdapter extends BaseAdapterInject<QuestionResultEntity.QuestionDataEntity> {

    private String tag = net.dortalix.peace.ui.adapter.QuestionAdapter.class.getSimpleName();

    /**
     * Optional; while it is null, row taps still open the detail screen but nobody is notified.
     */
    QuestionActionListener listener;

    /**
     * Receives the tapped item and its position just before the detail screen starts.
     */
    public interface QuestionActionListener {
        public void onItemAction(QuestionResultEntity.QuestionDataEntity item, int position);
    }

    public void setListener(QuestionActionListener listener) {
        this.listener = listener;
    }

    public QuestionAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.question_item;
    }

    @Override
    public ViewHolderInject<QuestionResultEntity.QuestionDataEntity> getNewHolder(int position) {
        return new QuestionHolder();
    }

    public class QuestionHolder extends ViewHolderInject {
        private QuestionResultEntity.QuestionDataEntity item;
        /**
         * Kept only so notifyListener can report which row was tapped.
         */
        int position;

        @Override
        public void loadData(Object o, int position) {
            bind((QuestionResultEntity.QuestionDataEntity) o, position);
        }

        public void bind(QuestionResultEntity.QuestionDataEntity item, int position) {
            this.item = item;
            this.position = position;
            if (this.item != null) {
                // Clears the old image first so a holder bound again does not show the earlier
                // avatar while the new one loads or when there is no user info.
                avatarView.setImageDrawable(null);
                if (this.item.getUser_info() != null) {
                    ErrorHandler.loadAvatar(avatarView,
                            this.item.getUser_info().getAvatar(),
                            this.item.getUser_info().getGender());
                }
                // Reset to GONE on every bind, then shown only for a case-insensitive "Y", so a
                // reused row cannot keep a stale badge.
                verifiedIcon.setVisibility(View.GONE);
                if (this.item.getUser_info() != null
                        && "Y".equalsIgnoreCase(this.item.getUser_info().getIs_daren())) {
                    verifiedIcon.setVisibility(View.VISIBLE);
                }

                if (this.item.getUser_info() != null) {
                    nameView.setText(this.item.getUser_info().getNickname());
                } else {
                    // Blanks the name when there is no user info, rather than leaving the earlier
                    // text.
                    nameView.setText("");
                }
                // Gender is matched case-insensitively: "f" or "F" shows the women icon, "m" or
                // "M" the man icon, and any other value or missing user info hides the icon.
                if (this.item.getUser_info() != null
                        && "F".equalsIgnoreCase(this.item.getUser_info().getGender())) {
                    genderIcon.setVisibility(View.VISIBLE);
                    genderIcon.setImageResource(R.drawable.women);
                } else if (this.item.getUser_info() != null
                        && "M".equalsIgnoreCase(this.item.getUser_info().getGender())) {
                    genderIcon.setVisibility(View.VISIBLE);
                    genderIcon.setImageResource(R.drawable.man);
                } else {
                    genderIcon.setVisibility(View.GONE);
                }
                timeView.setText(this.item.getCreate_at());
                // The cover is cleared before loading for the same reason as the avatar.
                coverView.setImageDrawable(null);
                ImageLoader.displayImage(this.item.getCover_image(), coverView, ImageLoader.getDefaultOptions());
                subjectView.setText(this.item.getSubject());
                messageView.setText(this.item.getMessage());
                // A comment_number of 12 shows "12个回答".
                answerCountView.setText(String.valueOf(this.item.getComment_number()) + "个回答");
                // The label and its background colour are shown only when the icon text is
                // non-empty; otherwise the view is removed from the layout.
                if (TextUtils.isEmpty(this.item.getIcon())) {
                    iconView.setVisibility(View.GONE);
                } else {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setText(this.item.getIcon());
                    iconView.setBackgroundColor(this.item.getIcon_bg_color());
                }
            }
        }

        /**
         * Reports the item and position from the last bind; does nothing if no listener is set.
         */
        private void notifyListener() {
            if (listener != null) {
                listener.onItemAction(item, position);
            }
        }

        /**
         * xUtils calls this for clicks on the whole row and on the avatar.
         */
        @Event(value = {R.id.ll_question_item, R.id.civ_user})
        private void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_question_item:
                    if (item != null) {
                        // The listener runs before the activity starts, so it sees the tap first.
                        notifyListener();
                        Intent intent = new Intent(QuestionAdapter.this.mContext, QuestionDetailActivity.class);
                        // The question id is passed as a string extra.
                        intent.putExtra(AppKeys.IntentExtras.showQuestionId, String.valueOf(item.getQuestion_id()));
                        QuestionAdapter.this.mContext.startActivity(intent);
                    }
                    break;
                case R.id.civ_user:
                    // Missing item or user info, or a user id of zero or less, means there is no
                    // profile to open, so the tap is ignored.
                    if (item == null || item.getUser_info() == null || item.getUser_info().getUser_id() <= 0) {
                        return;
                    }
                    QuestionAdapter.this.mContext.startActivity(new Intent(QuestionAdapter.this.mContext, PersonalDetailsActivity.class).putExtra(AppKeys.IntentExtras.showUserId,
                            String.valueOf(item.getUser_info().getUser_id())));
                    break;
            }
        }

        @ViewInject(R.id.civ_user)
        CircleImageView avatarView;

        @ViewInject(R.id.iv_addv)
        ImageView verifiedIcon;

        @ViewInject(R.id.tv_name)
        TextView nameView;

        @ViewInject(R.id.iv_gendar)
        ImageView genderIcon;

        @ViewInject(R.id.tv_time)
        TextView timeView;

        @ViewInject(R.id.iv_cover_image)
        ImageView coverView;

        @ViewInject(R.id.tv_subject)
        TextView subjectView;

        @ViewInject(R.id.tv_message)
        TextView messageView;

        @ViewInject(R.id.tv_answer_count)
        TextView answerCountView;

        @ViewInject(R.id.tv_icon)
        TextView iconView;
    }
}
