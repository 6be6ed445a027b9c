/*
 * Reply whose data object carries a single string, sts_token, reached through
 * getData().getSts_token().
 */
package net.dortalix.peace.entity.result;

import net.dortalix.peace.entity.BaseReplyEntity;

public class OssTokenResultEntity extends BaseReplyEntity {
	private OssTokenDataEntity data;

	public OssTokenDataEntity getData() {
		return data;
	}

	public static class OssTokenDataEntity {
		private String sts_token;

		public String getSts_token() {
			return sts_token;
		}
	}
}
