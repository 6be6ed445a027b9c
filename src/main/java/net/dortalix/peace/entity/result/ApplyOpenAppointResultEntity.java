package net.dortalix.peace.entity.result;

import net.dortalix.peace.entity.BaseReplyEntity;

/**
 * 师傅预约回复
 */

public class ApplyOpenAppointResultEntity extends BaseReplyEntity {
}
