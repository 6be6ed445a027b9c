/*
 * Reply object for adding a tag: it extends the shared base reply and carries one TagEntity in
 * data, which stays null until set.
 */
package net.dortalix.peace.entity.result;

import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.TagEntity;

public class AddUserDefineTagResultEntity extends BaseReplyEntity {
	private TagEntity data;
	public TagEntity getData() {
		return data;
	}
	public void setData(TagEntity data) {
		this.data = data;
	}

}
