/*
 * Reply for a works edit: the base reply plus a Serializable inner data object that holds one long
 * work id.
 */
package net.dortalix.peace.entity.result;

import java.io.Serializable;

import net.dortalix.peace.entity.BaseReplyEntity;

public class EditWorksResultEntity extends BaseReplyEntity {
	private EditWorksDataEntity data;
	public EditWorksDataEntity getData() {
		return data;
	}
	public void setData(EditWorksDataEntity data) {
		this.data = data;
	}

	public class EditWorksDataEntity implements Serializable{
		/**
		 * A primitive long, so an unset value reads 0, not null.
		 */
		private long work_id;

		public long getWork_id() {
			return work_id;
		}

		public void setWork_id(long work_id) {
			this.work_id = work_id;
		}
	}
}
