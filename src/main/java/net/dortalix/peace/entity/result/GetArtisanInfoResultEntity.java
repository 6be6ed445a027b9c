/*
 * Reply for artisan info: the base reply wraps a Serializable inner data object, which in turn
 * wraps one ArtisanInfoEntity, so readers call getData().getArtisan_info().
 */
package net.dortalix.peace.entity.result;

import java.io.Serializable;

import net.dortalix.peace.entity.ArtisanInfoEntity;
import net.dortalix.peace.entity.BaseReplyEntity;

public class GetArtisanInfoResultEntity extends BaseReplyEntity {
	private GetArtisanInfoDataEntity data;

	public GetArtisanInfoDataEntity getData() {
		return data;
	}

	public void setData(GetArtisanInfoDataEntity data) {
		this.data = data;
	}


	/**
	 * Non-static inner class. getData() may return null, so check it before making the nested
	 * call.
	 */
	public class GetArtisanInfoDataEntity implements Serializable{
		private ArtisanInfoEntity artisan_info;

		public ArtisanInfoEntity getArtisan_info() {
			return artisan_info;
		}

		public void setArtisan_info(ArtisanInfoEntity artisan_info) {
			this.artisan_info = artisan_info;
		}
	}
}
