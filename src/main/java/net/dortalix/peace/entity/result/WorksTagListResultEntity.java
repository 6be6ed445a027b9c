/*
 * Reply whose data is a list of work tags, each a long id, a name and a photo string, all read
 * only through getters.
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.BaseReplyEntity;

public class WorksTagListResultEntity extends BaseReplyEntity {
	private List<WorksTagEntity> data;

	public List<WorksTagEntity> getData() {
		return data;
	}

	public static class WorksTagEntity {
		private long id;
		private String name;
		private String photo;

		public long getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPhoto() {
			return photo;
		}
	}
}
