/*
 * Models a paged recommendation reply whose single data holder carries two independent lists,
 * recommended content and recommended authors; nothing here links an entry in one list to an entry
 * in the other.
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.ArtisanInfoEntity;
import net.dortalix.peace.entity.BaseReplyPageEntity;
import net.dortalix.peace.entity.RecommendInfoEntity;

/**
 * 推荐用户和推荐文章响应实体</br>
 */
public class RecommendListResultEntity extends BaseReplyPageEntity{

	/**
	 * 返回数据实体
	 */
	private RecommendListDataEntity data;

	public RecommendListDataEntity getData() {
		return data;
	}

	public void setData(RecommendListDataEntity data) {
		this.data = data;
	}
	
	public class RecommendListDataEntity{
		/**
		 * 推荐内容实体
		 */
		private List<RecommendInfoEntity> info;
		/**
		 * 作者实体
		 */
		private List<ArtisanInfoEntity> artisan;

		/**
		 * Returns the stored list itself, which is null rather than empty until it is set.
		 */
		public List<RecommendInfoEntity> getInfo() {
			return info;
		}

		public void setInfo(List<RecommendInfoEntity> info) {
			this.info = info;
		}

		public List<ArtisanInfoEntity> getArtisan() {
			return artisan;
		}

		public void setArtisan(List<ArtisanInfoEntity> artisan) {
			this.artisan = artisan;
		}
	}
}
