/*
 * Renders diary feed rows: author avatar, badge, name, age, gender icon, time, message, comment
 * and like counts, and up to three photo thumbnails. The constructor derives pixel sizes from the
 * screen once, and every DiaryViewHolder reuses them. A holder keeps the bound entity and its
 * position. Tapping the row notifies the optional DiaryItemListener and then opens the diary
 * detail screen. Tapping the avatar opens the author's profile, and tapping the like count calls
 * CommunityBusiness to add or cancel a like and updates the entity on success.
 */
package net.dortalix.peace.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.result.DiaryListResultEntity.DiaryDataEntity;
import net.dortalix.peace.ui.activity.DiaryDetailActivity;
import net.dortalix.peace.ui.activity.PersonalDetailsActivity;
import net.dortalix.peace.ui.view.CircleImageView;
import net.dortalix.peace.utils.ErrorHandler;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class DiaryListAdapter extends BaseAdapterInject<DiaryDataEntity> {

	private String logTag = DiaryListAdapter.class.getSimpleName();
	/**
	 * Optional; when set, it is told which diary and position were opened just before the detail
	 * screen starts.
	 */
	DiaryItemListener itemListener;

	public void setItemListener(DiaryItemListener itemListener) {
		this.itemListener = itemListener;
	}

	int photoWidth;
	/**
	 * Holds 3 in dp until the constructor converts it to pixels; the result is passed to
	 * getRoundedOptions for each thumbnail.
	 */
	int photoSpacing = 3;

	public DiaryListAdapter(Context context) {
		super(context);
		photoSpacing = ScreenDisplayUtils.getInstance().dp2Px(mContext, photoSpacing);
		// Three square thumbnails share the screen width minus 45dp. On a 1080px screen at density
		// 3, that is (1080 - 135) / 3 = 315px each.
		photoWidth = (ScreenDisplayUtils.getInstance().getScreen_width(mContext) - ScreenDisplayUtils.getInstance().dp2Px(mContext, 45)) / 3;
	}

	@Override
	public int getConvertViewId(int viewType) {
		return R.layout.diary_item;
	}

	@Override
	public ViewHolderInject<DiaryDataEntity> getNewHolder(int viewType) {
		return new DiaryViewHolder();
	}

	public interface DiaryItemListener {
		void onItemChanged(DiaryDataEntity diaryEntity, int position);
	}

	/**
	 * 
	 * 日记列表项ViewHolder
	 * 
	 */
	public class DiaryViewHolder extends ViewHolderInject {

		@ViewInject(R.id.civ_user)
		CircleImageView avatarView;

		@ViewInject(R.id.iv_addv)
		ImageView addvView;

		@ViewInject(R.id.tv_name)
		TextView nameView;
		@ViewInject(R.id.tv_age)
		TextView ageView;
		@ViewInject(R.id.iv_gendar)
		ImageView genderView;

		@ViewInject(R.id.tv_time)
		TextView timeView;
		@ViewInject(R.id.tv_title)
		TextView titleView;
		// 评论数
		@ViewInject(R.id.tv_comment_number)
		TextView commentCountView;
		// 赞数
		@ViewInject(R.id.tv_star_number)
		TextView starCountView;
		// 内容
		@ViewInject(R.id.tv_message)
		TextView messageView;

		@ViewInject(R.id.iv_photo0)
		ImageView photo0View;

		@ViewInject(R.id.iv_photo1)
		ImageView photo1View;

		@ViewInject(R.id.iv_photo2)
		ImageView photo2View;

		int position;

		private DiaryDataEntity diary;

		@Override
		public void loadData(Object data, int position) {
			bind((DiaryDataEntity) data, position);
		}

		/**
		 * Each view is reset or set on every call because holders are recycled across rows;
		 * without the resets a row would keep the previous diary's badge, gender icon or photos. A
		 * null diary leaves all views untouched.
		 */
		public void bind(DiaryDataEntity diary, int position) {
			this.diary = diary;
			this.position = position;
			if (diary != null) {
				avatarView.setImageDrawable(null);
				if (diary.getUser_info() != null)
					ErrorHandler.loadAvatar(avatarView, diary.getUser_info().getAvatar(), diary.getUser_info().getGender());

				addvView.setVisibility(View.GONE);
				if (diary.getUser_info() != null && "Y".equalsIgnoreCase(diary.getUser_info().getIs_daren())) {
					addvView.setVisibility(View.VISIBLE);
				}

				if (diary.getUser_info() != null) {
					nameView.setText(diary.getUser_info().getNickname());
					// The age gets the 岁 suffix, so 25 becomes "25岁".
					ageView.setText(diary.getUser_info().getAge() + "岁");
					titleView.setText(diary.getUser_info().getArtisan_title());
				} else {
					nameView.setText("");
					ageView.setText("");
					titleView.setText("");
				}
				// Gender "F" or "M", in any case, picks the icon; any other value, or missing user
				// info, hides it.
				if (diary.getUser_info() != null && "F".equalsIgnoreCase(diary.getUser_info().getGender())) {
					genderView.setVisibility(View.VISIBLE);
					genderView.setImageResource(R.drawable.women);
				} else if (diary.getUser_info() != null && "M".equalsIgnoreCase(diary.getUser_info().getGender())) {
					genderView.setVisibility(View.VISIBLE);
					genderView.setImageResource(R.drawable.man);
				} else
					genderView.setVisibility(View.GONE);
				// 时间、赞、评论
				timeView.setText(diary.getCreate_at());

				messageView.setText(diary.getMessage());

				commentCountView.setText(diary.getComment_number() + "条评论");

				updateStarView();

				photo0View.setImageDrawable(null);
				photo1View.setImageDrawable(null);
				photo2View.setImageDrawable(null);

				photo0View.setVisibility(View.GONE);
				photo1View.setVisibility(View.GONE);
				photo2View.setVisibility(View.GONE);
				// 加载图片

				List<String> pics = diary.getPhotos();

				// Only the first three photos are shown and later ones are ignored. One
				// LayoutParams instance, square at photoWidth with a 5dp right margin, is shared
				// by every visible thumbnail, and slots fill left to right.
				if (pics != null && pics.size() > 0) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(photoWidth, photoWidth);
					params.rightMargin = ScreenDisplayUtils.getInstance().dp2Px(DiaryListAdapter.this.mContext, 5);

					photo0View.setVisibility(View.VISIBLE);
					photo0View.setLayoutParams(params);
					ImageLoader.displayImage(pics.get(0), photo0View, ImageLoader.getRoundedOptions(photoSpacing));

					if (pics.size() > 1) {
						photo1View.setVisibility(View.VISIBLE);
						photo1View.setLayoutParams(params);
						ImageLoader.displayImage(pics.get(1), photo1View, ImageLoader.getRoundedOptions(photoSpacing));
						if (pics.size() > 2) {
							photo2View.setVisibility(View.VISIBLE);
							photo2View.setLayoutParams(params);
							ImageLoader.displayImage(pics.get(2), photo2View, ImageLoader.getRoundedOptions(photoSpacing));
						}
					}
				}

			}
		}

		private void notifyItemListener() {
			if (itemListener != null) {
				itemListener.onItemChanged(diary, position);
			}
		}

		/**
		 * The like count's selected state is true when the current user has liked the diary ("Y",
		 * any case), so the layout can style the two states differently. It reads diary directly,
		 * so it must run only after a diary is bound.
		 */
		private void updateStarView() {
			if ("Y".equalsIgnoreCase(diary.getIs_thumbs_up())) {
				starCountView.setSelected(true);
			} else {
				starCountView.setSelected(false);
			}
			starCountView.setText(String.valueOf(diary.getStar_number()));
		}

		@Event({ R.id.ll_diary_item, R.id.civ_user, R.id.tv_star_number })
		private void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_diary_item:
				if (diary != null) {
					notifyItemListener();
					Intent intent = new Intent(DiaryListAdapter.this.mContext, DiaryDetailActivity.class);
					intent.putExtra(AppKeys.IntentExtras.showDiaryId, String.valueOf(diary.getDiary_id()));
					DiaryListAdapter.this.mContext.startActivity(intent);
				}

				break;

			case R.id.tv_star_number:// 点赞

				// The entity is captured before the request so the callback updates the diary that
				// was tapped, even if the holder has since been rebound. The view is refreshed
				// only when the holder still shows that same entity.
				final DiaryDataEntity likedDiary = diary;
				if ("Y".equalsIgnoreCase(diary.getIs_thumbs_up())) {// 已点赞，取消点赞
					CommunityBusiness communityBusiness = new CommunityBusiness();
					communityBusiness.cancelPraise(4, diary.getDiary_id(), new ResponseCallback<BaseReplyEntity>() {
						@Override
						public void onSuccess(BaseReplyEntity t) {
							likedDiary.setIs_thumbs_up("N");
							// The count changes locally by one instead of being reloaded, so 12
							// likes becomes 11. On failure the entity stays unchanged and the
							// error is shown.
							likedDiary.setStar_number(likedDiary.getStar_number() - 1);
							if (diary == likedDiary)
								updateStarView();
						}

						@Override
						public void onFailure(StateException e) {
							ErrorHandler.showError(DiaryListAdapter.this.mContext, e);
						}
					});
				} else {// 点赞
					CommunityBusiness communityBusiness2 = new CommunityBusiness();
					communityBusiness2.addPraise(4, diary.getDiary_id(), new ResponseCallback<BaseReplyEntity>() {
						@Override
						public void onSuccess(BaseReplyEntity t) {
							likedDiary.setIs_thumbs_up("Y");
							likedDiary.setStar_number(likedDiary.getStar_number() + 1);
							if (diary == likedDiary)
								updateStarView();
						}

						@Override
						public void onFailure(StateException e) {
							ErrorHandler.showError(DiaryListAdapter.this.mContext, e);
						}
					});
				}
				break;
			case R.id.civ_user:
				if (diary == null)
					return;
				if (diary.getUser_info() == null)
					return;
				// A profile opens only for a bound diary whose author has user info with a
				// positive id.
				if (diary.getUser_info().getUser_id() <= 0)
					return;
				DiaryListAdapter.this.mContext.startActivity(new Intent(DiaryListAdapter.this.mContext, PersonalDetailsActivity.class)
						.putExtra(AppKeys.IntentExtras.showUserId, String.valueOf(diary.getUser_info().getUser_id())));

				break;
			default:
				break;
			}
		}
	}
}
