/*
 * Models a paged works-list reply whose data holder carries a city code, share details and the
 * list of works.
 */
package net.dortalix.peace.entity.result;

import java.io.Serializable;
import java.util.List;

import net.dortalix.peace.entity.BaseReplyPageEntity;
import net.dortalix.peace.entity.ShareInfoEntity;
import net.dortalix.peace.entity.WorksEntity;

/**
 * 作品列表响应实体</br>
 */
public class WorksListResultEntity extends BaseReplyPageEntity {

	/**
	 * The whole payload sits in one inner holder that stays null until setData is called, so
	 * callers reach the works only through getData() after checking it.
	 */
	private WorksListResultDataEntity data;

	public WorksListResultDataEntity getData() {
		return data;
	}

	public void setData(WorksListResultDataEntity data) {
		this.data = data;
	}
	
	public class WorksListResultDataEntity implements Serializable{

		/**
		 * 城市代码
		 */
		private String city_code;
		/**
		 * 分享实体
		 */
		private ShareInfoEntity share_info;
		/**
		 * 作品列表
		 */
		private List<WorksEntity> works;
		
		public List<WorksEntity> getWorks() {
			return works;
		}
		public void setWorks(List<WorksEntity> works) {
			this.works = works;
		}

		/**
		 * The city code is kept as a string with no format check.
		 */
		public String getCity_code() {
			return city_code;
		}
		public void setCity_code(String city_code) {
			this.city_code = city_code;
		}
		public ShareInfoEntity getShare_info() {
			return share_info;
		}
		public void setShare_info(ShareInfoEntity share_info) {
			this.share_info = share_info;
		}
	}
}
