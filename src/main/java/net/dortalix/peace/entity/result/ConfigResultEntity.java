/*
 * Models the configuration reply: a map of page URLs by key and a list of splash screens, each
 * with a photo, a time window and a duration.
 */
package net.dortalix.peace.entity.result;

import java.util.List;
import java.util.Map;

import net.dortalix.peace.entity.BaseReplyEntity;

public class ConfigResultEntity extends BaseReplyEntity {
	private ConfigDataEntity data;

	public ConfigDataEntity getData() {
		return data;
	}

	public static class ConfigDataEntity {
		/**
		 * Page URLs by their key.
		 */
		private Map<String, String> config;
		private List<SplashEntity> splash_screen;

		/**
		 * TypeCom.UrlType names are this map's keys, e.g. get(UrlType.USER_AGREEMENT.name()). A
		 * missing key gives null.
		 */
		public Map<String, String> getConfig() {
			return config;
		}

		public List<SplashEntity> getSplash_screen() {
			return splash_screen;
		}
	}

	public static class SplashEntity {
		/**
		 * Epoch milliseconds.
		 */
		private long start_date;
		/**
		 * Epoch milliseconds.
		 */
		private long end_date;
		private String photo;
		/**
		 * How long the splash shows, in milliseconds.
		 */
		private long duration;

		public long getStart_date() {
			return start_date;
		}

		public long getEnd_date() {
			return end_date;
		}

		public String getPhoto() {
			return photo;
		}

		/**
		 * In milliseconds, so 3000 shows the splash for three seconds.
		 */
		public long getDuration() {
			return duration;
		}
	}
}
