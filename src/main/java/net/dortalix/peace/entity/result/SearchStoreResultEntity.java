/*
 * Reply whose data is a plain list of StoreEntity objects, without the paging base that
 * NearbyStoreListResultEntity extends.
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.StoreEntity;

public class SearchStoreResultEntity extends BaseReplyEntity {
	private List<StoreEntity> data;

	public List<StoreEntity> getData() {
		return data;
	}
}
