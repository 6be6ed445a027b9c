/*
 * Models a user-detail reply: one inner data holder gathers the user id, the favorite and
 * own-profile flags, an app-open address, share details, and separate author and store objects.
 * The author and store parts are held as their own objects rather than as copied fields, so each
 * can stay null on its own until it is set.
 */
package net.dortalix.peace.entity.result;

import java.io.Serializable;

import net.dortalix.peace.entity.ArtisanInfoEntity;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.ShareInfoEntity;
import net.dortalix.peace.entity.StoreEntity;

/**
 * 用户详情响应实体</br>
 */
public class UserDetailResultEntity extends BaseReplyEntity{

	/**
	 * 响应数据实体
	 */
	private UserDetailDataEntity data;

	public UserDetailDataEntity getData() {
		return data;
	}

	public void setData(UserDetailDataEntity data) {
		this.data = data;
	}

	public class UserDetailDataEntity implements Serializable{
		
		/**
		 * 用户id
		 */
		private int user_id;
		/**
		 * 是否有收藏：1是0否
		 */
		private String is_favorite;
		/**
		 * web调起应用地址
		 */
		private String open_url;
		/**
		 * 分享实体
		 */
		private ShareInfoEntity share_info;
		/**
		 * 是否是当前用户，1：是，0：否
		 */
		private String is_view_self;
		/**
		 * 是否是普通用户的作品，1：是，0：否
		 */
		private String is_genral_user_work;
		/**
		 * 艺术家信息
		 */
		private ArtisanInfoEntity artisan_info;
		/**
		 * 店铺信息
		 */
		private StoreEntity store_info;
		
		
		/**
		 * The user id is an int and reads 0 if it is never set.
		 */
		public int getUser_id() {
			return user_id;
		}
		public void setUser_id(int user_id) {
			this.user_id = user_id;
		}
		/**
		 * Flags stay raw strings compared with "1", and read null if they are never set.
		 */
		public String getIs_favorite() {
			return is_favorite;
		}
		public void setIs_favorite(String is_favorite) {
			this.is_favorite = is_favorite;
		}
		public String getOpen_url() {
			return open_url;
		}
		public void setOpen_url(String open_url) {
			this.open_url = open_url;
		}
		public ShareInfoEntity getShare_info() {
			return share_info;
		}
		public void setShare_info(ShareInfoEntity share_info) {
			this.share_info = share_info;
		}
		public String getIs_view_self() {
			return is_view_self;
		}
		public void setIs_view_self(String is_view_self) {
			this.is_view_self = is_view_self;
		}
		public String getIs_genral_user_work() {
			return is_genral_user_work;
		}
		public void setIs_genral_user_work(String is_genral_user_work) {
			this.is_genral_user_work = is_genral_user_work;
		}
		public ArtisanInfoEntity getArtisan_info() {
			return artisan_info;
		}
		public void setArtisan_info(ArtisanInfoEntity artisan_info) {
			this.artisan_info = artisan_info;
		}
		/**
		 * Returns the plain store type, not the extended store-detail holder, so fields such as
		 * topic_id or is_thumbs_up from that reply are not available here.
		 */
		public StoreEntity getStore_info() {
			return store_info;
		}
		public void setStore_info(StoreEntity store_info) {
			this.store_info = store_info;
		}
		
	}
}
