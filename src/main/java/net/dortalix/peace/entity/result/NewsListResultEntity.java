/*
 * Paged reply whose data is a list of news items, each with an integer id, a PhotoURLEntity, a
 * title and a start date kept as text; every field is read only through its getter.
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.BaseReplyPageEntity;
import net.dortalix.peace.entity.PhotoURLEntity;

public class NewsListResultEntity extends BaseReplyPageEntity {
	private List<NewsEntity> data;

	public List<NewsEntity> getData() {
		return data;
	}

	public static class NewsEntity {
		private int info_id;
		private PhotoURLEntity photo;
		private String title;
		private String start_date;

		public int getInfo_id() {
			return info_id;
		}

		public PhotoURLEntity getPhoto() {
			return photo;
		}

		public String getTitle() {
			return title;
		}

		public String getStart_date() {
			return start_date;
		}
	}
}
