/*
 * Binds fan and follow records into fans_item rows with an avatar, a nickname, a gender icon and a
 * three-state follow icon. The base adapter supplies the layout and a holder per row. loadData
 * casts each item and calls bind, which stores the entity that the click handler uses. Row taps
 * open the user's details and finish the host screen. Icon taps call FollowBusiness and, on
 * success, rewrite follow_type in place, keeping a suffix that records the earlier relation, and
 * then refresh the icon.
 */
package net.dortalix.peace.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;

import net.dortalix.peace.R;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.FollowBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.FansEntity;
import net.dortalix.peace.ui.activity.PersonalDetailsActivity;
import net.dortalix.peace.ui.view.CircleImageView;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class FansFollowAdapter extends BaseAdapterInject<FansEntity> {
    private String tag = FansFollowAdapter.class.getSimpleName();

    public FansFollowAdapter(Context context) {
        super(context);
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.fans_item;
    }

    @Override
    public ViewHolderInject<FansEntity> getNewHolder(int position) {
        return new FansFollowViewHolder();
    }

    public class FansFollowViewHolder extends ViewHolderInject {
        @ViewInject(R.id.civ_user)
        CircleImageView avatarView;
        @ViewInject(R.id.tv_nickname)
        TextView nicknameView;
        @ViewInject(R.id.iv_gender)
        ImageView genderView;
        @ViewInject(R.id.iv_type)
        ImageView followView;

        /**
         * Entity from the most recent bind. Clicks read and update it, so its follow_type is the
         * only record of toggles made in this row.
         */
        private FansEntity fans;


        @Override
        public void loadData(Object object, int position) {
            bind((FansEntity) object, position);
        }

        /**
         * The entity is stored even when null; the views keep the previous row's content in that
         * case.
         */
        public void bind(FansEntity fans, int position) {
            this.fans = fans;
            if (fans != null) {
                ErrorHandler.loadAvatar(avatarView, fans.getAvatar(), fans.getGender());
                nicknameView.setText(fans.getNickname());
                // Anything other than "M", compared case-insensitively and including null, shows
                // the women icon.
                if ("M".equalsIgnoreCase(fans.getGender())) {
                    genderView.setImageResource(R.drawable.man);
                } else {
                    genderView.setImageResource(R.drawable.women);
                }
                updateFollowIcon();
            }
        }

        /**
         * Maps the state to one of three icons: "each-other" gives focus_each, "one-way" gives
         * focus_one, and anything else, including the "_no" suffixed values and null, gives
         * focus_no.
         */
        private void updateFollowIcon() {
            if ("each-other".equalsIgnoreCase(fans.getFollow_type())) {
                followView.setImageResource(R.drawable.focus_each);
            } else if ("one-way".toString().equalsIgnoreCase(fans.getFollow_type())) {
                followView.setImageResource(R.drawable.focus_one);
            } else {
                followView.setImageResource(R.drawable.focus_no);
            }
        }

        /**
         * xUtils binds this private handler to both the row container and the follow icon.
         */
        @Event(value = {R.id.rl_fan_item, R.id.iv_type})
        private void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_fan_item:
                    if (fans != null) {
                        // The target screen receives the user id as a string extra.
                        Intent intent = new Intent(mContext, PersonalDetailsActivity.class);
                        intent.putExtra(AppKeys.IntentExtras.showUserId, String.valueOf(fans.getUser_id()));
                        // The following statement finishes the host by casting mContext to
                        // Activity, which throws ClassCastException for any other context.
                        mContext.startActivity(intent);
                        ((Activity) mContext).finish();
                    }

                    break;
                case R.id.iv_type:
                    // Either active relation leads to an unfollow; anything else, such as
                    // "each-other_no", "one-way_no" or null, sends a follow.
                    if ("each-other".equalsIgnoreCase(fans.getFollow_type()) || "one-way".equalsIgnoreCase(fans.getFollow_type())) {
                        new FollowBusiness().unfollowUser(fans.getUser_id(), new ResponseCallback<BaseReplyEntity>() {
                            @Override
                            public void onSuccess(BaseReplyEntity object) {
                                // keep the former relation so following again can restore it
                                fans.setFollow_type(fans.getFollow_type() + "_no");
                                updateFollowIcon();
                            }

                            @Override
                            public void onFailure(StateException error) {
                                // A failed unfollow leaves follow_type and the icon unchanged.
                                ErrorHandler.showError(mContext, error);
                            }
                        });
                    } else {
                        new FollowBusiness().followUser(fans.getUser_id(), new ResponseCallback<BaseReplyEntity>() {

                            @Override
                            public void onSuccess(BaseReplyEntity object) {
                                // A mutual follow is restored only from "each-other_no", compared
                                // case-insensitively. Example: "each-other" becomes
                                // "each-other_no" after an unfollow and returns to "each-other"
                                // after a follow. "one-way" becomes "one-way_no" and returns to
                                // "one-way". A null or unrecognised type also becomes "one-way".
                                if ("each-other_no".equalsIgnoreCase(fans.getFollow_type())) {
                                    fans.setFollow_type("each-other");
                                } else {
                                    fans.setFollow_type("one-way");
                                }
                                updateFollowIcon();
                            }

                            @Override
                            public void onFailure(StateException error) {
                                // A failed follow leaves the suffixed state in place, so the next
                                // tap tries to follow again.
                                ErrorHandler.showError(mContext, error);
                            }
                        });
                    }
                    break;
            }
        }

    }
}
