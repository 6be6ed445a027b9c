/*
 * Models the reply holding a stored question: the state plus category, subject, message and photo
 * strings. It is the read side of EditHelpEntity but has no question id, so the id has to come
 * from elsewhere.
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.BaseReplyEntity;

public class ApplyUpdateHelpResultEntity extends BaseReplyEntity {
	private ApplyUpdateHelpDataEntity data;

	public ApplyUpdateHelpDataEntity getData() {
		return data;
	}

	public static class ApplyUpdateHelpDataEntity {
		private String category;
		private String subject;
		private String message;
		private List<String> photos;

		public String getCategory() {
			return category;
		}

		public String getSubject() {
			return subject;
		}

		public String getMessage() {
			return message;
		}

		public List<String> getPhotos() {
			return photos;
		}
	}
}
