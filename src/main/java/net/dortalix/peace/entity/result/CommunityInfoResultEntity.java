/*
 * Reply object for community info: the base reply plus a nested data object. That object holds an
 * id, a type string, is_thumbs_up and is_favorite strings, and three counts. Values pass straight
 * through setters and getters without any change.
 */
package net.dortalix.peace.entity.result;

import net.dortalix.peace.entity.BaseReplyEntity;

public class CommunityInfoResultEntity extends BaseReplyEntity{
	private CommunityInfoDataEntity data;

	public CommunityInfoDataEntity getData() {
		return data;
	}

	public void setData(CommunityInfoDataEntity data) {
		this.data = data;
	}


	/**
	 * Inner, non-static class that does not implement Serializable; each instance belongs to an
	 * enclosing CommunityInfoResultEntity.
	 */
	public class CommunityInfoDataEntity{
		private int id;
		private String type;
		/**
		 * The flags are strings, and their text is stored exactly as given.
		 */
		private String is_thumbs_up; 
		private String is_favorite;
		/**
		 * Counts are primitive ints, so an unset count reads 0, and nothing here guards against
		 * negative values.
		 */
		private int thumbs_up;
		private int favarite_count;
		private int comments_count;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getIs_thumbs_up() {
			return is_thumbs_up;
		}

		public void setIs_thumbs_up(String is_thumbs_up) {
			this.is_thumbs_up = is_thumbs_up;
		}

		public String getIs_favorite() {
			return is_favorite;
		}

		public void setIs_favorite(String is_favorite) {
			this.is_favorite = is_favorite;
		}

		public int getThumbs_up() {
			return thumbs_up;
		}

		public void setThumbs_up(int thumbs_up) {
			this.thumbs_up = thumbs_up;
		}

		public int getFavarite_count() {
			return favarite_count;
		}

		public void setFavarite_count(int favarite_count) {
			this.favarite_count = favarite_count;
		}

		public int getComments_count() {
			return comments_count;
		}

		public void setComments_count(int comments_count) {
			this.comments_count = comments_count;
		}
	}
}
