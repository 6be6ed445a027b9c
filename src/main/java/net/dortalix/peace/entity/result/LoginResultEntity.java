/*
 * Reply for a login: the base reply plus a nested data object. That object holds an sid string, a
 * login info entity, a user info entity and two int user ids. Values go through plain setters and
 * getters with no checks.
 */
package net.dortalix.peace.entity.result;

import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.LoginInfoEntity;
import net.dortalix.peace.entity.UserInfoEntity;

public class LoginResultEntity extends BaseReplyEntity {

	private LoginDataEntity data;

	public LoginDataEntity getData() {
		return data;
	}

	public void setData(LoginDataEntity data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, not Serializable, and owned by an enclosing LoginResultEntity.
	 */
	public class LoginDataEntity {
		/**
		 * Stored and returned as given, with no check for null or empty.
		 */
		private String sid;
		private LoginInfoEntity login_info;
		private UserInfoEntity user_info;
		/**
		 * Both ids are primitive ints, so an id that was never set reads 0.
		 */
		private int phone_user_id;
		private int third_party_user_id;
		
		public String getSid() {
			return sid;
		}
		public void setSid(String sid) {
			this.sid = sid;
		}
		public LoginInfoEntity getLogin_info() {
			return login_info;
		}
		public void setLogin_info(LoginInfoEntity login_info) {
			this.login_info = login_info;
		}
		public UserInfoEntity getUser_info() {
			return user_info;
		}
		public void setUser_info(UserInfoEntity user_info) {
			this.user_info = user_info;
		}
		public int getPhone_user_id() {
			return phone_user_id;
		}
		public void setPhone_user_id(int phone_user_id) {
			this.phone_user_id = phone_user_id;
		}
		public int getThird_party_user_id() {
			return third_party_user_id;
		}
		public void setThird_party_user_id(int third_party_user_id) {
			this.third_party_user_id = third_party_user_id;
		}
	}
}
