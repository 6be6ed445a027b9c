/*
 * Reply for user info: the base reply plus a Serializable inner data object. That object holds the
 * user info entity; the diary, works, follow, fans and question counts; and the is_artisan and
 * is_auditing strings. Readers go through getData() and then the nested getters. Nothing is
 * derived, so each count is exactly what was set.
 */
package net.dortalix.peace.entity.result;

import java.io.Serializable;

import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.UserInfoEntity;

public class GetUserInfoResultEntity extends BaseReplyEntity {
	private GetUserInfoDataEntity data;

	public GetUserInfoDataEntity getData() {
		return data;
	}

	public void setData(GetUserInfoDataEntity data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so every instance holds a reference to its enclosing
	 * GetUserInfoResultEntity.
	 */
	public class GetUserInfoDataEntity implements Serializable{
		private UserInfoEntity user_info;
		/**
		 * Counts are primitive ints, so a count that was never set reads 0, the same as a real
		 * zero.
		 */
		private int diary_number;
		private int works_number;
		private int my_follow_number;
		private int my_fans_number;
		/**
		 * Stored as a string rather than a boolean, so callers compare its text.
		 */
		private String is_artisan;
		private int my_question_number;

		/**
		 * Same string form as is_artisan, but kept as a separate field.
		 */
		private String is_auditing;
		
		public String getIs_auditing() {
			return is_auditing;
		}

		public void setIs_auditing(String is_auditing) {
			this.is_auditing = is_auditing;
		}

		public int getMy_question_number() {
			return my_question_number;
		}

		public void setMy_question_number(int my_question_number) {
			this.my_question_number = my_question_number;
		}
		
		public UserInfoEntity getUser_info() {
			return user_info;
		}

		public void setUser_info(UserInfoEntity user_info) {
			this.user_info = user_info;
		}

		public int getDiary_number() {
			return diary_number;
		}

		public void setDiary_number(int diary_number) {
			this.diary_number = diary_number;
		}

		public int getWorks_number() {
			return works_number;
		}

		public void setWorks_number(int works_number) {
			this.works_number = works_number;
		}

		public int getMy_follow_number() {
			return my_follow_number;
		}

		public void setMy_follow_number(int my_follow_number) {
			this.my_follow_number = my_follow_number;
		}

		public int getMy_fans_number() {
			return my_fans_number;
		}

		public void setMy_fans_number(int my_fans_number) {
			this.my_fans_number = my_fans_number;
		}

		public String getIs_artisan() {
			return is_artisan;
		}

		public void setIs_artisan(String is_artisan) {
			this.is_artisan = is_artisan;
		}
	}
}
