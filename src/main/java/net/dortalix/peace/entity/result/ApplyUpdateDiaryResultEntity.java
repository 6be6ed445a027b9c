/*
 * Models the reply that returns a stored diary: the state plus message text, photo strings and an
 * is_open flag, all read-only.
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.BaseReplyEntity;

public class ApplyUpdateDiaryResultEntity extends BaseReplyEntity {
	private ApplyUpdateDiaryDataEntity data;

	public ApplyUpdateDiaryDataEntity getData() {
		return data;
	}

	public static class ApplyUpdateDiaryDataEntity {
		private String message;
		private List<String> photos;
		/**
		 * A String flag, not a boolean.
		 */
		private String is_open;

		public String getMessage() {
			return message;
		}

		public List<String> getPhotos() {
			return photos;
		}

		public String getIs_open() {
			return is_open;
		}
	}
}
