/*
 * Paged reply holding a list of diary entries: it extends the paging base reply, and data is a
 * list of nested DiaryDataEntity objects. Each entry carries author user info, a subject, a
 * message, a topic id, a star count, a creation time string, photo strings and a comment count.
 * The list and its entries are returned as the same objects that were set, so changes a reader
 * makes affect every holder.
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.BaseReplyPageEntity;
import net.dortalix.peace.entity.UserInfoEntity;

public class DiaryListResultEntity extends BaseReplyPageEntity {
	private List<DiaryDataEntity> data;
	public List<DiaryDataEntity> getData() {
		return data;
	}
	public void setData(List<DiaryDataEntity> data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so every entry refers to the enclosing DiaryListResultEntity.
	 */
	public class DiaryDataEntity {
		private String is_thumbs_up;
		/**
		 * The diary id is an int here, while topic_id below is a long.
		 */
		private int diary_id;
		private UserInfoEntity user_info;
		private String subject;
		private String message;
		private long topic_id;
		/**
		 * Primitive, so an entry with no star count set reads 0.
		 */
		private int star_number;
		/**
		 * The creation time is kept as a string; no parsing or format check happens here.
		 */
		private String create_at;
		/**
		 * Null when never set, so readers must check it before iterating.
		 */
		private List<String> photos;
		private int comment_number;
		
		public int getDiary_id() {
			return diary_id;
		}
		public void setDiary_id(int diary_id) {
			this.diary_id = diary_id;
		}
		public long getTopic_id() {
			return topic_id;
		}
		public void setTopic_id(long topic_id) {
			this.topic_id = topic_id;
		}
		public UserInfoEntity getUser_info() {
			return user_info;
		}
		public void setUser_info(UserInfoEntity user_info) {
			this.user_info = user_info;
		}
		public String getSubject() {
			return subject;
		}
		public void setSubject(String subject) {
			this.subject = subject;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public int getStar_number() {
			return star_number;
		}
		public void setStar_number(int star_number) {
			this.star_number = star_number;
		}
		public String getCreate_at() {
			return create_at;
		}
		public void setCreate_at(String create_at) {
			this.create_at = create_at;
		}
		public List<String> getPhotos() {
			return photos;
		}
		public void setPhotos(List<String> photos) {
			this.photos = photos;
		}
		public int getComment_number() {
			return comment_number;
		}
		public void setComment_number(int comment_number) {
			this.comment_number = comment_number;
		}
		public String getIs_thumbs_up() {
			return is_thumbs_up;
		}
		public void setIs_thumbs_up(String is_thumbs_up) {
			this.is_thumbs_up = is_thumbs_up;
		}
		
	}
}
