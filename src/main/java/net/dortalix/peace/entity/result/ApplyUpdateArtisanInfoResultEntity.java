/*
 * Models the reply that returns a stored artisan archive: the state plus a data object with
 * personal fields, an industry number and the store connection. The nested types mirror
 * JoinArtistEntity and JoinArtistExtraStoreEntity but are read-only. Store photos are strings
 * here, and there is no claim flag, referral phone or typed-in store. Moving these values into a
 * request has to go field by field, and the missing fields have to come from elsewhere.
 */
package net.dortalix.peace.entity.result;

import java.io.Serializable;
import java.util.List;

import net.dortalix.peace.entity.BaseReplyEntity;

public class ApplyUpdateArtisanInfoResultEntity extends BaseReplyEntity {
	private ApplyUpdateArtisanInfoDataEntity data;

	public ApplyUpdateArtisanInfoDataEntity getData() {
		return data;
	}

	/**
	 * The artisan archive as stored, for the edit screens; it travels between them as an extra.
	 */
	public static class ApplyUpdateArtisanInfoDataEntity implements Serializable {
		private String nickname;
		private String profile;
		private String phone;
		private String speciality;
		private String title;
		private String career_time;
		/**
		 * An int, 0 when absent, matching the int industry of JoinArtistEntity.
		 */
		private int industry;
		private ApplyUpdateArtisanInfoExtraEntity store_connect_info;

		public String getNickname() {
			return nickname;
		}

		public String getProfile() {
			return profile;
		}

		public String getPhone() {
			return phone;
		}

		public String getSpeciality() {
			return speciality;
		}

		public String getTitle() {
			return title;
		}

		public String getCareer_time() {
			return career_time;
		}

		public int getIndustry() {
			return industry;
		}

		public ApplyUpdateArtisanInfoExtraEntity getStore_connect_info() {
			return store_connect_info;
		}
	}

	/**
	 * A static nested class, unlike JoinArtistExtraStoreEntity.Userdefine, so it needs no outer
	 * instance and serializes on its own.
	 */
	public static class ApplyUpdateArtisanInfoExtraEntity implements Serializable {
		private String province;
		private String city;
		private String district;
		private String city_code;
		private String fix_store;
		/**
		 * A long, 0 when the data names no store.
		 */
		private long store_id;
		private String store_name;
		private String store_phone;
		private String store_address;
		private String open_hours;
		/**
		 * Strings here, where the request type holds PhotoInfoEntity objects.
		 */
		private List<String> store_photos;
		private String is_wifi;
		private String is_park;

		public String getProvince() {
			return province;
		}

		public String getCity() {
			return city;
		}

		public String getDistrict() {
			return district;
		}

		public String getCity_code() {
			return city_code;
		}

		public String getFix_store() {
			return fix_store;
		}

		public long getStore_id() {
			return store_id;
		}

		public String getStore_name() {
			return store_name;
		}

		public String getStore_phone() {
			return store_phone;
		}

		public String getStore_address() {
			return store_address;
		}

		public String getOpen_hours() {
			return open_hours;
		}

		public List<String> getStore_photos() {
			return store_photos;
		}

		public String getIs_wifi() {
			return is_wifi;
		}

		public String getIs_park() {
			return is_park;
		}
	}
}
