/*
 * Paged reply whose data is a list of WorksEntity objects. The getter returns the stored list
 * itself, or null if none was set.
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.BaseReplyPageEntity;
import net.dortalix.peace.entity.WorksEntity;

public class FavorWorksListResultEntity extends BaseReplyPageEntity {

	private List<WorksEntity> data;

	public List<WorksEntity> getData() {
		return data;
	}

	public void setData(List<WorksEntity> data) {
		this.data = data;
	}
}
