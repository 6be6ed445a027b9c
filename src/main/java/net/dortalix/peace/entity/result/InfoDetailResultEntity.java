/*
 * Reply for an info detail view: the base reply plus a Serializable inner data object. That object
 * holds can_review, can_thumbs_up, is_favorite, is_thumbs_up and is_view_self strings, a long
 * topic id, an open_url string, a share info entity and a title. It only stores values: no flag is
 * checked and no URL is validated here.
 */
package net.dortalix.peace.entity.result;

import java.io.Serializable;

import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.ShareInfoEntity;

public class InfoDetailResultEntity extends BaseReplyEntity {
	private InfoDetailDataEntity data;
	public InfoDetailDataEntity getData() {
		return data;
	}
	public void setData(InfoDetailDataEntity data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, tied to an enclosing InfoDetailResultEntity.
	 */
	public class InfoDetailDataEntity implements Serializable{
		/**
		 * All five flags are strings, so their meaning depends on the text that was set, not on a
		 * boolean.
		 */
		private String can_review;
		private String can_thumbs_up;
		private String is_favorite;
		private String is_thumbs_up;
		private String is_view_self;
		/**
		 * A long primitive, so it reads 0 when unset.
		 */
		private long topic_id;
		private String open_url;
		/**
		 * Null until set; the getter returns the same object that was set.
		 */
		private ShareInfoEntity share_info;
		private String title;
		
		public String getOpen_url() {
			return open_url;
		}

		public void setOpen_url(String open_url) {
			this.open_url = open_url;
		}

		public long getTopic_id() {
			return topic_id;
		}

		public void setTopic_id(long topic_id) {
			this.topic_id = topic_id;
		}

		public String getIs_favorite() {
			return is_favorite;
		}

		public void setIs_favorite(String is_favorite) {
			this.is_favorite = is_favorite;
		}

		public String getIs_thumbs_up() {
			return is_thumbs_up;
		}

		public void setIs_thumbs_up(String is_thumbs_up) {
			this.is_thumbs_up = is_thumbs_up;
		}

		public String getCan_review() {
			return can_review;
		}

		public void setCan_review(String can_review) {
			this.can_review = can_review;
		}

		public String getCan_thumbs_up() {
			return can_thumbs_up;
		}

		public void setCan_thumbs_up(String can_thumbs_up) {
			this.can_thumbs_up = can_thumbs_up;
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

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
