/*
 * Models a reply whose data is a list of cities, each with a code and a name.
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.BaseReplyEntity;

/**
 * The cities the service is open in.
 */
public class CityServiceListResultEntity extends BaseReplyEntity {
	private List<CityDataEntity> data;

	public List<CityDataEntity> getData() {
		return data;
	}

	/**
	 * Unlike CityEntity, the code is in city_code and the name in name.
	 */
	public static class CityDataEntity {
		private String city_code;
		private String name;

		public String getCity_code() {
			return city_code;
		}

		public String getName() {
			return name;
		}
	}
}
