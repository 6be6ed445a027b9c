/*
 * Models the reply to a new-message check: the reply carries one data holder, which pairs a set of
 * per-category new-message flags with a set of per-category last-read ids. The five categories
 * match one to one between the two nested types, so a caller reads a flag and its matching id from
 * sibling objects under the same data holder. All three nested types are non-static inner classes,
 * so each instance is tied to an enclosing instance and, when built by hand, must be created
 * through one, as in reply.new MessageNewPointDataEntity().
 */
package net.dortalix.peace.entity.result;

import java.io.Serializable;

import net.dortalix.peace.entity.BaseReplyEntity;

/**
 * 新消息响应请求实体</br>
 */
public class MessageNewPointResultEntity extends BaseReplyEntity {

	/**
	 * 响应数据实体
	 */
	private MessageNewPointDataEntity data;

	/**
	 * Returns the stored holder as is; it stays null until setData is called, so callers must
	 * check it before reaching into the flags or ids.
	 */
	public MessageNewPointDataEntity getData() {
		return data;
	}

	public void setData(MessageNewPointDataEntity data) {
		this.data = data;
	}

	public class MessageNewPointDataEntity implements Serializable{

		/**
		 * 新消息实体
		 */
		private MessageNewStatusEntity new_msg_status;
		/**
		 * 最后读取的消息id
		 */
		private MessageLastIdEntity msg_last_ids;
		/**
		 * Stays null until set; a reply without the status part leaves it null rather than holding
		 * an object of empty flags.
		 */
		public MessageNewStatusEntity getNew_msg_status() {
			return new_msg_status;
		}
		public void setNew_msg_status(MessageNewStatusEntity new_msg_status) {
			this.new_msg_status = new_msg_status;
		}
		public MessageLastIdEntity getMsg_last_ids() {
			return msg_last_ids;
		}
		public void setMsg_last_ids(MessageLastIdEntity msg_last_ids) {
			this.msg_last_ids = msg_last_ids;
		}
	}
	
	/**
	 * 新消息实体
	 */
	public class MessageNewStatusEntity implements Serializable{

		/**
		 * 是否存在新的全部消息，1是0否
		 */
		private String allmsg_exist;
		/**
		 * 是否存在新的赞消息，1是0否
		 */
		private String thumb_up_exist;
		/**
		 * 是否存在新的收藏消息，1是0否
		 */
		private String favorite_exist;
		/**
		 * 是否存在新的评论消息，1是0否
		 */
		private String comment_exist;
		/**
		 * 是否存在新的系统消息，1是0否
		 */
		private String system_exist;
		/**
		 * Flags are kept as raw strings, so a check is a string comparison with "1", and an unset
		 * flag reads as null, not "0".
		 */
		public String getAllmsg_exist() {
			return allmsg_exist;
		}
		public void setAllmsg_exist(String allmsg_exist) {
			this.allmsg_exist = allmsg_exist;
		}
		public String getThumb_up_exist() {
			return thumb_up_exist;
		}
		public void setThumb_up_exist(String thumb_up_exist) {
			this.thumb_up_exist = thumb_up_exist;
		}
		public String getFavorite_exist() {
			return favorite_exist;
		}
		public void setFavorite_exist(String favorite_exist) {
			this.favorite_exist = favorite_exist;
		}
		public String getComment_exist() {
			return comment_exist;
		}
		public void setComment_exist(String comment_exist) {
			this.comment_exist = comment_exist;
		}
		public String getSystem_exist() {
			return system_exist;
		}
		public void setSystem_exist(String system_exist) {
			this.system_exist = system_exist;
		}
	}
	
	/**
	 * 最后读取的消息id
	 */
	public class MessageLastIdEntity implements Serializable{
		
		/**
		 * 全部消息已读ID
		 */
		private int allmsg_last_id;
		/**
		 * 点赞消息已读ID
		 */
		private int thumb_up_last_id;
		/**
		 * 收藏消息已读ID
		 */
		private int favorite_last_id;
		/**
		 * 评论消息已读ID
		 */
		private int comment_last_id;
		/**
		 * 系统消息已读ID
		 */
		private int system_last_id;
		/**
		 * An unset id reads as 0 because int fields default to zero, so a zero here cannot be told
		 * apart from an id that was never supplied.
		 */
		public int getAllmsg_last_id() {
			return allmsg_last_id;
		}
		public void setAllmsg_last_id(int allmsg_last_id) {
			this.allmsg_last_id = allmsg_last_id;
		}
		public int getThumb_up_last_id() {
			return thumb_up_last_id;
		}
		public void setThumb_up_last_id(int thumb_up_last_id) {
			this.thumb_up_last_id = thumb_up_last_id;
		}
		public int getFavorite_last_id() {
			return favorite_last_id;
		}
		public void setFavorite_last_id(int favorite_last_id) {
			this.favorite_last_id = favorite_last_id;
		}
		public int getComment_last_id() {
			return comment_last_id;
		}
		public void setComment_last_id(int comment_last_id) {
			this.comment_last_id = comment_last_id;
		}
		public int getSystem_last_id() {
			return system_last_id;
		}
		public void setSystem_last_id(int system_last_id) {
			this.system_last_id = system_last_id;
		}
		
	}
	
	
}
