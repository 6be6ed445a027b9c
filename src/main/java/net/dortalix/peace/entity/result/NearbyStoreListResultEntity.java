/*
 * Paged reply whose data is a list of StoreEntity objects, read through a single getter.
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.BaseReplyPageEntity;
import net.dortalix.peace.entity.StoreEntity;

public class NearbyStoreListResultEntity extends BaseReplyPageEntity {
	private List<StoreEntity> data;

	public List<StoreEntity> getData() {
		return data;
	}
}
