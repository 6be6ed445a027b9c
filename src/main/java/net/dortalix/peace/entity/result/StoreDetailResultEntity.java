/*
 * Models a store-detail reply. The data holder extends the shared store type, so it carries every
 * store field plus the article id, the viewer's like flag, the own-store flag, an app-open address
 * and share details.
 */
package net.dortalix.peace.entity.result;

import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.ShareInfoEntity;
import net.dortalix.peace.entity.StoreEntity;

/**
 * 店铺信息响应实体</br>
 */
public class StoreDetailResultEntity extends BaseReplyEntity {

	/**
	 * 响应数据实体
	 */
	private StoreDetailDataEntity data;

	public StoreDetailDataEntity getData() {
		return data;
	}

	public void setData(StoreDetailDataEntity data) {
		this.data = data;
	}

	/**
	 * Because it subclasses StoreEntity, an instance can be passed wherever a store object is
	 * expected, while the extra fields here can only be reached through this type.
	 */
	public class StoreDetailDataEntity extends StoreEntity{

		/**
		 * 文章ID
		 */
		private long topic_id;
		/**
		 * 当前用户是否有点赞，1：是，0：否
		 */
		private String is_thumbs_up;
		/**
		 * 是否是当前用户的店铺，1：是，0：否
		 */
		private String is_view_self;
		/**
		 * web调起应用地址
		 */
		private String open_url;
		/**
		 * 分享实体
		 */
		private ShareInfoEntity share_info;
		
		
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
		/**
		 * An unset article id reads as 0L, so zero cannot be told apart from an id that was never
		 * supplied.
		 */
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
