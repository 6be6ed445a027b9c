/*
 * Paged reply whose data is a list of FansEntity objects. The getter returns the same list that
 * was set, or null until one is set.
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.BaseReplyPageEntity;
import net.dortalix.peace.entity.FansEntity;

public class FansListResultEntity extends BaseReplyPageEntity {
	private List<FansEntity> data;

	public List<FansEntity> getData() {
		return data;
	}

	public void setData(List<FansEntity> data) {
		this.data = data;
	}
}
