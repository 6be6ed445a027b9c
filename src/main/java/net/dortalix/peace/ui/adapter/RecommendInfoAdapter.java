/*
 * Builds a mixed recommendation feed in which each row shows one of three sections, chosen by the
 * entity's type: info, works or users. One layout holds all three sections, and bind hides them
 * all before showing the one the type names, so a recycled row never keeps a section from its
 * previous item. The users section does not read the row's own entity but the artisans list set on
 * the adapter, and fills a horizontal list through a RecommendUserAdapter. Taps on the row's views
 * open detail, web, category or profile screens, and a thumbs-up tap calls the community service
 * and updates the item's like state when it replies.
 */
package net.dortalix.peace.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;
import com.peace.help.utils.ScreenDisplayUtils;

import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.CommunityBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.ArtisanInfoEntity;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.RecommendInfoEntity;
import net.dortalix.peace.entity.UrlEntity;
import net.dortalix.peace.ui.activity.ArtistShowActivity;
import net.dortalix.peace.ui.activity.CommonWebActivity;
import net.dortalix.peace.ui.activity.InfoDetailActivity;
import net.dortalix.peace.ui.activity.PersonalDetailsActivity;
import net.dortalix.peace.ui.activity.ShowActivity;
import net.dortalix.peace.ui.activity.WorksDetailsActivity;
import net.dortalix.peace.ui.view.CircleImageView;
import net.dortalix.peace.ui.view.HorizontalListView;
import net.dortalix.peace.utils.ErrorHandler;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 推荐列表:资讯、作品、达人
 */
public class RecommendInfoAdapter extends BaseAdapterInject<RecommendInfoEntity> {
    private String tag = RecommendInfoAdapter.class.getSimpleName();
    /**
     * Optional; notifyItemClick skips the call when this is null.
     */
    ItemClickListener itemClickListener;
    /**
     * Image height in pixels for the info and works sections; the 100 holds only until the
     * constructor replaces it.
     */
    int imageHeight = 100;

    public RecommendInfoAdapter(Context context) {
        super(context);
        // Three quarters of the screen width, so the image is 4:3; for example, a 1080 px wide
        // screen gives 810 px.
        imageHeight = ScreenDisplayUtils.getInstance().getScreen_width(context) * 3 / 4;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getConvertViewId(int position) {
        // Every row uses the same layout; bind decides which section inside it is shown.
        return R.layout.recommend_item;
    }

    @Override
    public ViewHolderInject<RecommendInfoEntity> getNewHolder(int position) {
        return new RecommendInfoViewHolder();
    }

    /**
     * Shared by every users row. Set it before such rows bind, because bind shows the users
     * section only when this list is non-empty.
     */
    private List<ArtisanInfoEntity> artisans;

    public List<ArtisanInfoEntity> getArtisans() {
        return artisans;
    }

    public void setArtisans(List<ArtisanInfoEntity> artisans) {
        this.artisans = artisans;
    }

    public class RecommendInfoViewHolder extends ViewHolderInject {
        @ViewInject(R.id.view_information)
        View informationView;
        @ViewInject(R.id.view_work)
        View workView;
        @ViewInject(R.id.view_user)
        View userView;

        @ViewInject(R.id.iv_information)
        ImageView informationImage;
        @ViewInject(R.id.tv_information_more)
        TextView informationMoreText;
        @ViewInject(R.id.tv_information_title)
        TextView informationTitleText;

        //模块二
        @ViewInject(R.id.civ_user)
        CircleImageView userAvatar;
        @ViewInject(R.id.iv_work)
        ImageView workImage;
        @ViewInject(R.id.iv_addv)
        ImageView verifiedIcon;
        @ViewInject(R.id.tv_work_title)
        TextView workTitleText;
        @ViewInject(R.id.tv_work_author)
        TextView workAuthorText;
        @ViewInject(R.id.tv_work_category)
        TextView workCategoryText;
        @ViewInject(R.id.tv_work_review)
        TextView workReviewText;
        @ViewInject(R.id.tv_work_up)
        TextView workUpText;

        //模块三
        @ViewInject(R.id.hlv_user)
        HorizontalListView userList;

        /**
         * Kept so notifyItemClick can report which row was tapped.
         */
        int position;
        /**
         * The item this holder shows now. onClick and the like callbacks read it, and it changes
         * whenever the holder is rebound to another row.
         */
        private RecommendInfoEntity item;

        @Override
        public void loadData(Object entity, int position) {
            bind((RecommendInfoEntity) entity, position);
        }

        public void bind(RecommendInfoEntity item, int position) {
            this.item = item;
            this.position = position;
            // A null item skips everything, leaving the section visibility from the last bind.
            if (item != null) {
                // Hide all three sections first; the branches below show at most one, and a type
                // that matches none leaves the row with no section visible.
                workView.setVisibility(View.GONE);
                informationView.setVisibility(View.GONE);
                userView.setVisibility(View.GONE);

                if ("info".equalsIgnoreCase(item.getType())) {
                    //知识
                    informationView.setVisibility(View.VISIBLE);
                    // Clearing the drawable first keeps a recycled row from showing the previous
                    // item's image while the new one loads.
                    informationImage.setImageDrawable(null);
                    // Full width and imageHeight tall, whatever the photo's own size.
                    informationImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight));
                    ImageLoader.displayImage(item.getPhoto(), informationImage, ImageLoader.getDefaultOptions());
                    informationMoreText.setText(item.getCategory_name());
                    informationTitleText.setText(item.getTitle());
                } else if ("works".equalsIgnoreCase(item.getType())) {
                    //作品
                    workView.setVisibility(View.VISIBLE);
                    workImage.setImageDrawable(null);
                    workImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight));
                    ImageLoader.displayImage(item.getPhoto(), workImage, ImageLoader.getDefaultOptions());
                    userAvatar.setImageDrawable(null);
                    // Works items must carry user info, because these lines read it without a null
                    // check.
                    ImageLoader.displayImage(item.getUser_info().getAvatar(), userAvatar, ImageLoader.getAvatarOptions());
                    // Y in any letter case shows the verified badge; any other value hides it.
                    if ("Y".equalsIgnoreCase(item.getUser_info().getIs_daren())) {
                        verifiedIcon.setVisibility(View.VISIBLE);
                    } else {
                        verifiedIcon.setVisibility(View.GONE);
                    }
                    // String.valueOf turns a null nickname into the text "null" before the suffix
                    // is appended.
                    workAuthorText.setText(new StringBuilder(String.valueOf(item.getUser_info().getNickname())).append("作品").toString());
                    workTitleText.setText(item.getTitle());
                    workCategoryText.setText(item.getCategory_name());
                    updateThumbs();
                } else if ("users".equalsIgnoreCase(item.getType())) {
                    //达人
                    if (getArtisans() != null && getArtisans().size() > 0) {
                        userView.setVisibility(View.VISIBLE);
                        // Each bind of a users row creates a new adapter and a new click listener.
                        RecommendUserAdapter userAdapter = new RecommendUserAdapter(mContext);
                        userAdapter.setDataList(getArtisans());
                        userList.setAdapter(userAdapter);
                        userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The row id is used as the index and is checked against the list
                                // size before the get.
                                if (getArtisans() != null && getArtisans().size() > id) {
                                    ArtisanInfoEntity entity = getArtisans().get((int) id);
                                    if (entity != null) {
                                        Intent intent = new Intent(mContext, PersonalDetailsActivity.class);
                                        intent.putExtra(AppKeys.IntentExtras.showUserId, String.valueOf(entity.getUser_id()));
                                        mContext.startActivity(intent);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }


        private void updateThumbs() {
            if ("Y".equalsIgnoreCase(item.getIs_thumbs_up())) {
                workUpText.setSelected(true);
            } else {
                workUpText.setSelected(false);
            }
            // Counts are read from the item, so the like callbacks change the item first and then
            // call this method.
            workReviewText.setText(String.valueOf(item.getReview_count()));
            workUpText.setText(String.valueOf(item.getThumbs_up()));
        }

        /**
         * Called before the screen switch in each case that uses it.
         */
        private void notifyItemClick() {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item, position);
            }
        }

        /**
         * The xUtils annotation routes taps on all these ids here. tv2 has no case below, so a tap
         * on it does nothing.
         */
        @Event({R.id.tv_user_more, R.id.tv2, R.id.view_work, R.id.tv_work_category, R.id.tv_information_more, R.id.view_information, R.id.tv_work_up, R.id.civ_user})
        private void onClick(View view) {
            // Taps are ignored until the holder has been bound to an item.
            if (item != null) {
                switch (view.getId()) {
                    case R.id.tv_user_more:
                        notifyItemClick();
                        Intent userMoreIntent = new Intent(mContext, ArtistShowActivity.class);
                        mContext.startActivity(userMoreIntent);
                        break;
                    case R.id.view_information:
                        notifyItemClick();
                        // An empty or null content URL opens the native detail screen by id;
                        // otherwise the URL opens in the web screen.
                        if (TextUtils.isEmpty(item.getContent_url())) {
                            //原生详情
                            Intent intent = new Intent(mContext, InfoDetailActivity.class);
                            intent.putExtra(AppKeys.IntentExtras.showInfoId, String.valueOf(item.getId()));
                            mContext.startActivity(intent);
                        } else {
                            //打开网页
                            mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra(AppKeys.IntentExtras.toUrlShow, new UrlEntity().setUrl_show(item.getContent_url())));
                        }
                        break;
                    case R.id.tv_information_more:
                        notifyItemClick();
                        UrlEntity urlEntity = new UrlEntity();
                        urlEntity.setUrl_show(item.getMore_url());
                        Intent toUrlIntent = new Intent(mContext, CommonWebActivity.class);
                        toUrlIntent.putExtra(AppKeys.IntentExtras.toUrlShow, urlEntity);
                        mContext.startActivity(toUrlIntent);
                        break;
                    case R.id.view_work:
                        notifyItemClick();
                        Intent intent = new Intent(mContext, WorksDetailsActivity.class);
                        intent.putExtra(AppKeys.IntentExtras.showWorksId, String.valueOf(item.getId()));
                        mContext.startActivity(intent);
                        break;
                    case R.id.tv_work_category:
                        notifyItemClick();
                        Intent categoryIntent = new Intent(mContext, ShowActivity.class);
                        // The category id is passed as it is, while the other screens get their
                        // ids as strings.
                        categoryIntent.putExtra(AppKeys.IntentExtras.showActivityCategory, item.getCategory_id());
                        mContext.startActivity(categoryIntent);
                        break;
                    case R.id.civ_user:
                        // Opens the author's profile only when user info exists and its id is
                        // positive.
                        if (item != null && item.getUser_info() != null && item.getUser_info().getUser_id() > 0) {
                            mContext.startActivity(new Intent(mContext, PersonalDetailsActivity.class).putExtra(AppKeys.IntentExtras.showUserId, String.valueOf(item.getUser_info().getUser_id())));
                        }
                        break;
                    case R.id.tv_work_up:
                        // Captures the tapped item, because the holder may be rebound to another
                        // row before the server replies.
                        final RecommendInfoEntity tapped = item;
                        // The current like state picks the call: a liked item is unliked, and any
                        // other item is liked.
                        if ("Y".equalsIgnoreCase(item.getIs_thumbs_up())) {
                            //取消点赞
                            CommunityBusiness business = new CommunityBusiness();
                            business.cancelPraise(1, item.getId(), new ResponseCallback<BaseReplyEntity>() {
                                @Override
                                public void onSuccess(BaseReplyEntity entity) {
                                    // On success the count changes by one locally without a
                                    // reload; for example, 12 likes becomes 11.
                                    tapped.setIs_thumbs_up("N");
                                    tapped.setThumbs_up(tapped.getThumbs_up() - 1);
                                    // The views refresh only if this holder still shows the tapped
                                    // item; otherwise the item carries the new state into its next
                                    // bind.
                                    if (item == tapped) updateThumbs();
                                }

                                @Override
                                public void onFailure(StateException e) {
                                    // On failure the item and its views stay unchanged.
                                    ErrorHandler.handleError(mContext, e);
                                }
                            });
                        } else {
                            //点赞
                            CommunityBusiness business = new CommunityBusiness();
                            business.addPraise(1, item.getId(), new ResponseCallback<BaseReplyEntity>() {
                                @Override
                                public void onSuccess(BaseReplyEntity entity) {
                                    // On success the count changes by one locally; for example, 12
                                    // likes becomes 13.
                                    tapped.setIs_thumbs_up("Y");
                                    tapped.setThumbs_up(tapped.getThumbs_up() + 1);
                                    if (item == tapped) updateThumbs();
                                }

                                @Override
                                public void onFailure(StateException e) {
                                    ErrorHandler.handleError(mContext, e);
                                }
                            });
                        }
                        break;
                }
            }
        }
    }

    /**
     * Callback for taps that lead to another screen, given the row's item and its position.
     */
    public interface ItemClickListener {
        public void onItemClick(RecommendInfoEntity entity, int position);
    }
}
