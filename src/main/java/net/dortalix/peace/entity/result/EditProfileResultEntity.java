/*
 * Reply whose data object wraps one UserInfoEntity under user_info; both levels are read only
 * through getters.
 */
package net.dortalix.peace.entity.result;

import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.UserInfoEntity;

public class EditProfileResultEntity extends BaseReplyEntity {
	private EditProfileDataEntity data;

	public EditProfileDataEntity getData() {
		return data;
	}

	public static class EditProfileDataEntity {
		private UserInfoEntity user_info;

		public UserInfoEntity getUser_info() {
			return user_info;
		}
	}
}
