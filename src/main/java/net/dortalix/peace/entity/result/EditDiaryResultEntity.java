/*
 * Reply for a diary edit: the base reply plus a Serializable inner data object that holds one long
 * diary id.
 */
package net.dortalix.peace.entity.result;

import java.io.Serializable;

import net.dortalix.peace.entity.BaseReplyEntity;

public class EditDiaryResultEntity extends BaseReplyEntity {
	private EditDiaryDataEntity data;
	public EditDiaryDataEntity getData() {
		return data;
	}
	public void setData(EditDiaryDataEntity data) {
		this.data = data;
	}

	public class EditDiaryDataEntity implements Serializable{
		/**
		 * A primitive long, so it reads 0 when unset rather than null.
		 */
		private long diary_id;

		public long getDiary_id() {
			return diary_id;
		}

		public void setDiary_id(long diary_id) {
			this.diary_id = diary_id;
		}
	}
}
