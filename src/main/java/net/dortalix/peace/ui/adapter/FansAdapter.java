/*
 * Binds a list of fan records into rows of the fans_item layout, each showing an avatar, a
 * nickname, a gender icon and a follow-state icon. The base adapter asks for the layout id and a
 * new holder per row. The holder's loadData casts the item and passes it to bind, which keeps the
 * entity for later clicks. Tapping the row opens the user's details screen and closes the current
 * screen. Tapping the follow icon calls FollowBusiness to follow or unfollow and, on success,
 * rewrites the entity's follow type in place so the icon updates without reloading the list.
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

public class FansAdapter extends BaseAdapterInject<FansEntity> {
    private String tag = FansAdapter.class.getSimpleName();

    public FansAdapter(Context context) {
        super(context);
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.fans_item;
    }

    @Override
    public ViewHolderInject<FansEntity> getNewHolder(int position) {
        return new FansViewHolder();
    }

    public class FansViewHolder extends ViewHolderInject {
        @ViewInject(R.id.civ_user)
        CircleImageView avatarView;
        @ViewInject(R.id.tv_nickname)
        TextView nicknameView;
        @ViewInject(R.id.iv_gender)
        ImageView genderView;
        @ViewInject(R.id.iv_type)
        ImageView followView;

        /**
         * Last entity bound to this holder. The click handler reads it, so a recycled row acts on
         * whichever item it was most recently bound to.
         */
        private FansEntity fans;

        @Override
        public void loadData(Object object, int position) {
            bind((FansEntity) object, position);
        }

        /**
         * Stores the entity before the null check, so a null item clears the one used for clicks.
         * The views keep whatever an earlier bind set.
         */
        public void bind(FansEntity fans, int position) {
            this.fans = fans;
            if (fans != null) {
                ErrorHandler.loadAvatar(avatarView, fans.getAvatar(), fans.getGender());
                nicknameView.setText(fans.getNickname());
                // Any gender other than "M", compared case-insensitively and including null, gets
                // the women icon. Calling equalsIgnoreCase on the literal avoids a
                // NullPointerException when the gender is missing.
                if ("M".equalsIgnoreCase(fans.getGender())) {
                    genderView.setImageResource(R.drawable.man);
                } else {
                    genderView.setImageResource(R.drawable.women);
                }
                updateFollowIcon();
            }
        }

        /**
         * Only "each-other" shows focus_each. "one-way", null and any other value, including the
         * "no" written after an unfollow, show focus_no.
         */
        private void updateFollowIcon() {
            if ("each-other".equalsIgnoreCase(fans.getFollow_type())) {
                followView.setImageResource(R.drawable.focus_each);
            } else if ("one-way".toString().equalsIgnoreCase(fans.getFollow_type())) {
                followView.setImageResource(R.drawable.focus_no);
            } else {
                followView.setImageResource(R.drawable.focus_no);
            }
        }

        /**
         * xUtils event injection wires this private method to clicks on both the row container and
         * the follow icon.
         */
        @Event(value = {R.id.rl_fan_item, R.id.iv_type})
        private void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_fan_item:
                    if (fans != null) {
                        Intent intent = new Intent(mContext, PersonalDetailsActivity.class);
                        // The numeric user id is sent as a string extra under the showUserId key.
                        intent.putExtra(AppKeys.IntentExtras.showUserId, String.valueOf(fans.getUser_id()));
                        // After starting the details screen, the next statement casts the
                        // adapter's context to Activity and finishes it, so a context that is not
                        // an Activity throws ClassCastException.
                        mContext.startActivity(intent);
                        ((Activity) mContext).finish();
                    }

                    break;
                case R.id.iv_type:
                    // Only a mutual follow leads to an unfollow; every other state sends a follow
                    // request. Example: "each-other" goes to unfollowUser, and on success becomes
                    // "no" with focus_no; a second tap calls followUser, and on success becomes
                    // "each-other" again.
                    if ("each-other".equalsIgnoreCase(fans.getFollow_type())) {
                        new FollowBusiness().unfollowUser(fans.getUser_id(), new ResponseCallback<BaseReplyEntity>() {
                            @Override
                            public void onSuccess(BaseReplyEntity object) {
                                // The entity is changed in place, so a later rebind of this row
                                // shows the new state.
                                fans.setFollow_type("no");
                                updateFollowIcon();
                            }

                            @Override
                            public void onFailure(StateException error) {
                                // On failure the entity and the icon stay as they were, and only
                                // the error is shown.
                                ErrorHandler.showError(mContext, error);
                            }
                        });
                    } else {
                        new FollowBusiness().followUser(fans.getUser_id(), new ResponseCallback<BaseReplyEntity>() {

                            @Override
                            public void onSuccess(BaseReplyEntity object) {
                                fans.setFollow_type("each-other");
                                updateFollowIcon();
                            }

                            @Override
                            public void onFailure(StateException error) {
                                ErrorHandler.showError(mContext, error);
                            }
                        });
                    }
                    break;
            }
        }

    }
}
