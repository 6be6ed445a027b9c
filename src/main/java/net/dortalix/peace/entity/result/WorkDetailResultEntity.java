/*
 * Models a work-detail reply. Its inner data holder gathers a work's title, tags, photo list,
 * cover and body text, the like and comment counts, the viewer's like, favorite and ownership
 * flags, an app-open address and share details. The author is described by an artisan object and a
 * general user object that sit side by side with a flag string. Nothing here keeps these three
 * consistent; each is set on its own.
 */
package net.dortalix.peace.entity.result;

import java.io.Serializable;
import java.util.List;

import net.dortalix.peace.entity.ArtisanInfoEntity;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.ShareInfoEntity;
import net.dortalix.peace.entity.StoreEntity;
import net.dortalix.peace.entity.TagEntity;
import net.dortalix.peace.entity.UserInfoEntity;

/**
 * 作品详情响应实体</br>
 */
public class WorkDetailResultEntity extends BaseReplyEntity {
	
	/**
	 * 响应数据实体
	 */
	private WorkDetailDataEntity data;

	public WorkDetailDataEntity getData() {
		return data;
	}

	public void setData(WorkDetailDataEntity data) {
		this.data = data;
	}

	public class WorkDetailDataEntity implements Serializable{

		/**
		 * 作品标题
		 */
		private String subject;
		/**
		 * 标签列表
		 */
		private List<TagEntity> tags;
		/**
		 * 图片列表
		 */
		private List<String> photos;
		/**
		 * 封面图片
		 */
		private String cover_image;
		/**
		 * 文章id
		 */
		private long topic_id;
		/**
		 * 是否有点赞：1是0否
		 */
		private String is_thumbs_up;
		/**
		 * 是否有收藏：1是0否
		 */
		private String is_favorite;
		/**
		 * 艺术家信息
		 */
		private ArtisanInfoEntity artisan_info;
		/**
		 * 普通用户信息
		 */
		private UserInfoEntity general_user_info;
		/**
		 * 店铺信息
		 */
		private StoreEntity store_info;
		/**
		 * 作品内容
		 */
		private String message;
		/**
		 * 点赞数量
		 */
		private int star_number;
		/**
		 * 评论数量
		 */
		private int comment_number;
		/**
		 * web调起应用地址
		 */
		private String open_url;
		/**
		 * 作品ID
		 */
		private int work_id;
		/**
		 * 是否是当前用户的作品，1：是，0：否
		 */
		private String is_view_self;
		/**
		 * 是否是普通用户的作品，1：是，0：否
		 */
		private String is_genral_user_work;
		/**
		 * 分享实体
		 */
		private ShareInfoEntity share_info;
		
		
		

		
		/**
		 * work_id is an int while topic_id is a long; both read 0 when never set, so zero cannot
		 * be told apart from an id that was not supplied.
		 */
		public int getWork_id() {
			return work_id;
		}
		public void setWork_id(int work_id) {
			this.work_id = work_id;
		}
		public String getSubject() {
			return subject;
		}
		public void setSubject(String subject) {
			this.subject = subject;
		}
		public List<TagEntity> getTags() {
			return tags;
		}
		public void setTags(List<TagEntity> tags) {
			this.tags = tags;
		}
		/**
		 * Photos are plain strings, unlike the picture objects used elsewhere, and the getter
		 * hands back the stored list itself, so edits a caller makes change this entity.
		 */
		public List<String> getPhotos() {
			return photos;
		}
		public void setPhotos(List<String> photos) {
			this.photos = photos;
		}
		public String getCover_image() {
			return cover_image;
		}
		public void setCover_image(String cover_image) {
			this.cover_image = cover_image;
		}

		/**
		 * Counts are ints with no bounds check, and they are not recomputed from the like flag, so
		 * setting is_thumbs_up does not change star_number.
		 */
		public int getStar_number() {
			return star_number;
		}
		public void setStar_number(int star_number) {
			this.star_number = star_number;
		}
		public int getComment_number() {
			return comment_number;
		}
		public void setComment_number(int comment_number) {
			this.comment_number = comment_number;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public ArtisanInfoEntity getArtisan_info() {
			return artisan_info;
		}
		public void setArtisan_info(ArtisanInfoEntity artisan_info) {
			this.artisan_info = artisan_info;
		}
		/**
		 * Both author holders can be set at once, and no setter here clears the other.
		 */
		public UserInfoEntity getGeneral_user_info() {
			return general_user_info;
		}
		public void setGeneral_user_info(UserInfoEntity general_user_info) {
			this.general_user_info = general_user_info;
		}
		/**
		 * Holds the plain store type, so the extra fields of the store-detail holder are not part
		 * of this reply.
		 */
		public StoreEntity getStore_info() {
			return store_info;
		}
		public void setStore_info(StoreEntity store_info) {
			this.store_info = store_info;
		}
		public String getIs_view_self() {
			return is_view_self;
		}
		public void setIs_view_self(String is_view_self) {
			this.is_view_self = is_view_self;
		}
		/**
		 * Flag values are raw strings, so a check against "1" is a string comparison, and an unset
		 * flag reads as null.
		 */
		public String getIs_genral_user_work() {
			return is_genral_user_work;
		}
		public void setIs_genral_user_work(String is_genral_user_work) {
			this.is_genral_user_work = is_genral_user_work;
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
		public String getIs_favorite() {
			return is_favorite;
		}
		public void setIs_favorite(String is_favorite) {
			this.is_favorite = is_favorite;
		}
		public long getTopic_id() {
			return topic_id;
		}
		public void setTopic_id(long topic_id) {
			this.topic_id = topic_id;
		}
		public String getIs_thumbs_up() {
			return is_thumbs_up;
		}
		public void setIs_thumbs_up(String is_thumbs_up) {
			this.is_thumbs_up = is_thumbs_up;
		}
	}
}
