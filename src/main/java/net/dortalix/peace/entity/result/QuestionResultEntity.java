/*
 * Models a paged reply for question-and-answer articles. It holds a list of inner entries, each
 * combining the asker's user object, the article text and cover, a comment count, and an avatar
 * with its background color. The entries are non-static inner classes, so an entry built by hand
 * needs an enclosing reply instance.
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.BaseReplyPageEntity;
import net.dortalix.peace.entity.UserInfoEntity;

/**
 * 问答文章响应实体</br>
 */
public class QuestionResultEntity extends BaseReplyPageEntity {

	/**
	 * 问答文章响应实体
	 */
	private List<QuestionDataEntity> data;

	public List<QuestionDataEntity> getData() {
		return data;
	}

	public void setData(List<QuestionDataEntity> data) {
		this.data = data;
	}
	
	public class QuestionDataEntity {
		/**
		 * 问答文章id
		 */
		private int question_id;
		/**
		 * 文章id
		 */
		private long topic_id;
		/**
		 * 问答者信息实体
		 */
		private UserInfoEntity user_info;
		/**
		 * 话题标签
		 */
		private String subject;
		/**
		 * 文章内容
		 */
		private String message;
		/**
		 * 封面图片
		 */
		private String cover_image;
		/**
		 * 文章发布时间
		 */
		private String create_at;
		/**
		 * 评论数量
		 */
		private int comment_number;
		
		/**
		 * 头像图片url
		 */
		private String icon;
		
		/**
		 * 头像背景色
		 */
		private int icon_bg_color;

		/**
		 * question_id is an int while topic_id is a long, so the two ids have different ranges and
		 * must not be swapped or narrowed into one another.
		 */
		public int getQuestion_id() {
			return question_id;
		}

		public void setQuestion_id(int question_id) {
			this.question_id = question_id;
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

		public String getCover_image() {
			return cover_image;
		}

		public void setCover_image(String cover_image) {
			this.cover_image = cover_image;
		}

		/**
		 * The publish time is held as a string with no parsing or format check here, so any
		 * conversion is left to the caller.
		 */
		public String getCreate_at() {
			return create_at;
		}

		public void setCreate_at(String create_at) {
			this.create_at = create_at;
		}

		public int getComment_number() {
			return comment_number;
		}

		public void setComment_number(int comment_number) {
			this.comment_number = comment_number;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		/**
		 * The background color is a plain int with no range check; if it is never set it reads as
		 * 0.
		 */
		public int getIcon_bg_color() {
			return icon_bg_color;
		}

		public void setIcon_bg_color(int icon_bg_color) {
			this.icon_bg_color = icon_bg_color;
		}


	}
}
