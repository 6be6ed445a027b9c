/*
 * Models a comment list reply: data wraps comments, each with its text and a passport holding the
 * writer's image. Only content has a setter, so a received comment's text can be replaced in
 * place.
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.BaseReplyEntity;

public class CommentListResultEntity extends BaseReplyEntity {
	private CommentListDataEntity data;

	public CommentListDataEntity getData() {
		return data;
	}

	public static class CommentListDataEntity {
		private List<CommentDataEntity> comments;

		public List<CommentDataEntity> getComments() {
			return comments;
		}
	}

	/**
	 * A static nested class, so instances need no outer reply object.
	 */
	public static class CommentDataEntity {
		private String content;
		private PassportEntity passport;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public PassportEntity getPassport() {
			return passport;
		}
	}

	/**
	 * The comment writer.
	 */
	public static class PassportEntity {
		private String img_url;

		public String getImg_url() {
			return img_url;
		}
	}
}
