/*
 * Models the reply to a verification-code send request, whose only payload is the serial number
 * returned for the sent text message, kept in a nested inner data holder.
 */
package net.dortalix.peace.entity.result;

import net.dortalix.peace.entity.BaseReplyEntity;

/**
 * 消息验证码响应实体</br>
 */
public class MsgCodeResultEntity extends BaseReplyEntity{

	/**
	 * 验证码数据实体
	 */
	private MsgCodeDataEntity data;

	public MsgCodeDataEntity getData() {
		return data;
	}

	public void setData(MsgCodeDataEntity data) {
		this.data = data;
	}
	
	/**
	 * 验证码数据实体
	 */
	public class MsgCodeDataEntity{
		/**
		 * 发送短信返回的序列号
		 */
		private String msg_sn;

		public String getMsg_sn() {
			return msg_sn;
		}

		public void setMsg_sn(String msg_sn) {
			this.msg_sn = msg_sn;
		}
	}
}
