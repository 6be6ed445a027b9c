/*
 * Models a paged carousel-picture reply whose data is a list of entries, each pairing a source id
 * with a picture object.
 */
package net.dortalix.peace.entity.result;

import java.io.Serializable;
import java.util.List;

import net.dortalix.peace.entity.BaseReplyPageEntity;
import net.dortalix.peace.entity.PhotoURLEntity;

/**
 * 轮播图响应实体</br>
 */
public class PicListResultEntity extends BaseReplyPageEntity{

	/**
	 * 响应数据实体
	 */
	private List<PicEntity> data;
	
	/**
	 * Returns the same list that was passed to setData, not a copy, so changes a caller makes to
	 * it show up in this entity.
	 */
	public List<PicEntity> getData() {
		return data;
	}

	public void setData(List<PicEntity> data) {
		this.data = data;
	}

	public class PicEntity implements Serializable{
		/**
		 * 数据源Id
		 */
		private long discovery_id;
		/**
		 * 图片实体
		 */
		private PhotoURLEntity photo;

		public long getDiscovery_id() {
			return discovery_id;
		}

		public void setDiscovery_id(long discovery_id) {
			this.discovery_id = discovery_id;
		}

		public PhotoURLEntity getPhoto() {
			return photo;
		}

		public void setPhoto(PhotoURLEntity photo) {
			this.photo = photo;
		}
	}
}
