/*
 * Models an author-search reply whose payload is a plain list of author objects; it extends the
 * non-paged reply base.
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.ArtisanInfoEntity;
import net.dortalix.peace.entity.BaseReplyEntity;

/**
 * 搜索作者响应实体</br>
 */
public class SearchArtistResultEntity extends BaseReplyEntity {
	
	/**
	 * 响应数据实体
	 */
	private List<ArtisanInfoEntity> data;

	public List<ArtisanInfoEntity> getData() {
		return data;
	}

	public void setData(List<ArtisanInfoEntity> data) {
		this.data = data;
	}
	
}
