/*
 * Reply whose data is a list of entries, each carrying one message in msg_content; these classes
 * only hold and return the text without interpreting it.
 */
package net.dortalix.peace.entity.result;

import java.util.List;

import net.dortalix.peace.entity.BaseReplyEntity;

public class MessageListResultEntity extends BaseReplyEntity {
	private List<MessageListDataEntity> data;

	public List<MessageListDataEntity> getData() {
		return data;
	}

	public static class MessageListDataEntity {
		/**
		 * The message as JSON text, read by MessageBusiness.parseMessageType.
		 */
		private String msg_content;

		public String getMsg_content() {
			return msg_content;
		}
	}
}
